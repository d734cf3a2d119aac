/*
 * Handles a response concerning the account already held in mAccount, and every path ends by
 * posting exactly one message. MSG_LOGIN_SUCCESS is posted only when code is "0" and mAccount is
 * non-null, after stamping mAccount with the captured user game id. Otherwise the message is
 * MSG_AUTO_LOGIN_FAILURE, with a toast for server errors and for missing codes.
 */
package com.ff.gamesdk.dialog;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.callback.FF_RequestCallback;

import java.util.HashMap;
import java.util.Map;

class FFLoginDialog$26 implements FF_RequestCallback {
   final FFLoginDialog loginDialog;
   private final String userGameId;

   FFLoginDialog$26(FFLoginDialog dialog, String userGameId) {
      this.loginDialog = dialog;
      this.userGameId = userGameId;
   }

   public void callback(Map<?, ?> result) {
      int what;
      boolean resetKey = false;
      this.loginDialog.sendMessage(FFLoginDialog.REMOVE_PROGRESS);
      if(result != null && result.get("code") != null) {
         if(!"0".equals(result.get("code"))) {
            if("1001".equals(result.get("code"))) {
               resetKey = true;
            }

            if(resetKey) {
               FFSDK.resetSecureKey();
            }

            this.loginDialog.doToastAndCallback(-1, result.get("msg") + "", new HashMap());
            what = FFLoginDialog.MSG_AUTO_LOGIN_FAILURE;
         } else if(this.loginDialog.mAccount != null) {
            this.loginDialog.mAccount.setUser_game_id(this.userGameId);
            what = FFLoginDialog.MSG_LOGIN_SUCCESS;
         } else {
            what = FFLoginDialog.MSG_AUTO_LOGIN_FAILURE;
         }
      } else {
         this.loginDialog.doToastAndCallback(-1, this.loginDialog.act.getString(this.loginDialog.getStringId("ff_string_timeout")) + "", new HashMap());
         what = FFLoginDialog.MSG_AUTO_LOGIN_FAILURE;
      }

      this.loginDialog.sendMessage(what);
   }
}
