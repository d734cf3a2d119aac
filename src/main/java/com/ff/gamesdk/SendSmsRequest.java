package com.ff.gamesdk;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.network.FFPostRequest;

import java.util.Map;

class SendSmsRequest extends FFPostRequest{
	final SendSmsCallback owner;
	private final FF_RequestCallback callback;
	SendSmsRequest(SendSmsCallback owner, String host, String postStr, FF_RequestCallback callback) {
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
