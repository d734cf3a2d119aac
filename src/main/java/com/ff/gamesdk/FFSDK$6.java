/*
 * Request callback that, when the response map's "code" entry equals the string "0", starts an
 * asynchronous request to the SDK config URL, passing itself and its stored context.
 */
package com.ff.gamesdk;

import android.content.Context;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.network.RequestConstant;

import java.util.Map;

class FFSDK$6 implements FF_RequestCallback {
	private final Context context;

	FFSDK$6(Context context) {
		this.context = context;
	}

	public void callback(Map<?, ?> map) {
		// A null map, a missing code, or a non-String code such as an Integer 0 fails this check,
		// so nothing is fetched.
		if (map != null && map.get("code") != null && "0".equals(map.get("code"))) {
			// Fetch the SDK configuration once the previous request reported success
			FFRequestExecutor.doAsync(new SdkConfigRequest(this, RequestConstant.getSdkConfigsUrl(), "", context));
		}
	}
}
