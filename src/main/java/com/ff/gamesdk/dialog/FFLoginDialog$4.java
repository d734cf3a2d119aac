/*
 * Click listener that toggles the login dialog's history popup through toggleHistorysPop.
 */
package com.ff.gamesdk.dialog;

import android.view.View;

class FFLoginDialog$4 implements View.OnClickListener {
  final FFLoginDialog loginDialog;

  FFLoginDialog$4(FFLoginDialog dialog) {
    loginDialog = dialog;
  }

  public void onClick(View view) {
    loginDialog.toggleHistorysPop();
  }
}
