/*
 * State of one download thread: its byte range, id and progress, saved by DBManager so the range
 * can be resumed.
 */
package com.bradevik.syj.download.entities;

import java.io.File;

/**
 * 一个下载线程负责的片段[start, end]，start随下载推进，由DBManager保存以便断点续传
 */
public class ThreadInfo {
	public File dlLocalFile;
	public String baseUrl;
	public String realUrl;
	public int start;
	public int end;
	public String id;
	public int progress;
	/**
	 * Neither a constructor parameter nor saved by DBManager, so it starts at 0. DLManager.dlStop
	 * sets it to 1.
	 */
	public int isStop;

	public ThreadInfo(File dlLocalFile, String baseUrl, String realUrl, int start, int end, String id, int progress) {
		this.dlLocalFile = dlLocalFile;
		this.baseUrl = baseUrl;
		this.realUrl = realUrl;
		this.start = start;
		this.end = end;
		this.id = id;
		this.progress = progress;
	}
}
