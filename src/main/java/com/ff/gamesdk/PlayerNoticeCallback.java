/*
 * Fetches player notices. When the earlier response has code "0", "ugid=…" is 3DES-encrypted with
 * the random key and posted to the player-notice URL. Any null map or non-"0" code is handed to
 * the caller's callback without a request.
 */
package com.ff.gamesdk;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.DESUtil;

import java.util.Map;

class PlayerNoticeCallback implements FF_RequestCallback {
	private final String ugid;
	private final FF_RequestCallback callback;
	PlayerNoticeCallback(String ugid,FF_RequestCallback callback) {
		this.ugid = ugid;
		this.callback = callback;
	}
	@Override
	public void callback(Map<?, ?> responseMap) {
		if (responseMap == null || responseMap.get("code") == null || !"0".equals(responseMap.get("code"))) {
			callback.callback(responseMap);
		} else {
			String pstr = "ugid=" + ugid;
			String postStr = "";
			try {
				postStr = DESUtil.des3encrypt(pstr, Config.RANDOM_KEY);
			}catch(Exception e){
				e.printStackTrace();
			}
			FFRequestExecutor.doAsync(new PlayerNoticeRequest(this, RequestConstant.getPlayerNoticeUrl(), ""+postStr, callback));
		}
	}

}
