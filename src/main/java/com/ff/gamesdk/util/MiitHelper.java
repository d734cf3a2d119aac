package com.ff.gamesdk.util;

import android.content.Context;

/**
 * 获取设备广告标识 (OAID)
 */
public class MiitHelper {
    private AppIdsUpdater listener;

    public MiitHelper(AppIdsUpdater callback) {
        listener = callback;
    }

    /**
     * Reports the device's advertising id through the updater. No id provider is bundled with the
     * SDK, so the id reported is "".
     */
    public void getDeviceIds(Context context) {
        listener.OnIdsAvalid("");
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }
}
