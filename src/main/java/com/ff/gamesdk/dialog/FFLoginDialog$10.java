/*
 * Click listener that asks the dialog to send an SMS using the "register" mode string.
 */
package com.ff.gamesdk.dialog;

import android.view.View;

class FFLoginDialog$10 implements View.OnClickListener {
   final FFLoginDialog loginDialog;

   FFLoginDialog$10(FFLoginDialog dialog) {
      this.loginDialog = dialog;
   }

   public void onClick(View view) {
      this.loginDialog.doSendSMS("register");
   }
}
