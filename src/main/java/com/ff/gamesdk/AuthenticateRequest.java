package com.ff.gamesdk;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.network.FFPostRequest;

import java.util.Map;

class AuthenticateRequest extends FFPostRequest{
	final AuthenticateCallback owner;
	private final FF_RequestCallback callback;
	AuthenticateRequest(AuthenticateCallback owner, String host, String postStr, FF_RequestCallback callback) {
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
		callback.callback(recMap);
	}
}
