/*
 * Second step of identity verification. When the earlier request's response carries code "0",
 * realname and cardno are joined into a form string, 3DES-encrypted with the random key and posted
 * asynchronously to the authenticate URL. A null map, a missing code or any other code goes
 * unchanged to the caller's callback.
 */
package com.ff.gamesdk;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.DESUtil;

import java.util.Map;

class AuthenticateCallback implements FF_RequestCallback{
	private final String realname;
	private final String cardno;
	private final FF_RequestCallback callback;
	AuthenticateCallback(String realname, String cardno, FF_RequestCallback callback) {
		this.realname = realname;
		this.cardno = cardno;
		this.callback = callback;
	}

	@Override
	public void callback(Map<?, ?> responseMap) {
		// The code must be the String "0". An Integer 0 in the map fails equals and is forwarded
		// as an error.
		if (responseMap == null || responseMap.get("code") == null || !"0".equals(responseMap.get("code"))) {
			callback.callback(responseMap);
		} else {
			String pstr = "realname=" + realname + "&cardno=" + cardno;
			String postStr = "";
			try {
				postStr = DESUtil.des3encrypt(pstr, Config.RANDOM_KEY);
			}catch(Exception e){
				e.printStackTrace();
			}
			FFRequestExecutor.doAsync(new AuthenticateRequest(this, RequestConstant.getAuthenticateUrl(), ""+postStr, callback));
		}
	}

}
