/*
 * Sends the activation report once an earlier request has answered. callback ignores the response
 * map. It AES-encrypts the stored form string with Config.RANDOM_KEY and queues an
 * ActivateRequest, which records activation in shared preferences when it succeeds.
 */
package com.ff.gamesdk;

import android.content.Context;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.AESUtil;
import com.ff.gamesdk.util.LogDebugger;

import java.util.Map;

class ActivateCallback implements FF_RequestCallback{
	private final String postStr;
	private final Context context;
	ActivateCallback(String postStr, Context context) {
		this.postStr = postStr;
		this.context = context;
	}
	@Override
	public void callback(Map<?, ?> responseMap) {
		try{
			// Encryption happens only when the callback fires, not at construction, so
			// Config.RANDOM_KEY must already be set by then.
			String pstr = AESUtil.getInstance().Encrypt(postStr, Config.RANDOM_KEY);
            FFRequestExecutor.doAsync(new ActivateRequest(this, RequestConstant.getActivatedUrl(), ""+pstr, context));
        }catch(Exception e){
            LogDebugger.exception(e.getMessage());
        }
	}

}
