/*
 * Request callback for phone registration. On a failed first response the map goes to the caller.
 * On success the phone, password and verification code form a query-style body, which is encrypted
 * with DESUtil.des3encrypt and Config.RANDOM_KEY and queued as FFSDK$27$1 to the phone-register
 * URL with the caller's callback.
 */
package com.ff.gamesdk;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.DESUtil;
import com.ff.gamesdk.util.EncoderUtil;

import java.util.Map;

class FFSDK$27 implements FF_RequestCallback {
    private final String phone;
    private final String pw;
    private final String vcode;
    private final FF_RequestCallback callback;

    FFSDK$27(String phone, String pw, String vcode, FF_RequestCallback callback) {
        this.phone = phone;
        this.pw = pw;
        this.vcode = vcode;
        this.callback = callback;
    }

    @Override
    public void callback(Map<?, ?> map) {
        if (map == null || map.get("code") == null
                || !"0".equals(map.get("code"))) {
            callback.callback(map);
        } else {
            // Only the password goes through EncoderUtil; phone and vcode are inserted raw, so
            // phone p and code 1234 give phone=p&passwd=<enc>&vcode=1234.
            String content = "phone=" + phone
                    + "&passwd=" + EncoderUtil.encode(pw)
                    + "&vcode=" + vcode;
            String encrypted;
            try {
                encrypted = DESUtil.des3encrypt(content, Config.RANDOM_KEY);
            } catch (Exception e) {
                e.printStackTrace();
                // If encryption throws, the trace is printed and the request is sent with an empty
                // body.
                encrypted = "";
            }
            FFRequestExecutor.doAsync(
                    new FFSDK$27$1(
                            this,
                            RequestConstant.getPhoneRegisterUrl(),
                            "" + encrypted,
                            callback
                    )
            );
        }
    }
}
