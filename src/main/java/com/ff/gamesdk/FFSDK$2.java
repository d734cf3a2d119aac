/*
 * MiitHelper listener that, once an OAID is available, hands it to FFSDK$2$1 on the activity's UI
 * thread to be saved.
 */
package com.ff.gamesdk;

import android.app.Activity;

import com.ff.gamesdk.util.MiitHelper;

class FFSDK$2 implements MiitHelper.AppIdsUpdater {
    private final Activity context;

    FFSDK$2(Activity context) {
        this.context = context;
    }

    @Override
    public void OnIdsAvalid(String oaid) {
        // 切到主线程保存值
        context.runOnUiThread(new FFSDK$2$1(this, context, oaid));
    }
}
