/*
 * Implements X509TrustManager with client and server checks that return without throwing for any
 * chain and an empty accepted-issuer array; HttpConnecter.post does not pass it to its SSLContext.
 */
package com.ff.gamesdk.network;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class MyX509TrustManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[] {};
    }
}
