/*
 * Mutable state of one download task, keyed by baseUrl. DBManager saves every field except
 * mHandler.
 */
package com.bradevik.syj.download.entities;

import android.os.Handler;

import java.io.File;

/**
 * 一个下载任务(一个url)的信息，progress和length以字节计，由DBManager保存
 */
public class TaskInfo {
	public File dlLocalFile;
	public String baseUrl;
	/**
	 * Kept apart from baseUrl; DBManager finds and updates task rows only by baseUrl.
	 */
	public String realUrl;
	public int progress;
	public int length;
	public String iconUrl;
	public String appName;
	public int isStop;
	/**
	 * Not persisted, so a task read back from the database carries null here.
	 */
	public Handler mHandler;

	public TaskInfo(File dlLocalFile, String baseUrl, String realUrl, int progress, int length, String iconUrl,
			String appName, int isStop, Handler mHandler) {
		this.dlLocalFile = dlLocalFile;
		this.baseUrl = baseUrl;
		this.realUrl = realUrl;
		this.progress = progress;
		this.length = length;
		this.iconUrl = iconUrl;
		this.appName = appName;
		this.isStop = isStop;
		this.mHandler = mHandler;
	}
}
