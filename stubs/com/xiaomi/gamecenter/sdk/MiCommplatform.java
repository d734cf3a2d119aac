package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/**
 * Stand-in for the Xiaomi game-center sign-in service (not served; a sign-in service is not rebuilt).
 * The signed-in account is the run's setting: system property {@code mi.uid} (and {@code mi.session},
 * else a new session id per sign-in). With no uid set, sign-in fails with code -1.
 */
public class MiCommplatform {
    private static final MiCommplatform INSTANCE = new MiCommplatform();

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void requestPermission(Activity activity) {
    }

    public void onUserAgreed(Context context) {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        String uid = System.getProperty("mi.uid", "");
        if (uid.isEmpty()) {
            listener.finishLoginProcess(-1, null);
            return;
        }
        String session = System.getProperty("mi.session", java.util.UUID.randomUUID().toString());
        listener.finishLoginProcess(0, new MiAccountInfo(uid, session));
    }

    /** The player confirms the exit: 10001. */
    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(10001);
    }
}
