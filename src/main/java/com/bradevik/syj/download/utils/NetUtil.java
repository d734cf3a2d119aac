/*
 * Builds HTTP connections with fixed timeouts and identity encoding, and classifies the active
 * network as none, WIFI or other.
 */
package com.bradevik.syj.download.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtil {
	/**
	 * Values are in milliseconds: 10 s to connect and 20 s of read silence before a
	 * SocketTimeoutException.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;

	public static HttpURLConnection buildConnection(String url) throws IOException {
		// openConnection does not connect yet, so callers can still set Range or other headers
		// before the request goes out.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		// 不要gzip，getContentLength才是文件的长度，Range才按文件的字节算
		conn.setRequestProperty("Accept-Encoding", "identity");
		return conn;
	}

	/**
	 * 0：没有网络，1：WIFI，5：其他(非WIFI)网络
	 */
	public static int getNetWorkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that exists but is not connected counts as no network, returning 0.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		return 5;
	}
}
