/*
 * Abstract base that a plugin SDK extends. Its three private initByHost overloads do the same work
 * in the same order: set the debug flag, log their arguments, and register this instance with
 * HostBridge along with the host Context, plugin package name and game parameters. The longest
 * overload also hands a Resources object to HostBridge. setFloatBtnVisible and upLoadUserInfo are
 * empty defaults, so a concrete subclass has to implement only the other AllyInterface methods.
 */
package com.netease.unisdk.ally.api;

import android.content.Context;
import android.content.res.Resources;

public abstract class BaseSDK implements AllyInterface {

    private void initByHost(Context hostContext, String pluginPkgName, Boolean debug) {
        // The flag is set before the first log call so that the lines below already follow the
        // debug value passed in.
        HostBridge.sDebug = debug;
        AllyUtils.log("BaseSDK initByHost");
        AllyUtils.log("pluginPkgName : " + pluginPkgName);
        AllyUtils.log("debug : " + debug);

        // This overload has no game parameters and passes "", so HostBridge.getAppId returns null
        // after its isEmpty check.
        HostBridge.init(this, hostContext, pluginPkgName, "");
    }

    private void initByHost(Context hostContext, String pluginPkgName, String gameParams, Boolean debug) {
        HostBridge.sDebug = debug;
        AllyUtils.log("BaseSDK initByHost");
        AllyUtils.log("pluginPkgName : " + pluginPkgName);
        AllyUtils.log("gameParams : " + gameParams);
        AllyUtils.log("debug : " + debug);
        HostBridge.init(this, hostContext, pluginPkgName, gameParams);
    }

    private void initByHost(Context hostContext, String pluginPkgName, String gameParams, Boolean debug,
                            Resources resources) {
        HostBridge.sDebug = debug;
        AllyUtils.log("BaseSDK initByHost");
        AllyUtils.log("pluginPkgName : " + pluginPkgName);
        AllyUtils.log("gameParams : " + gameParams);
        AllyUtils.log("debug : " + debug);

        HostBridge.init(this, hostContext, pluginPkgName, gameParams);
        // HostBridge.init leaves resources alone, so only this overload replaces the stored
        // Resources.
        HostBridge.setResources(resources);
    }

    @Override
    public void setFloatBtnVisible(Boolean isVisible) {
    }

    @Override
    public void upLoadUserInfo(String userInfo) {

    }
}
