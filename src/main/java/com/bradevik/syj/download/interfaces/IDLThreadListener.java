/*
 * Single callback through which a download thread reports bytes to its task.
 */
package com.bradevik.syj.download.interfaces;

/**
 * 下载线程向所属任务报告新下载的字节数
 */
public interface IDLThreadListener {
	void onThreadProgress(int progress);
}
