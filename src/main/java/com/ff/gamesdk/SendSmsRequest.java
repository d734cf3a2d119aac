/*
 * Posts postStr to host and hands the reply, success or failure, to callback through
 * ForwardingPostRequest.
 */
package com.ff.gamesdk;

import com.ff.gamesdk.callback.FF_RequestCallback;

class SendSmsRequest extends ForwardingPostRequest{
	SendSmsRequest(SendSmsCallback owner, String host, String postStr, FF_RequestCallback callback) {
		super(host, postStr, callback);
	}
}
