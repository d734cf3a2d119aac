/*
 * Completes an encrypted POST. Failures and non-"0" codes are forwarded raw. On code "0" with a
 * non-empty data field, the field is 3DES-decrypted and delivered as a fresh map. If decryption
 * throws or data is empty, the original map is passed on instead.
 */
package com.ff.gamesdk;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.network.FFPostRequest;
import com.ff.gamesdk.util.DESUtil;
import com.ff.gamesdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

class EncryptedPostRequest extends FFPostRequest{
	final EncryptedPostCallback owner;
	private final FF_RequestCallback callback;
	EncryptedPostRequest(EncryptedPostCallback owner, String host, String postStr, FF_RequestCallback callback) {
		super(host, postStr);
		this.owner = owner;
		this.callback = callback;
	}
	@Override
	protected void onFailure(Map<?, ?> recMap) {
		callback.callback(recMap);
	}
	@Override
	protected void onSuccess(Map<?, ?> recMap) {
		if (recMap == null || recMap.get("code") == null || !"0".equals((String)recMap.get("code"))) {
			callback.callback(recMap);
		}else{
			// The cast assumes data is a String, or absent.
			String dataStr = (String)recMap.get("data");
			boolean isHasData = !StringUtils.isNull(dataStr);
			if(isHasData){
				try{
					String pstr = DESUtil.des3decrypt(dataStr, Config.RANDOM_KEY);
					// The new map holds only code and the decrypted data, so any other keys of the
					// server map, such as a message, are not passed on.
					Map<String,String> returnMap = new HashMap<String, String>();
					returnMap.put("code", "0");
					returnMap.put("data", ""+pstr);
					callback.callback(returnMap);
				}catch(Exception e){
					callback.callback(recMap);
				}
			}else {
				callback.callback(recMap);
			}
		}
	}
}
