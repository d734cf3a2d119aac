/*
 * Request callback that passes a failed first response to the caller. When the code is the String
 * "0", it queues the create-account request through FFSDK$23$1 with an empty body and the caller's
 * callback.
 */
package com.ff.gamesdk;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.network.RequestConstant;

import java.util.Map;

class FFSDK$23 implements FF_RequestCallback {
    private final FF_RequestCallback callback;

    FFSDK$23(FF_RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void callback(Map<?, ?> map) {
        // A null map is forwarded to the caller as it is, so the caller has to accept null.
        if (map == null || map.get("code") == null
                || !"0".equals(map.get("code"))) {
            callback.callback(map);
        } else {
            FFRequestExecutor.doAsync(
                    new FFSDK$23$1(
                            this,
                            RequestConstant.getCreateAccount(),
                            "",
                            callback  // 捕获外部 callback
                    )
            );
        }
    }
}
