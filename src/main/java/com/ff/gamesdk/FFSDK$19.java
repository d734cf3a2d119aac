/*
 * Login callback that resumes a payment. On code 0 it marks FFSDK as logged in and reopens the pay
 * view with the captured order details and pay callback. Any other code is ignored, so the pay
 * callback hears nothing about a failed login.
 */
package com.ff.gamesdk;

import android.app.Activity;

import com.ff.gamesdk.callback.FFLoginCallback;
import com.ff.gamesdk.callback.FFPayCallback;

import java.util.Map;

class FFSDK$19 implements FFLoginCallback {
    private final Activity _act;
    private final String orderId;
    private final String pName;
    private final String money;
    private final String extInfo;
    private final FFPayCallback _callback;

    FFSDK$19(Activity act, String orderId, String pName, String money, String extInfo, FFPayCallback callback) {
        _act = act;
        this.orderId = orderId;
        this.pName = pName;
        this.money = money;
        this.extInfo = extInfo;
        _callback = callback;
    }

    @Override
    public void callback(int code, String msg, Map<String, String> data) {
        if (code == 0) {
            FFSDK.isLogin = true;
            // 登录成功后重新打开支付界面
            FFSDK.ff_payView(_act, orderId, pName, money, extInfo, _callback);
        }
    }
}
