/*
 * Deletes an account after an earlier request succeeds. A response with code "0" produces a
 * 3DES-encrypted "digital=…" form posted to the delete-account URL. A null map, a missing code or
 * a non-"0" code is passed directly to the caller's callback instead.
 */
package com.ff.gamesdk;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.DESUtil;

import java.util.Map;

class DelAccountCallback implements FF_RequestCallback {
	private final String digital;
	private final FF_RequestCallback callback;
	DelAccountCallback(String digital,FF_RequestCallback callback) {
		this.digital = digital;
		this.callback = callback;
	}
	@Override
	public void callback(Map<?, ?> responseMap) {
		// Only the exact String "0" continues the chain. Any other value ends it here.
		if (responseMap == null || responseMap.get("code") == null || !"0".equals(responseMap.get("code"))) {
			callback.callback(responseMap);
		} else {
			String pstr = "digital=" + digital;
			String postStr = "";
			try {
				postStr = DESUtil.des3encrypt(pstr, Config.RANDOM_KEY);
			}catch(Exception e){
				e.printStackTrace();
			}
			FFRequestExecutor.doAsync(new DelAccountRequest(this, RequestConstant.getDelAccountUrl(), ""+postStr, callback));
		}
	}

}
