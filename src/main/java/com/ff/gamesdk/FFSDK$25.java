/*
 * Request callback that binds a ugid after a successful first response. A null map, a missing code
 * or a code other than the String "0" goes to the caller unchanged. Otherwise the string
 * "ugid=<value>" is encrypted with DESUtil.des3encrypt and Config.RANDOM_KEY, then queued through
 * FFSDK$25$1 to the bind URL with the caller's callback.
 */
package com.ff.gamesdk;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.DESUtil;

import java.util.Map;

class FFSDK$25 implements FF_RequestCallback {
    private final String ugid;
    private final FF_RequestCallback callback;

    FFSDK$25(String ugid, FF_RequestCallback callback) {
        this.ugid = ugid;
        this.callback = callback;
    }

    @Override
    public void callback(Map<?, ?> map) {
        if (map == null || map.get("code") == null
                || !"0".equals(map.get("code"))) {
            callback.callback(map);
        } else {
            // The ugid is inserted without EncoderUtil; for example, ugid 42 gives ugid=42.
            String content = "ugid=" + ugid;
            String encrypted;
            try {
                encrypted = DESUtil.des3encrypt(content, Config.RANDOM_KEY);
            } catch (Exception e) {
                e.printStackTrace();
                // On an encryption error the stack trace is printed and an empty body is sent.
                encrypted = "";
            }
            FFRequestExecutor.doAsync(
                    new FFSDK$25$1(
                            this,
                            RequestConstant.getBindUrl(),
                            "" + encrypted,
                            callback
                    )
            );
        }
    }
}
