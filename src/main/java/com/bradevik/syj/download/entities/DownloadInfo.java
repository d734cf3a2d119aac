/*
 * Plain holder for one download request (url, target directory, icon url, app name, stop flag and
 * version name), with one getter and setter per field and no checks.
 */
package com.bradevik.syj.download.entities;

/**
 * 一次下载请求的参数，由DownloadListener填好交给DLService
 */
public class DownloadInfo {
	/**
	 * Stored as given with no null or format check.
	 */
	private String mUrl;
	private String dirPath;
	private String iconUrl;
	private String appName;
	/**
	 * An int flag, like TaskInfo.isStop and ThreadInfo.isStop; DLManager.dlStop sets the thread
	 * form of it to 1.
	 */
	private int mIsStop;
	private String mVersionName;

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public String getDirPath() {
		return dirPath;
	}

	public void setDirPath(String dirPath) {
		this.dirPath = dirPath;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getmIsStop() {
		return mIsStop;
	}

	public void setmIsStop(int mIsStop) {
		this.mIsStop = mIsStop;
	}

	public String getmVersionName() {
		return mVersionName;
	}

	public void setmVersionName(String mVersionName) {
		this.mVersionName = mVersionName;
	}
}
