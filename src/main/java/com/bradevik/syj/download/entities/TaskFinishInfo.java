/*
 * Record of one finished download as stored and read back by TaskFinishDao; all fields are public
 * and mutable.
 */
package com.bradevik.syj.download.entities;

import java.io.File;

/**
 * 一个已下载完成的任务，由TaskFinishDao保存；packageName和versionCode取自下载好的apk
 */
public class TaskFinishInfo {
	public File dlLocalFile;
	public String baseUrl;
	public String realUrl;
	public String iconUrl;
	public String appName;
	public String packageName;
	/**
	 * Not set by the constructor, so it stays 0 until assigned; TaskFinishDao.queryInfo fills it
	 * from the row.
	 */
	public int versionCode;
	/**
	 * Saved to and read from the finish_time column as a long.
	 */
	public long finishTime;

	public TaskFinishInfo(File dlLocalFile, String baseUrl, String realUrl, String iconUrl, String appName,
			String packageName, long finishTime) {
		this.dlLocalFile = dlLocalFile;
		this.baseUrl = baseUrl;
		this.realUrl = realUrl;
		this.iconUrl = iconUrl;
		this.appName = appName;
		this.packageName = packageName;
		this.finishTime = finishTime;
	}
}
