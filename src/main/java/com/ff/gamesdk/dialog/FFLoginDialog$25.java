/*
 * Handles a response that carries account data. After posting REMOVE_PROGRESS, a non-zero code
 * shows the server msg, and code 1001 also triggers FFSDK.resetSecureKey. Code "0" AES-decrypts
 * data with Config.RANDOM_KEY, binds it into mAccount, and posts MSG_LOGIN_ACCOUNT. Failures are
 * only toasted: the request-error string for an empty decryption, the timeout string for a missing
 * code. They post no message and leave mAccount unchanged.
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

class FFLoginDialog$25 implements FF_RequestCallback {
   final FFLoginDialog loginDialog;

   FFLoginDialog$25(FFLoginDialog dialog) {
      this.loginDialog = dialog;
   }

   public void callback(Map<?, ?> result) {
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
            return;
         }

         String data = (String)result.get("data");

         String decrypted;
         try {
            // A thrown exception is printed and mapped to "", so a corrupt payload ends in the
            // request-error toast rather than a crash.
            decrypted = AESUtil.getInstance().Decrypt(data, Config.RANDOM_KEY);
         } catch (Exception e) {
            e.printStackTrace();
            decrypted = "";
         }

         if(!StringUtils.isNull(decrypted)) {
            this.loginDialog.mAccount = JsonUtils.bindData(decrypted, FFAccountModel.class);
            this.loginDialog.sendMessage(FFLoginDialog.MSG_LOGIN_ACCOUNT);
            return;
         }

         this.loginDialog.doToastAndCallback(-1, this.loginDialog.act.getString(this.loginDialog.getStringId("ff_string_request_error")) + "", new HashMap());
         return;
      }

      // Only reached when result or its code is null.
      this.loginDialog.doToastAndCallback(-1, this.loginDialog.act.getString(this.loginDialog.getStringId("ff_string_timeout")) + "", new HashMap());
   }
}
