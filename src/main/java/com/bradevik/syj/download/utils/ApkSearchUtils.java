package com.bradevik.syj.download.utils;

/**
 * DownloadListener持有的apk查找工具；下载流程不调用它的任何方法
 */
public class ApkSearchUtils {
}
