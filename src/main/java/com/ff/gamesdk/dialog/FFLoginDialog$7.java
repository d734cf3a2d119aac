/*
 * Click listener that posts MSG_PASSWORD_BACK to the login dialog instead of acting directly.
 */
package com.ff.gamesdk.dialog;

import android.view.View;

class FFLoginDialog$7 implements View.OnClickListener {
  final FFLoginDialog loginDialog;

  FFLoginDialog$7(FFLoginDialog dialog) {
    loginDialog = dialog;
  }

  public void onClick(View view) {
    loginDialog.sendMessage(FFLoginDialog.MSG_PASSWORD_BACK);
  }
}
