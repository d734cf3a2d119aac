/*
 * Handles the response to a code-sending request; unlike the other handlers, it never posts
 * REMOVE_PROGRESS. Code "0" only shows the code-sent toast. A non-zero code shows the server msg
 * and posts MSG_UPDATE_GETCODE, and also resets the secure key on 1001. A missing result or code
 * shows the timeout string.
 */
package com.ff.gamesdk.dialog;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

class FFLoginDialog$23 implements FF_RequestCallback {
   final FFLoginDialog loginDialog;

   FFLoginDialog$23(FFLoginDialog dialog) {
      this.loginDialog = dialog;
   }

   public void callback(Map<?, ?> result) {
      boolean resetKey = false;
      if(result != null && result.get("code") != null) {
         if(!"0".equals(result.get("code"))) {
            if("1001".equals(result.get("code"))) {
               resetKey = true;
            }

            if(resetKey) {
               FFSDK.resetSecureKey();
            }

            this.loginDialog.doToastAndCallback(-1, result.get("msg") + "", new HashMap());
            // MSG_UPDATE_GETCODE is posted only on the server-error path; neither the success path
            // nor the timeout path posts it.
            this.loginDialog.sendMessage(FFLoginDialog.MSG_UPDATE_GETCODE);
         } else {
            ToastUtil.showToast(this.loginDialog.act, this.loginDialog.getStringId("ff_string_code_sended"));
         }
      } else {
         this.loginDialog.doToastAndCallback(-1, this.loginDialog.act.getString(this.loginDialog.getStringId("ff_string_timeout")) + "", new HashMap());
      }

   }
}
