/*
 * Click listener that has its activity handle MSG_PAY_OK, whichever view was clicked.
 */
package com.ff.gamesdk.activity;

import android.view.View;

class FFPayResultActivity$1 implements View.OnClickListener {
 final FFPayResultActivity activity;

 FFPayResultActivity$1(FFPayResultActivity activity) {
  this.activity = activity;
 }

 public void onClick(View v) {
  activity.sendMessage(FFPayResultActivity.MSG_PAY_OK);
 }
}
