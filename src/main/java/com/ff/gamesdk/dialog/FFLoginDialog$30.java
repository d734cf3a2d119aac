/*
 * Handles the reply to a request whose data becomes a JudgeModel. On code "0" it decrypts the
 * data, attaches the model to the dialog's current account and posts MSG_PLAYER_NOTICE. Other
 * outcomes go to doToastAndCallback with -1. Unlike the login reply, it does not send
 * REMOVE_PROGRESS.
 */
package com.ff.gamesdk.dialog;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.model.JudgeModel;
import com.ff.gamesdk.util.DESUtil;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

class FFLoginDialog$30 implements FF_RequestCallback {
	final FFLoginDialog loginDialog;

	FFLoginDialog$30(FFLoginDialog dialog) {
		loginDialog = dialog;
	}

	public void callback(Map<?, ?> result) {
		// A null map or a missing code is reported as a timeout by the final else branch.
		if (result != null && result.get("code") != null) {
			if (!"0".equals(result.get("code"))) {
				// Code 1001 also resets the SDK secure key before the server's msg is shown.
				if ("1001".equals(result.get("code"))) {
					FFSDK.resetSecureKey();
				}

				loginDialog.doToastAndCallback(-1, "" + result.get("msg"), new HashMap());
			} else {
				String data = (String) result.get("data");
				String dData = "";

				try {
					// A decryption failure leaves dData empty, which routes to the request-error
					// toast below.
					dData = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (!StringUtils.isNull(dData)) {
					JudgeModel judgeModel = JsonUtils.bindData(dData, JudgeModel.class);
					// Requires loginDialog.mAccount to be set already; if it is null, this line
					// throws NullPointerException.
					loginDialog.mAccount.setJudgeModel(judgeModel);
					loginDialog.sendMessage(FFLoginDialog.MSG_PLAYER_NOTICE);
				} else {
					loginDialog.doToastAndCallback(-1, "" + loginDialog.act.getString(loginDialog.getStringId("ff_string_request_error")), new HashMap());
				}

			}
		} else {
			loginDialog.doToastAndCallback(-1, "" + loginDialog.act.getString(loginDialog.getStringId("ff_string_timeout")), new HashMap());
		}
	}
}
