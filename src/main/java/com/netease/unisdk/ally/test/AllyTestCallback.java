/*
 * Receives the login, logout and real-name results that AllyTestHelper decodes from broadcasts.
 */
package com.netease.unisdk.ally.test;

public interface AllyTestCallback {
    void onLoginSuccess(String uid, String token, String extra);

    void onLoginFailure(String msg);

    void onLoginCancel();

    void onLogoutSuccess();

    void onRealNameVerified(boolean res);
}
