/*
 * HTTP header names used by the downloader; each constant keeps its header text in content.
 */
package com.bradevik.syj.download.cons;

/**
 * 下载时用到的http头
 */
public enum HttpConnPars {
	REFERER("Referer"), LOCATION("Location");

	public final String content;

	HttpConnPars(String content) {
		this.content = content;
	}
}
