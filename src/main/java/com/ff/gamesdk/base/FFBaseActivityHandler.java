/*
 * Dispatches FFBaseActivity's message codes on the activity's main-thread looper. It shows or
 * hides the progress overlay, shows the network error text, calls the refresh and topbar hooks,
 * and passes every other code to onHandleMessage.
 */
package com.ff.gamesdk.base;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

class FFBaseActivityHandler extends Handler {
   final FFBaseActivity activity;

    FFBaseActivityHandler(FFBaseActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        // After onDestroy every queued message, delayed ones included, is dropped, so no view or
        // hook is touched on a destroyed activity.
        if (activity.destroyFlag) {
            return;
        } else {
            switch (msg.what) {
                case FFBaseActivity.SHOW_PROGRESS:
                    if (activity.mProgressView != null) {
                        activity.mProgressView.setVisibility(View.VISIBLE);
                        activity.mProgressText.setText(activity.getStringId("ff_string_wait"));
                    }
                    break;
                case FFBaseActivity.REMOVE_PROGRESS:
                    activity.processingFlag = false;
                    if (activity.mProgressView != null) {
                        // Also cancels a pending delayed SHOW_PROGRESS, so a show posted with
                        // sendMessageDelayed cannot bring the overlay back after it was removed.
                        activity.mHandler.removeMessages(FFBaseActivity.SHOW_PROGRESS);
                        activity.mProgressView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case FFBaseActivity.REFRESH_LIST:
                    activity.onRefreshList();
                    break;
                case FFBaseActivity.REFRESH:
                    activity.onRefresh();
                    break;
                case FFBaseActivity.NETWORK_ERROR:
                    if (activity.mProgressView != null) {
                        activity.mProgressView.setVisibility(View.VISIBLE);
                        activity.mProgressText.setVisibility(View.VISIBLE);
                        activity.mProgressText.setText(activity.getStringId("ff_string_wait_error"));
                    }
                    break;
                case FFBaseActivity.UPDATE_UI:
                    activity.updateUI();
                    break;

                default:
                    activity.onHandleMessage(msg);
                    break;
            }
        }
    }
}
