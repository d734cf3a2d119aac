/*
 * Handler that, on any message, asks the dialog's isCheckAuthority; when that returns true, it
 * cancels mTimer and posts MSG_AUTO_LOGIN, and otherwise it does nothing.
 */
package com.ff.gamesdk.dialog;

import android.os.Handler;
import android.os.Message;

class FFLoginDialog$2 extends Handler {
   final FFLoginDialog loginDialog;

   FFLoginDialog$2(FFLoginDialog dialog) {
      this.loginDialog = dialog;
   }

   public void handleMessage(Message message) {
      super.handleMessage(message);
      if(this.loginDialog.isCheckAuthority()) {
         this.loginDialog.mTimer.cancel();
         this.loginDialog.sendMessage(FFLoginDialog.MSG_AUTO_LOGIN);
      }

   }
}
