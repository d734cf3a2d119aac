package com.ff.gamesdk;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.network.FFPostRequest;

import java.util.Map;

/**
 * A post whose reply, success or failure, goes to the callback as it came.
 */
class ForwardingPostRequest extends FFPostRequest {
    private final FF_RequestCallback callback;

    ForwardingPostRequest(String url, String content, FF_RequestCallback callback) {
        super(url, content);
        this.callback = callback;
    }

    @Override
    protected void onFailure(Map<?, ?> map) {
        callback.callback(map);
    }

    @Override
    protected void onSuccess(Map<?, ?> map) {
        callback.callback(map);
    }
}
