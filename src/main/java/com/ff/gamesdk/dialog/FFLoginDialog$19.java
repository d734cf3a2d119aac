/*
 * Handles the response to a delete request for the entry identified by the captured digital
 * string. A non-zero code shows the server msg, and also resets the secure key on 1001. Code "0"
 * shows msg if present and posts MSG_DEL_ITEM_SUCCESS with digital. A missing result or code shows
 * the timeout string, and no branch posts a failure message.
 */
package com.ff.gamesdk.dialog;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.callback.FF_RequestCallback;

import java.util.HashMap;
import java.util.Map;

class FFLoginDialog$19 implements FF_RequestCallback {
   final FFLoginDialog loginDialog;
   private final String digital;

   FFLoginDialog$19(FFLoginDialog dialog, String digital) {
      this.loginDialog = dialog;
      this.digital = digital;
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
         } else {
            // result is already known to be non-null here; only whether msg is present decides if
            // a toast appears.
            if(result != null && result.get("msg") != null) {
               this.loginDialog.doToastAndCallback(-1, result.get("msg") + "", new HashMap());
            }

            this.loginDialog.sendMessage(FFLoginDialog.MSG_DEL_ITEM_SUCCESS, this.digital);
         }
      } else {
         this.loginDialog.doToastAndCallback(-1, this.loginDialog.act.getString(this.loginDialog.getStringId("ff_string_timeout")) + "", new HashMap());
      }
   }
}
