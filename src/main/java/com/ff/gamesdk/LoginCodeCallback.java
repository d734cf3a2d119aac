/*
 * Phone-code login step. After an earlier response with code "0", the phone and verification code
 * are 3DES-encrypted as "phone=…&vcode=…" and posted to the login-code URL through
 * LoginCodeRequest. Null, code-less or non-"0" responses go directly to the caller's callback.
 */
package com.ff.gamesdk;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.DESUtil;

import java.util.Map;

class LoginCodeCallback implements FF_RequestCallback{
	private final String phone;
	private final String vcode;
	private final FF_RequestCallback callback;
	LoginCodeCallback(String phone,String vcode, FF_RequestCallback callback) {
		this.phone = phone;
		this.vcode = vcode;
		this.callback = callback;
	}

	@Override
	public void callback(Map<?, ?> responseMap) {
		if (responseMap == null || responseMap.get("code") == null || !"0".equals(responseMap.get("code"))) {
			callback.callback(responseMap);
		} else {
			// The values are concatenated as given, with no EncoderUtil call.
			String pstr = "phone=" + phone + "&vcode=" + vcode;
			String postStr = "";
			try {
				postStr = DESUtil.des3encrypt(pstr, Config.RANDOM_KEY);
			}catch(Exception e){
				e.printStackTrace();
			}
			FFRequestExecutor.doAsync(new LoginCodeRequest(this, RequestConstant.getLoginCodeUrl(), postStr, callback));
		}
	}

}
