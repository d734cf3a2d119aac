/*
 * POST request whose only override, onSuccess, stores true under KEY_ACTIVATED in shared
 * preferences. Failure handling is left to FFPostRequest. An exception while saving is logged and
 * not rethrown.
 */
package com.ff.gamesdk;

import android.content.Context;

import com.ff.gamesdk.network.FFPostRequest;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.SPUtil;

import java.util.Map;

class ActivateRequest extends FFPostRequest{
	final ActivateCallback owner;
	private final Context context;
	ActivateRequest(ActivateCallback owner, String host, String postStr, Context context) {
		super(host, postStr);
		this.owner = owner;
		this.context = context;
	}
	@Override
	protected void onSuccess(Map<?, ?> recMap) {
		try {
			SPUtil.setSP(context,"KEY_ACTIVATED" , true);
		}catch(Exception e){
			LogDebugger.exception(e.getMessage());
		}
	}
}
