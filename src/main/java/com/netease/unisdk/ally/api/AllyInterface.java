/*
 * Declares the calls a host makes into a plugin SDK, from real-name checks through logout to exit.
 */
package com.netease.unisdk.ally.api;

public interface AllyInterface {

    void verifyRealName();

    boolean isRealNameVerified();

    void setFloatBtnVisible(Boolean isVisible);

    void upLoadUserInfo(String userInfo);

    void logout();

    void exit();
}
