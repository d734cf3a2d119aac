/*
 * Callback set for init, login, logout, role submission, payment and account switching, where the
 * failure variants carry a message.
 */
package com.norvaro.ronghesdk.back;

public interface RhMethodListener {

    void onInitSuccess();

    void onInitFail(String msg);

    void onLoginSuccess(String userId, String token);

    void onLoginFail(String msg);

    void onLogout(boolean flag);

    void onSubmitRoleSuccess();

    void onSubmitRoleFail(String msg);

    void onPaySuccess();

    void onPayFail(String msg);

    void onSwitchAccount();
}
