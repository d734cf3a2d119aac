/*
 * Click listener that asks the login dialog to send an SMS with the "login" argument.
 */
package com.ff.gamesdk.dialog;

import android.view.View;

class FFLoginDialog$9 implements View.OnClickListener {
  final FFLoginDialog loginDialog;

  FFLoginDialog$9(FFLoginDialog dialog) {
    loginDialog = dialog;
  }

  public void onClick(View view) {
    loginDialog.doSendSMS("login");
  }
}
