package com.ff.gamesdk.activity;

import android.view.View;

/**
 * Pay button: loads the order's pay page again.
 */
class FFPayWebActivity$1 implements View.OnClickListener {
 final FFPayWebActivity activity;

 FFPayWebActivity$1(FFPayWebActivity activity) {
  this.activity = activity;
 }

 public void onClick(View v) {
  if (activity.mWebView != null) {
   activity.mWebView.loadUrl(activity.url);
  }
 }
}
