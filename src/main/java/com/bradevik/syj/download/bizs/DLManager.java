/*
 * Entry point of the downloader. dlStart queues a DLPrepare on a cached thread pool. Two static
 * maps record running tasks and their threads by url, and dlStop removes both entries and flags
 * each thread with isStop = 1. A url counts as stopped whenever it is absent from sTaskDLing.
 */
package com.bradevik.syj.download.bizs;

import android.content.Context;

import com.bradevik.syj.download.entities.DownloadInfo;
import com.bradevik.syj.download.interfaces.DLTaskListener;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载的入口：DLPrepare、DLTask和各DLThread都在mExecutor里运行
 */
public class DLManager {
	private static DLManager sManager;
	/**
	 * Static but set in the constructor, so it stays null until getInstance has run once.
	 */
	static DBManager sDBManager;
	/** 正在下载的任务，按url */
	static final ConcurrentHashMap<String, DLTask> sTaskDLing = new ConcurrentHashMap<String, DLTask>();
	/** 各任务正在运行的下载线程，按url */
	static final Hashtable<String, List<DLTask.DLThread>> mThreadDLing = new Hashtable<String, List<DLTask.DLThread>>();

	final Context context;
	/**
	 * Cached pool: each execute reuses an idle thread or starts a new one, with no upper limit.
	 */
	final ExecutorService mExecutor = Executors.newCachedThreadPool();

	private DLManager(Context context) {
		this.context = context.getApplicationContext();
		sDBManager = DBManager.getInstance(context);
	}

	public static synchronized DLManager getInstance(Context context) {
		if (sManager == null) {
			sManager = new DLManager(context);
		}
		return sManager;
	}

	public void dlStart(DownloadInfo info, DLTaskListener listener) {
		mExecutor.execute(new DLPrepare(this, info, null, listener));
	}

	/**
	 * 停下url的各下载线程，它们各自把断点存进数据库
	 */
	public void dlStop(String url) {
		// Removed first so isDlStop returns true at once, before the threads have seen their flag.
		sTaskDLing.remove(url);
		List<DLTask.DLThread> threads = mThreadDLing.remove(url);
		if (threads != null) {
			for (DLTask.DLThread thread : threads) {
				thread.info.isStop = 1;
			}
		}
	}

	public boolean isDlStop(String url) {
		return !sTaskDLing.containsKey(url);
	}

	public Map<String, DLTask> getsTaskDLing() {
		return sTaskDLing;
	}
}
