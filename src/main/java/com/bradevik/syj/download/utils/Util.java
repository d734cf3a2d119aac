/*
 * Holds the url-to-DownloadListener map that download status and progress pass through. It also
 * launches the system installer for a downloaded apk and formats SHA-256 hashes as hex.
 */
package com.bradevik.syj.download.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.bradevik.syj.download.DownloadListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Util {
	/**
	 * 每个下载地址对应的DownloadListener，下载的状态和进度经它发给界面
	 */
	public static Map<String, DownloadListener> DownloadListenerMap = new ConcurrentHashMap<String, DownloadListener>();

	/**
	 * 调起系统安装界面；7.0起file://不能交给别的应用，改用本应用的FileProvider(见AndroidManifest.xml)
	 */
	public static void installApkO(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// The authority must match a FileProvider declared under this name, or getUriForFile
			// throws IllegalArgumentException.
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".download.fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK lets a non-Activity context, such as the application context, start the
		// installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static String digestSHA256(String text) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Each byte becomes two lowercase hex digits, negative bytes included, so the result
			// is always 64 characters.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
