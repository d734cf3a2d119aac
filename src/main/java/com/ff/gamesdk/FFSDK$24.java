/*
 * Request callback that performs the account login once a first response succeeds; failures go
 * straight to the caller. On success it builds an account and password form string, AES-encrypts
 * it with Config.RANDOM_KEY, and queues FFSDK$24$1 against the login URL with the caller's
 * callback.
 */
package com.ff.gamesdk;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.AESUtil;
import com.ff.gamesdk.util.EncoderUtil;
import com.ff.gamesdk.util.StringUtils;

import java.util.Map;

class FFSDK$24 implements FF_RequestCallback {
    private final String account;
    private final String pw;
    private final String pwmd5;
    private final FF_RequestCallback callback;

    FFSDK$24(String account, String pw, String pwmd5, FF_RequestCallback callback) {
        this.account = account;
        this.pw = pw;
        this.pwmd5 = pwmd5;
        this.callback = callback;
    }

    @Override
    public void callback(Map<?, ?> map) {
        // Only a String "0" code passes; a missing code or a numeric 0 is handed back to the
        // caller as a failure.
        if (map == null || map.get("code") == null
                || !"0".equals(map.get("code"))) {
            callback.callback(map);
        } else {
            String content = "account=" + EncoderUtil.encode(account);

            // The plain password takes priority. Only when StringUtils.isNull(pw) is true is the
            // passwdmd5 field sent, giving account=<enc>&passwdmd5=<enc> instead of
            // account=<enc>&passwd=<enc>.
            if (!StringUtils.isNull(pw)) {
                content += "&passwd=" + EncoderUtil.encode(pw);
            } else {
                content += "&passwdmd5=" + EncoderUtil.encode(pwmd5);
            }

            String encrypted;
            try {
                encrypted = AESUtil.getInstance().Encrypt(content, Config.RANDOM_KEY);
            } catch (Exception e) {
                e.printStackTrace();
                // An encryption error leaves the body empty, and the login request is still
                // queued.
                encrypted = "";
            }
            FFRequestExecutor.doAsync(
                    new FFSDK$24$1(
                            this,
                            RequestConstant.getLoginUrl(),
                            "" + encrypted,
                            callback
                    )
            );
        }
    }
}
