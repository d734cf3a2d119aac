/*
 * Resets a password once an earlier response reports code "0". The phone, the new password and its
 * confirmation are 3DES-encrypted with the random key and posted to the reset-password URL.
 * Responses that are null, lack a code or carry another code are forwarded to the caller's
 * callback.
 */
package com.ff.gamesdk;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.DESUtil;
import com.ff.gamesdk.util.EncoderUtil;

import java.util.Map;

class ResetPasswordCallback implements FF_RequestCallback{
	private final String phone;
	private final String password;
	private final String confirmPassword;
	private final FF_RequestCallback callback;
	ResetPasswordCallback(String phone, String password, String confirmPassword, FF_RequestCallback callback) {
		this.phone = phone;
		this.password = password;
		this.confirmPassword = confirmPassword;
		this.callback = callback;
	}

	@Override
	public void callback(Map<?, ?> responseMap) {
		if (responseMap == null || responseMap.get("code") == null || !"0".equals(responseMap.get("code"))) {
			callback.callback(responseMap);
		} else {
			// Both password values pass through EncoderUtil, but phone is appended as is.
			// confirmPassword is sent under new_passwd, for example
			// "phone=…&passwd=…&new_passwd=…".
			String pstr = "phone=" + phone + "&passwd=" + EncoderUtil.encode(password)
					+ "&new_passwd=" + EncoderUtil.encode(confirmPassword);
			String postStr = "";
			try {
				postStr = DESUtil.des3encrypt(pstr, Config.RANDOM_KEY);
			}catch(Exception e){
				e.printStackTrace();
			}
			FFRequestExecutor.doAsync(new ResetPasswordRequest(this, RequestConstant.getResetPsUrl(), ""+postStr, callback));
		}
	}

}
