/*
 * Request callback that chains a second call. A failed first response goes straight to the caller.
 * On success it queues the login-history request with an empty body through FFSDK$20$1 and gives
 * it the caller's callback.
 */
package com.ff.gamesdk;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.network.RequestConstant;

import java.util.Map;

class FFSDK$20 implements FF_RequestCallback {
    private final FF_RequestCallback callback;

    FFSDK$20(FF_RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void callback(Map<?, ?> map) {
        // Failure means a null map, no code, or a code that does not equal the String "0"; an
        // Integer 0 also counts as failure.
        if (map == null || map.get("code") == null
                || !"0".equals(map.get("code"))) {
            callback.callback(map);
        } else {
            FFRequestExecutor.doAsync(
                    new FFSDK$20$1(
                            this,
                            RequestConstant.getLoginhistoryUrl(),
                            "",
                            callback
                    )
            );
        }
    }
}
