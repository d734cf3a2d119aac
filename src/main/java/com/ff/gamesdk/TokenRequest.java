/*
 * Second handshake stage, run after HandshakeRequest has sent the RSA-encrypted random key. A code
 * "0" reply is AES-decrypted, and its token and timestamp are stored in Config. The caller then
 * receives a map with code "0", an empty message and data {"token" : "…"}. Errors reset the secure
 * key and notify the caller.
 */
package com.ff.gamesdk;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.network.FFPostRequest;
import com.ff.gamesdk.util.AESUtil;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

class TokenRequest extends FFPostRequest{
	final HandshakeRequest owner;
	private final FF_RequestCallback callback;
	/**
	 * Map sent to the caller when the reply has a bad code or cannot be decrypted. A transport
	 * failure passes the raw map instead.
	 */
	private final Map failureMap;

	TokenRequest(HandshakeRequest owner, String host, String postStr, FF_RequestCallback callback, Map failureMap) {
		super(host, postStr);
		this.owner = owner;
		this.callback = callback;
		this.failureMap = failureMap;
	}
	@Override
	protected void onFailure(Map<?, ?> recMap) {
		FFSDK.resetSecureKey();
		callback.callback(recMap);
	}
	@Override
	protected void onSuccess(Map<?, ?> recMap) {
		if (recMap == null || recMap.get("code") == null || !"0".equals(recMap.get("code"))) {
			FFSDK.resetSecureKey();
			callback.callback(failureMap);
		} else {
			String dataStr = (String)recMap.get("data");

			try {
				String decryptString = AESUtil.getInstance().Decrypt(dataStr, Config.RANDOM_KEY);
				// Config.TOKEN is set before the result map is built so the map's data reflects
				// it.
				Config.TOKEN = JsonUtils.getValue(decryptString,"token");

				// Build the result around the obtained token
				Map<String,String> returnMap = new HashMap<String, String>();
				returnMap.put("code", "0");
				returnMap.put("message", "");
				returnMap.put("data", "{\"token\" : \""+Config.TOKEN+"\"}");

				String time_stamp_str = JsonUtils.getValue(decryptString,"timestamp");
				// A missing or unparseable timestamp becomes the 0L default. TIME_STAMP is stored
				// before the callback, so the caller sees both values.
				Config.TIME_STAMP = StringUtils.str2Long(time_stamp_str, 0L);
				callback.callback(returnMap);
			} catch (Exception e) {
				e.printStackTrace();
				// Unlike the bad-code path, a decryption error does not reset the secure key.
				callback.callback(failureMap);
			}
		}
	}
}
