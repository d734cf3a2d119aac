/*
 * Quit callback for the owning SDK instance: it tells the listener that the account is switching
 * and then reopens the channel login view.
 */
package com.norvaro.ronghesdk;

import com.ff.gamesdk.callback.FFQuitCallback;
import com.norvaro.ronghesdk.util.RhToastUtil;

class SwitchAccountQuitCallback implements FFQuitCallback {
    final TDRHSdkCommonMethod outer;
    SwitchAccountQuitCallback(TDRHSdkCommonMethod instance){
        this.outer=instance;
    }
    @Override
    public void onQuit() {
        // With no listener it only shows a toast and skips login.
        if(outer.listener==null){
            RhToastUtil.show("RhMethodListener不能为空");
            return;
        }
        outer.listener.onSwitchAccount();
        outer.login();
    }
}
