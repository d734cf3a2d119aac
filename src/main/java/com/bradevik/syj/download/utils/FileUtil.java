/*
 * Decides where a downloaded apk is saved and under what name, and creates the directory and file.
 */
package com.bradevik.syj.download.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtil {
	private Context mContext;

	public FileUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * 下载目录：应用自己的外部存储下的Download，不需要存储权限
	 */
	public String qqlSdkDownloadPath() {
		// getExternalFilesDir returns null when external storage is unavailable, and then this
		// call throws NullPointerException.
		return mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
	}

	/**
	 * 由url最后一段和版本名得到文件名，如 http://host/game.apk?x=1 与 1.2 得到 game_1.2.apk
	 */
	public static String getFileNameFromUrl(String url, String versionName) {
		// Only the part before the first ? is used, so query strings never reach the name; a url
		// with no slash keeps its whole path.
		String path = url.split("\\?")[0];
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (name.endsWith(".apk")) {
			// One trailing .apk is stripped so it is not doubled; other names just get
			// _version.apk appended.
			name = name.substring(0, name.length() - ".apk".length());
		}
		return name + "_" + versionName + ".apk";
	}

	public static File createFile(String dirPath, String fileName) throws IOException {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			// An existing directory and file are reused as they are, so a partly downloaded file
			// stays in place.
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}
}
