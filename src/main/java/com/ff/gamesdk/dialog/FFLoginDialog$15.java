/*
 * Handles the response to a request made with a captured user game id. It posts REMOVE_PROGRESS
 * first, and if the dialog's autoLoginOut flag is set it ignores the response and posts only
 * MSG_AUTO_LOGIN_FAILURE. On code "0", the AES-decrypted data is bound into an FFAccountModel on
 * mAccount, stamped with the captured id, and MSG_LOGIN_ACCOUNT is posted. Every other outcome
 * shows a message through doToastAndCallback and ends with MSG_AUTO_LOGIN_FAILURE.
 */
package com.ff.gamesdk.dialog;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.model.FFAccountModel;
import com.ff.gamesdk.util.AESUtil;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

class FFLoginDialog$15 implements FF_RequestCallback {
   final FFLoginDialog loginDialog;
   private final String userGameId;

   FFLoginDialog$15(FFLoginDialog dialog, String userGameId) {
      this.loginDialog = dialog;
      this.userGameId = userGameId;
   }

   public void callback(Map<?, ?> result) {
      String decrypted = "";
      this.loginDialog.sendMessage(FFLoginDialog.REMOVE_PROGRESS);
      // This flag is checked before the result, so once autoLoginOut is set, a late response never
      // touches mAccount.
      if(this.loginDialog.autoLoginOut) {
         this.loginDialog.sendMessage(FFLoginDialog.MSG_AUTO_LOGIN_FAILURE);
      } else {
         if(result != null && result.get("code") != null) {
            if("0".equals(result.get("code"))) {
               String data = (String)result.get("data");

               // A decryption exception leaves decrypted as "", which the next check treats the
               // same as an empty payload.
               try {
                  decrypted = AESUtil.getInstance().Decrypt(data, Config.RANDOM_KEY);
               } catch (Exception e) {
               }

               if(StringUtils.isNull(decrypted)) {
                  this.loginDialog.doToastAndCallback(-1, this.loginDialog.act.getString(this.loginDialog.getStringId("ff_string_request_error")) + "", new HashMap());
                  this.loginDialog.sendMessage(FFLoginDialog.MSG_AUTO_LOGIN_FAILURE);
                  return;
               } else {
                  this.loginDialog.mAccount = JsonUtils.bindData(decrypted, FFAccountModel.class);
                  // setUser_game_id overrides whatever the JSON binding produced with the id
                  // captured at construction.
                  this.loginDialog.mAccount.setUser_game_id(this.userGameId);
                  this.loginDialog.sendMessage(FFLoginDialog.MSG_LOGIN_ACCOUNT);
                  return;
               }
            } else {
               // Code 1001 also calls FFSDK.resetSecureKey before the server's msg is shown.
               if("1001".equals(result.get("code"))) {
                  FFSDK.resetSecureKey();
               }

               this.loginDialog.doToastAndCallback(-1, result.get("msg") + "", new HashMap());
            }
         } else {
            this.loginDialog.doToastAndCallback(-1, this.loginDialog.act.getString(this.loginDialog.getStringId("ff_string_timeout")) + "", new HashMap());
         }

         // Only the server-error and missing-code paths reach this line; the success path and the
         // decrypt-failure path have already returned.
         this.loginDialog.sendMessage(FFLoginDialog.MSG_AUTO_LOGIN_FAILURE);
      }
   }
}
