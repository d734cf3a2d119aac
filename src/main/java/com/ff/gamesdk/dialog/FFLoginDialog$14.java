/*
 * POST request whose success handler decrypts the response's data field with AES under
 * Config.RANDOM_KEY. When the decrypted text is non-empty, it is stored as the SDK config for the
 * dialog's activity.
 */
package com.ff.gamesdk.dialog;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.network.FFPostRequest;
import com.ff.gamesdk.util.AESUtil;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.StringUtils;

import java.util.Map;

class FFLoginDialog$14 extends FFPostRequest {
   final FFLoginDialog loginDialog;

   FFLoginDialog$14(FFLoginDialog dialog, String uri, String postStr) {
      super(uri, postStr);
      this.loginDialog = dialog;
   }

   /**
    * Any exception from the cast, the decryption or the storing is only logged, so a failed
    * decryption simply means setSdkConfig is never called.
    */
   protected void onSuccess(Map<?, ?> result) {
      try {
         String data = (String)result.get("data");
         String config = AESUtil.getInstance().Decrypt(data, Config.RANDOM_KEY);
         if(!StringUtils.isNull(config)) {
            FFSDK.setSdkConfig(this.loginDialog.act, config);
         }
      } catch (Exception e) {
         LogDebugger.exception(e.getMessage());
      }

   }
}
