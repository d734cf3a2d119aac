package com.bradevik.syj.download;

import android.content.Context;
import android.content.Intent;

import com.bradevik.syj.download.bizs.DLManager;
import com.bradevik.syj.download.entities.DownloadInfo;
import com.bradevik.syj.download.utils.Util;

/**
 * Starts downloads and passes their status and progress to the url's DownloadListener.
 */
public class DLService {
    private static DLService sService;

    public static synchronized DLService instance() {
        if (sService == null) {
            sService = new DLService();
        }
        return sService;
    }

    public void onStartDownload(Context context, DownloadInfo info) {
        DLManager.getInstance(context).dlStart(info, new DownloadTaskListener(this, context));
    }

    /**
     * status is the Handler message: 1004 started, 1005 finished (sent on as 5), 1006 error.
     */
    public void onDwonloadStatus(String url, int status, int progress) {
        DownloadListener listener = Util.DownloadListenerMap.get(url);
        if (listener == null) {
            return;
        }
        if (status == 1005) {
            listener.updateDownFinish();
        } else {
            listener.getmHandler().sendEmptyMessage(status);
        }
    }

    /**
     * progress in percent, fileLength and downloaded in bytes, speed in bytes per second.
     */
    public void updateDownProgress(int progress, int fileLength, int downloaded, String url, int speed) {
        DownloadListener listener = Util.DownloadListenerMap.get(url);
        if (listener == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("progress", progress);
        intent.putExtra("fileLength", fileLength);
        intent.putExtra("downloaded", downloaded);
        intent.putExtra("speed", speed);
        listener.updateDownProgress(intent);
    }
}
