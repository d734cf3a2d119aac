package com.ff.gamesdk;

import android.os.Handler;
import android.os.Message;

import com.ff.gamesdk.util.SPUtil;

class FFSDK$1 extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            if (FFSDK._act != null) {
                FFSDK.ff_showInformNoticeDialog(FFSDK._act);
            }
            SPUtil.setSP(FFSDK._act, "KEY_REMIND_TIME", "0");
        } catch (Exception e) {
        }
    }
}
