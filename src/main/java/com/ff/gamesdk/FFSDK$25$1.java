package com.ff.gamesdk;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.network.FFPostRequest;

import java.util.Map;

class FFSDK$25$1 extends FFPostRequest {
    final FFSDK$25 owner;
    private final FF_RequestCallback callback;

    FFSDK$25$1(FFSDK$25 owner, String url, String content, FF_RequestCallback callback) {
        super(url, content);
        this.owner = owner;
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
