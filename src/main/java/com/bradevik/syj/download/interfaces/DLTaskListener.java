/*
 * Callback base class for a download task. Every method is a no-op, so a listener overrides only
 * the events it needs.
 */
package com.bradevik.syj.download.interfaces;

import com.bradevik.syj.download.entities.TaskFinishInfo;

import java.io.File;

/**
 * 下载任务的回调，默认什么都不做，子类按需覆盖
 */
public class DLTaskListener {

	/**
	 * 网络检查的结果：type为0时没有网络，为5时是非WIFI网络；返回是否继续下载
	 */
	public boolean onConnect(int type, String msg) {
		// Defaults to true, so a listener that does not override this never halts a download at
		// the network check.
		return true;
	}

	public void onStart(String fileName, String url) {
	}

	public void onProgress(int progress, int fileLength, int downloaded, int speed, boolean isStop) {
	}

	public void onStop(int code, String url) {
	}

	public void onFinish(File file, TaskFinishInfo info, int fileLength) {
	}

	public void onError(int code, String url) {
	}

	/**
	 * 下载地址返回404
	 */
	public void onNotFound(String url, String realUrl) {
	}

	public void onDelete(String url, String realUrl) {
	}
}
