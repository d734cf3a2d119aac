/*
 * Click listener that toggles the login dialog's phone popup through togglePhonesPop.
 */
package com.ff.gamesdk.dialog;

import android.view.View;

class FFLoginDialog$8 implements View.OnClickListener {
  final FFLoginDialog loginDialog;

  FFLoginDialog$8(FFLoginDialog dialog) {
    loginDialog = dialog;
  }

  public void onClick(View view) {
    loginDialog.togglePhonesPop();
  }
}
