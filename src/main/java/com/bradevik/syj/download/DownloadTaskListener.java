/*
 * Turns download-engine callbacks for one task into status calls on DLService: 1004 on start, 1006
 * on a connect code of 0, on error and on not-found, progress while running, and 1005 followed by
 * an install on finish. mUrl is set only in onStart, from refUrl, so callbacks that arrive before
 * onStart pass a null URL. onDelete removes the task's thread records, stops it, drops it from the
 * in-progress map and deletes its task record.
 */
package com.bradevik.syj.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bradevik.syj.download.bizs.DBManager;
import com.bradevik.syj.download.bizs.DLManager;
import com.bradevik.syj.download.daos.TaskFinishDao;
import com.bradevik.syj.download.entities.TaskFinishInfo;
import com.bradevik.syj.download.interfaces.DLTaskListener;
import com.bradevik.syj.download.utils.Util;

import java.io.File;

class DownloadTaskListener extends DLTaskListener {

        private final Context context;
        private final DLService service;
        private  String mUrl;

        DownloadTaskListener(DLService service, Context context) {
            this.service = service;
            this.context = context;
        }

        @Override
        public boolean onConnect(int code, String msg) {
            // Only connect code 0 is reported, as status 1006. Other codes go only to the
            // superclass.
            if (code == 0) {
                service.onDwonloadStatus(mUrl, 1006, 0);
            }
            return super.onConnect(code, msg);
        }

        @Override
        public void onDelete(String baseUrl, String refUrl) {
            super.onDelete(baseUrl, refUrl);
            // Thread records are cleared before the task is stopped and removed from the
            // in-progress map, and the task record is deleted last.
            DBManager.getInstance(context).deleteThreadInfos(baseUrl);
            DLManager.getInstance(context).dlStop(baseUrl);
            DLManager.getInstance(context).getsTaskDLing().remove(baseUrl);
            DBManager.getInstance(context).deleteTaskInfo(baseUrl);
        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            service.onDwonloadStatus(errMsg, 1006, 0);
        }

        @Override
        public void onFinish(File dlLocalFile, TaskFinishInfo info, int downloadProgress) {
            // The old finished record for the base URL is deleted before the new one is inserted,
            // so each base URL keeps at most one record.
            TaskFinishDao dao = new TaskFinishDao(context);
            TaskFinishInfo taskFinish = dao.queryInfo(info.baseUrl);
            dao.deleteInfo(info.baseUrl);
            if (dlLocalFile != null && dlLocalFile.exists()) {
                PackageManager manager = context.getPackageManager();
                PackageInfo packageInfo = manager.getPackageArchiveInfo(dlLocalFile.getPath(), PackageManager.GET_ACTIVITIES);
                // The package name and versionCode are read from the APK archive and overwrite the
                // values in info. This stored versionCode is what DownloadListener.clickListener
                // compares before installing.
                if (packageInfo != null) {
                    info.packageName = packageInfo.packageName;
                    info.versionCode = packageInfo.versionCode;
                }
            }
            dao.insertInfo(info);
            service.onDwonloadStatus(mUrl, 1005, downloadProgress);
            // The record is looked up by mUrl, the refUrl saved in onStart.
            Util.installApkO(context, dao.queryInfo(mUrl).dlLocalFile);
        }

        @Override
        public void onNotFound(String errorPath, String positionUrl) {
            super.onNotFound(errorPath, positionUrl);
            service.onDwonloadStatus(errorPath, 1006, 0);
        }

        @Override
        public void onProgress(int progress, int fileLength, int downloaded, int speed, boolean isStop) {
            // Progress is forwarded only while the task is running. A callback flagged as stopped
            // returns without updating anything, whatever isDlStop reports.
            if (isStop) {
                if (DLManager.getInstance(context).isDlStop(mUrl)){
                    return;
                }
            } else {
                service.updateDownProgress(progress, fileLength, downloaded, mUrl, speed);
            }
        }

        @Override
        public void onStart(String baseUrl, String refUrl) {
            super.onStart(baseUrl, refUrl);
            // mUrl is stored here for the later progress, connect and finish callbacks.
            mUrl = refUrl;
            service.onDwonloadStatus(refUrl, 1004, 0);
        }

        @Override
        public void onStop(int errCode, String errMsg) {
            super.onStop(errCode, errMsg);
        }
    }
