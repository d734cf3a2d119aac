/*
 * Request callback for account registration. Failed first responses go to the caller untouched. On
 * success the account and password are each passed through EncoderUtil, joined as
 * account=...&passwd=..., AES-encrypted with Config.RANDOM_KEY, and queued as FFSDK$26$1 to the
 * register URL with the caller's callback.
 */
package com.ff.gamesdk;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.AESUtil;
import com.ff.gamesdk.util.EncoderUtil;
import com.ff.gamesdk.util.LogDebugger;

import java.util.Map;

class FFSDK$26 implements FF_RequestCallback {
    private final String account;
    private final String pw;
    private final FF_RequestCallback callback;

    FFSDK$26(String account, String pw, FF_RequestCallback callback) {
        this.account = account;
        this.pw = pw;
        this.callback = callback;
    }

    @Override
    public void callback(Map<?, ?> map) {
        // Success needs a code equal to the String "0"; a numeric 0, a null map or a missing code
        // is treated as failure.
        if (map == null || map.get("code") == null
                || !"0".equals(map.get("code"))) {
            callback.callback(map);
        } else {
            String content = "account=" + EncoderUtil.encode(account)
                    + "&passwd=" + EncoderUtil.encode(pw);
            String encrypted;
            try {
                encrypted = AESUtil.getInstance().Encrypt(content, Config.RANDOM_KEY);
            } catch (Exception e) {
                // Errors here go to LogDebugger rather than printStackTrace, and the request still
                // goes out with an empty body.
                LogDebugger.exception(e.getMessage());
                encrypted = "";
            }
            FFRequestExecutor.doAsync(
                    new FFSDK$26$1(
                            this,
                            RequestConstant.getFregisterUrl(),
                            "" + encrypted,
                            callback
                    )
            );
        }
    }
}
