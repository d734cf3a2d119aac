/*
 * Runnable that stores an OAID string in Config for the given activity; FFSDK$2 posts it to the UI
 * thread once the ID arrives.
 */
package com.ff.gamesdk;

import android.app.Activity;

import com.ff.gamesdk.config.Config;

class FFSDK$2$1 implements Runnable {
    final FFSDK$2 outer;
    private final Activity context;
    private final String oaid;

    FFSDK$2$1(FFSDK$2 outer, Activity context, String oaid) {
        this.outer = outer;
        this.context = context;
        this.oaid = oaid;
    }

    @Override
    public void run() {
        // 把 oaid 存到 Config
        Config.setOaid(context, oaid);
    }
}
