/*
 * Generic encrypted POST stage. The caller supplies the plain parameter string and the target URL.
 * After an earlier response with code "0", the string is 3DES-encrypted with the random key and
 * sent via EncryptedPostRequest, which decrypts the reply's data.
 */
package com.ff.gamesdk;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.util.DESUtil;

import java.util.Map;

class EncryptedPostCallback implements FF_RequestCallback{
	private final String pstr;
	private final String url;
	private final FF_RequestCallback callback;
	EncryptedPostCallback(String paramStr, String url, FF_RequestCallback callback) {
		this.pstr = paramStr;
		this.url = url;
		this.callback = callback;
	}
	@Override
	public void callback(Map<?, ?> dataMap) {
		// Any non-"0", missing or null result stops here and reaches the caller unchanged.
		if (dataMap == null || dataMap.get("code") == null || !"0".equals(dataMap.get("code"))) {
			callback.callback(dataMap);
		} else {
			String postStr = "";
			try {
				postStr = DESUtil.des3encrypt(pstr, Config.RANDOM_KEY);
			}catch(Exception e){
				e.printStackTrace();
			}
			FFRequestExecutor.doAsync(new EncryptedPostRequest(this, url, postStr, callback));
		}
	}

}
