/*
 * Request callback for password retrieval. A failed first response goes straight to the caller. On
 * success the phone, verification code and new password are joined into a body, encrypted with
 * DESUtil.des3encrypt and Config.RANDOM_KEY, and queued through FFSDK$28$1 to the
 * retrieve-password URL with the caller's callback.
 */
package com.ff.gamesdk;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.DESUtil;
import com.ff.gamesdk.util.EncoderUtil;

import java.util.Map;

class FFSDK$28 implements FF_RequestCallback {
    private final String phone;
    private final String vcode;
    private final String passwd;
    private final FF_RequestCallback callback;

    FFSDK$28(String phone, String vcode, String passwd, FF_RequestCallback callback) {
        this.phone = phone;
        this.vcode = vcode;
        this.passwd = passwd;
        this.callback = callback;
    }

    @Override
    public void callback(Map<?, ?> map) {
        if (map == null || map.get("code") == null
                || !"0".equals(map.get("code"))) {
            callback.callback(map);
        } else {
            // The field order here is phone, vcode, then passwd, and only passwd is encoded; phone
            // p and code 1234 give phone=p&vcode=1234&passwd=<enc>.
            String content = "phone=" + phone
                    + "&vcode=" + vcode
                    + "&passwd=" + EncoderUtil.encode(passwd);
            String encrypted;
            try {
                encrypted = DESUtil.des3encrypt(content, Config.RANDOM_KEY);
            } catch (Exception e) {
                e.printStackTrace();
                // An encryption failure is printed and leaves an empty body, which is still
                // queued.
                encrypted = "";
            }
            FFRequestExecutor.doAsync(
                    new FFSDK$28$1(
                            this,
                            RequestConstant.getRetrievePsUrl(),
                            "" + encrypted,
                            callback
                    )
            );
        }
    }
}
