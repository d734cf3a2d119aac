/*
 * Handles the server reply to a login request. It first removes the progress indicator, then acts
 * on the reply. On code "0" it decrypts the data into the dialog's account and posts
 * MSG_LOGIN_SUCCESS. Any other outcome is reported through doToastAndCallback with -1 and an empty
 * map.
 */
package com.ff.gamesdk.dialog;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.model.FFAccountModel;
import com.ff.gamesdk.util.DESUtil;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

class FFLoginDialog$29 implements FF_RequestCallback {
	final FFLoginDialog loginDialog;

	FFLoginDialog$29(FFLoginDialog dialog) {
		loginDialog = dialog;
	}

	public void callback(Map<?, ?> result) {
		loginDialog.sendMessage(FFLoginDialog.REMOVE_PROGRESS);
		// A null map or a missing code is reported as a timeout by the final else branch.
		if (result != null && result.get("code") != null) {
			if (!"0".equals(result.get("code"))) {
				// Code 1001 also resets the SDK secure key before the server's msg text is shown.
				if ("1001".equals(result.get("code"))) {
					FFSDK.resetSecureKey();
				}

				loginDialog.doToastAndCallback(-1, "" + result.get("msg"), new HashMap());
			} else {
				String data = (String) result.get("data");
				String dData = "";

				try {
					// If decryption throws, dData stays empty, so the check below reports a
					// request error instead of binding data.
					dData = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (!StringUtils.isNull(dData)) {
					// The account is stored before the success message is posted, so it is already
					// set when that message is handled.
					loginDialog.mAccount = JsonUtils.bindData(dData, FFAccountModel.class);
					loginDialog.sendMessage(FFLoginDialog.MSG_LOGIN_SUCCESS);
				} else {
					loginDialog.doToastAndCallback(-1, "" + loginDialog.act.getString(loginDialog.getStringId("ff_string_request_error")), new HashMap());
				}

			}
		} else {
			loginDialog.doToastAndCallback(-1, "" + loginDialog.act.getString(loginDialog.getStringId("ff_string_timeout")), new HashMap());
		}
	}
}
