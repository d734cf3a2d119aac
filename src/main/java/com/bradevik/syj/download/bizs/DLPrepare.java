/*
 * Runs on a worker thread to prepare one download before its DLTask starts. It probes the URL
 * without following redirects, and on a 301 or 302 it takes the Location header as the real URL;
 * it then reports the not-found or delete cases to the listener. If the URL is not yet registered
 * in DLManager.sTaskDLing, it loads or rebuilds the stored TaskInfo and then either records it as
 * stopped or submits a DLTask to dlManager.mExecutor. An IOException, or an already registered URL
 * with no stop request, goes through onErrorDLPrepare.
 */
package com.bradevik.syj.download.bizs;

import android.os.Handler;

import com.bradevik.syj.download.cons.HttpConnPars;
import com.bradevik.syj.download.entities.DownloadInfo;
import com.bradevik.syj.download.entities.TaskInfo;
import com.bradevik.syj.download.interfaces.DLTaskListener;
import com.bradevik.syj.download.utils.FileUtil;
import com.bradevik.syj.download.utils.NetUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

//开启一个线程进行DLTask的初始化
class DLPrepare implements Runnable {
	final DLManager dlManager;
	private String url;
	private DLTaskListener listener;
	private String iconUrl;
	private String appName;
	private int mIsStop;
	private String dirPath;
	private String mVersionName;
	private Handler mHandler;
	
	/**
	 * Copies the item's values at construction, so run works from the values present when it was
	 * queued.
	 */
	DLPrepare(DLManager dlManager, DownloadInfo item,Handler handler,DLTaskListener listener) {
		this.dlManager = dlManager;
		this.url = item.getmUrl();
		this.dirPath = item.getDirPath();
		this.listener = listener;
		this.iconUrl = item.getIconUrl();
		this.appName = item.getAppName();
		this.mIsStop = item.getmIsStop();
		this.mVersionName = item.getmVersionName();
		this.mHandler = handler;
	}
	
	/**
	 * Stops the URL, removes it from sTaskDLing so a later request can register it again, then
	 * reports code 16 to the listener if there is one.
	 */
	private void onErrorDLPrepare(){
		dlManager.dlStop(url);
		DLManager.sTaskDLing.remove(url);
		if (listener != null) {
			listener.onError(16, url);
		}
	}
	
	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			conn = NetUtil.buildConnection(url);
			String realUrl=url;
			// Redirects are turned off so a 301 or 302 stays visible here and its Location header
			// can be kept as realUrl. DLTask later connects to realUrl, while url stays the key
			// used in the database and in sTaskDLing.
			conn.setInstanceFollowRedirects(false);
			 conn.setRequestProperty(HttpConnPars.REFERER.content, url);
			 if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP  
		                || conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM ) {  
						realUrl = conn.getHeaderField(HttpConnPars.LOCATION.content);
		       }else{
		    	   realUrl = url;
		       }
			 
			if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {//当返回404时，说明链接无效，不存在这个资源
				if (listener != null) {
					listener.onNotFound(url,realUrl);
				}
				return;
			}
			// A stop value of 32 ends preparation with onDelete before any database work.
			if(mIsStop==32){
				if (listener != null) {
					listener.onDelete(url,realUrl);
				}
				return;
			}
			// Only a URL that is not already registered gets prepared; for a registered one, only
			// a stop request with value 4 is handled below.
			if (!DLManager.sTaskDLing.containsKey(url)) {
				TaskInfo taskInfo = DLManager.sDBManager.queryTaskInfoByUrl(url);
			
				// The name comes from url and the version name, with slashes removed so it cannot
				// form a subdirectory under dirPath.
				String baseFileName = FileUtil.getFileNameFromUrl(url, mVersionName).replace("/", ""); //下载文件的文件名
				if (listener != null) {
					listener.onStart(baseFileName, url);
				}
				
				File localFile = new File(dirPath, baseFileName);		
				// TaskInfo is rebuilt when there is no row or the file is missing. A stored row
				// without its file is stale: it and its pieces are dropped, so the download
				// starts over from 0.
				if (taskInfo == null || (localFile != null && !localFile.exists())) {
					int progress = 0;
					int length = 0;
					if (taskInfo != null) {
						DLManager.sDBManager.deleteTaskInfo(url);
						DLManager.sDBManager.deleteThreadInfos(url);
					}
					taskInfo = new TaskInfo(FileUtil.createFile(dirPath, baseFileName), url,realUrl, progress, length,iconUrl,appName,mIsStop,mHandler);
				}
				// The stop value from the request overrides any stored one, so a value of 4 is
				// saved to the database and no DLTask is started.
				taskInfo.isStop=mIsStop;
				if(mIsStop==4){
					if (listener != null) {
						listener.onStop(4,url);
					}
					taskInfo.isStop=4;
					DLManager.sDBManager.updateTaskInfo(taskInfo);
					dlManager.dlStop(url);
				}else{
					DLTask task = new DLTask(dlManager, taskInfo, listener);
					dlManager.mExecutor.execute(task);
				}
			} else if(mIsStop==4){
				TaskInfo taskInfo = DLManager.sDBManager.queryTaskInfoByUrl(url);
				if(taskInfo !=null){
					if (listener != null) {
						listener.onStop(4,url);
					}
					taskInfo.isStop=4;
					DLManager.sDBManager.updateTaskInfo(taskInfo);
					dlManager.dlStop(url);
				}
			}else{
				onErrorDLPrepare();
			}
		} catch (IOException e) {
			e.printStackTrace();
			onErrorDLPrepare();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
