/*
 * Handles the response to the history request. After posting REMOVE_PROGRESS, code "0" posts
 * MSG_GET_HISTORY_SUCCESS carrying the AES-decrypted data, and every other outcome ends in
 * MSG_GET_HISTORY_FAILURE.
 */
package com.ff.gamesdk.dialog;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.util.AESUtil;

import java.util.HashMap;
import java.util.Map;

class FFLoginDialog$16 implements FF_RequestCallback {
   final FFLoginDialog loginDialog;

   FFLoginDialog$16(FFLoginDialog dialog) {
      this.loginDialog = dialog;
   }

   public void callback(Map<?, ?> result) {
      boolean resetKey = false;
      this.loginDialog.sendMessage(FFLoginDialog.REMOVE_PROGRESS);
      if(result != null && result.get("code") != null) {
         if("0".equals(result.get("code"))) {
            String data = (String)result.get("data");

            String decrypted;
            try {
               decrypted = AESUtil.getInstance().Decrypt(data, Config.RANDOM_KEY);
            } catch (Exception e) {
               // A decryption failure becomes "" and is still sent with the success message, so
               // the receiver of that message can get an empty string.
               decrypted = "";
            }

            this.loginDialog.sendMessage(FFLoginDialog.MSG_GET_HISTORY_SUCCESS, decrypted);
            return;
         }

         // A non-zero code shows no toast here; only code 1001 triggers resetSecureKey before the
         // failure message is posted.
         if("1001".equals(result.get("code"))) {
            resetKey = true;
         }

         if(resetKey) {
            FFSDK.resetSecureKey();
         }
      } else {
         this.loginDialog.doToastAndCallback(-1, this.loginDialog.act.getString(this.loginDialog.getStringId("ff_string_timeout")) + "", new HashMap());
      }

      this.loginDialog.sendMessage(FFLoginDialog.MSG_GET_HISTORY_FAILURE);
   }
}
