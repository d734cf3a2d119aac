package com.ff.sdkserver;

/** The SDK server stand-in's billing paths (/account, /pay/ipaynow, /pay/ipaynow_js); it answers unpaid. */
public class PayApi {
    public PayApi(SdkServer server) {
    }
}
