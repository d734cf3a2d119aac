/*
 * Sends an SMS code after an earlier response with code "0". It builds "phone=…&type=…", encrypts
 * it with AES under the random key (not 3DES like the sibling callbacks) and posts it to the
 * send-SMS URL via SendSmsRequest. Null or non-"0" responses go straight to the caller's callback.
 */
package com.ff.gamesdk;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.AESUtil;

import java.util.Map;

class SendSmsCallback implements FF_RequestCallback{
	private final String phone;
	private final String type;
	private final FF_RequestCallback callback;
	SendSmsCallback(String phone,String type,FF_RequestCallback callback) {
		this.phone = phone;
		this.type = type;
		this.callback = callback;
	}

	@Override
	public void callback(Map<?, ?> responseMap) {
		if (responseMap == null || responseMap.get("code") == null || !"0".equals(responseMap.get("code"))) {
			callback.callback(responseMap);
		} else {
			String pstr = "phone=" + phone + "&type=" + type;
			String postStr = "";
			try {
				postStr = AESUtil.getInstance().Encrypt(pstr, Config.RANDOM_KEY);
			}catch(Exception e){
			}
			FFRequestExecutor.doAsync(new SendSmsRequest(this, RequestConstant.getSendSmsUrl(), postStr, callback));
		}
	}

}
