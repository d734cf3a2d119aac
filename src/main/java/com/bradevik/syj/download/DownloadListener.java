/*
 * Binds a clickable view to one download URL. A click records the listener in a shared map keyed
 * by that URL, and sends message 1004 to the caller's handler if the view is a Button. Then, on
 * the UI thread, it either installs an APK already recorded as finished for the same version or
 * starts a new download through DLService. The Context must be an Activity, because the permission
 * request and every runOnUiThread call cast it. Progress, finish and pause reach the caller only
 * as handler messages (what 3, 5, 1005, 1009).
 */
package com.bradevik.syj.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.bradevik.syj.download.daos.TaskFinishDao;
import com.bradevik.syj.download.entities.DownloadInfo;
import com.bradevik.syj.download.entities.TaskFinishInfo;
import com.bradevik.syj.download.utils.ApkSearchUtils;
import com.bradevik.syj.download.utils.FileUtil;
import com.bradevik.syj.download.utils.Util;

import java.io.Serializable;

public class DownloadListener implements View.OnClickListener,Serializable {
    /**
     * Read through getmContext and cast to Activity by every method that posts to the UI thread,
     * so replacing it with setmContext must keep it an Activity.
     */
    Context mContext;
    private Handler mHandler;
    private Handler updateButtonHandler;
    private FileUtil mFileUtil;
    private ApkSearchUtils mUtils;
    /**
     * Copied into the progress bundle under "positionUrl" so the handler can tell which item the
     * progress belongs to.
     */
    private String position;
    private int mProgress;
    private String packageName;
    private String iconUrl;
    private String appName;
    private String mUrl;
    private int isStop;
    private String mVersionName;
    private int versionCode;
    /**
     * iconUrl and appName start empty and are copied as they are into each DownloadInfo built by
     * setDownloading.
     */
    public DownloadListener(Context context,
                            String url, String versionName, int versionCode, Handler handler) {
        this.updateButtonHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
            }
        };
        this.mHandler = handler;
        this.mUrl = url;
        this.iconUrl = "";
        this.appName = "";
        this.mVersionName = versionName;
        this.versionCode = versionCode;
        this.mContext = context;

        try {

            // If write access is missing, both write and read access are requested with request
            // code 1. A non-Activity context makes the cast throw; that is caught and printed, and
            // construction still goes on.
            if (ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mFileUtil = new FileUtil(this.mContext);

    }

    @Override
    public void onClick(final View v) {
        try {
            // The first listener registered for a URL stays in the map, and later listeners for
            // the same URL do not replace it.
            if (!Util.DownloadListenerMap.containsKey(mUrl)) {
                Util.DownloadListenerMap.put(mUrl, this);
            }

            // Only Button views trigger message 1004; other views go straight to the click logic.
            if (v instanceof Button) {

                Message msg = mHandler.obtainMessage();
                msg.what = 1004;
                mHandler.sendMessage(msg);

            }

            ((Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Exceptions from install or download start are caught here, so a failed
                        // click does not propagate out of the UI-thread runnable.
                        clickListener(v, mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs only when a finished record exists and its versionCode equals the one given at
     * construction. For example, a record with 12 and a listener with 13 starts a fresh download
     * instead. The record is queried a second time to get the file path.
     */
    public void clickListener(View v, Context context) {
        TaskFinishDao dao = new TaskFinishDao(context);
        TaskFinishInfo taskFinish = dao.queryInfo(mUrl);
        if (taskFinish != null && taskFinish.versionCode == versionCode) {
            Util.installApkO(context, dao.queryInfo(mUrl).dlLocalFile);
            mHandler.sendEmptyMessage(1005);
        } else {
            setDownloading(context);
        }
    }

    /**
     * Only posts message 1009 to the handler on the UI thread.
     */
    public void pauseDownload(String url) {
        ((Activity) getmContext()).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(1009);
            }
        });
    }

    /**
     * The download directory comes from FileUtil. The service receives the listener's own mContext
     * rather than the context argument.
     */
    public void setDownloading(Context context) {
        DownloadInfo info = new DownloadInfo();
        info.setmUrl(mUrl);
        info.setDirPath(mFileUtil.qqlSdkDownloadPath());
        info.setIconUrl(iconUrl);
        info.setAppName(appName);
        info.setmIsStop(isStop);
        info.setmVersionName(mVersionName);
        DLService.instance().onStartDownload(mContext, info);
    }

    public void updateButtonText(final String valueName) {
        ((Activity) getmContext()).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                setDownButton(valueName);
            }
        });
    }
    public void downloadUrlNotFount(String url) {
        ((Activity) getmContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }
    public void setDownButton(String valueName) {
    }

    public void updateDownProgress(Intent intent) {
        Message m = new Message();
        // The intent's extras bundle is reused as the message data. If the intent has no extras,
        // putString throws on the null bundle, the exception is caught, and no message is sent.
        Bundle b = intent.getExtras();
        try {
            m.what = 3;
            b.putString("positionUrl", position);
            m.setData(b);
            mHandler.sendMessage(m);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends what 5 with no data attached.
     */
    public void updateDownFinish() {
        Message m = new Message();
        m.what = 5;
        mHandler.sendMessage(m);
    }

    public void checkUpdatePending() {

    }

    public void setPackagername(String packageName) {
        this.packageName = packageName;
    }

    private void sendBroad(Context mContext, String mUrl) {

    }

    public int getmProgress() {
        return this.mProgress;
    }

    public void setmProgress(int mProgress) {
        this.mProgress = mProgress;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setIsStop(int isStop) {
        this.isStop = isStop;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

}
