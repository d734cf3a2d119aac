/*
 * Turns the reply to a password reset request into actions on the dialog that sent it: progress is
 * always removed first, followed by a success message, an error toast or a timeout toast.
 */
package com.ff.gamesdk.dialog;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.callback.FF_RequestCallback;

import java.util.HashMap;
import java.util.Map;

class ResetPasswordCallback implements FF_RequestCallback {
	final FFSetPasswordDialog dialog;

	ResetPasswordCallback(FFSetPasswordDialog dialog) {
		this.dialog = dialog;
	}


		@Override
		public void callback(Map<?, ?> resultMap) {
			dialog.sendMessage(FFSetPasswordDialog.REMOVE_PROGRESS);

			if (resultMap != null && resultMap.get("code") != null) {
				// Codes compare as the strings "0" and "1001"; 1001 also resets the secure key
				// before the server message is toasted.
				if ("0".equals(resultMap.get("code"))) {// 密码设置成功
					dialog.sendMessage(dialog.MSG_SET_PASSWORD_SUCCESS);
				} else {
					// 服务器返回失败
					if ("1001".equals(resultMap.get("code"))) {
						FFSDK.resetSecureKey();
					}
					dialog.doToastAndCallback(-1, "" + resultMap.get("msg"), new HashMap<String, String>());
				}

			} else {
				// 网络请求失败
				dialog.doToastAndCallback(-1, dialog.act.getString(dialog.getStringId("ff_string_timeout")), new HashMap<String, String>());

			}
		}

	}
