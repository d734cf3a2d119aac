/*
 * Keeps finished downloads in their own SQLite database, one row per base url with the apk file,
 * package name, version code and finish time. Unlike DBManager it is not a singleton. Each query,
 * insert and delete closes the helper afterwards, and the next call reopens the database.
 */
package com.bradevik.syj.download.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradevik.syj.download.entities.TaskFinishInfo;

import java.io.File;

/**
 * 已下载完成的任务(按url)，再次点击时据此直接安装
 */
public class TaskFinishDao extends SQLiteOpenHelper {
	private static final String DB_NAME = "qql_download_finish.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "task_finish";

	/**
	 * The context is used as given, not reduced to the application context, so the helper keeps
	 * whatever context was supplied.
	 */
	public TaskFinishDao(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (base_url TEXT PRIMARY KEY, real_url TEXT, local_file TEXT, icon_url TEXT,"
				+ " app_name TEXT, package_name TEXT, version_code INTEGER, finish_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public TaskFinishInfo queryInfo(String url) {
		Cursor c = getReadableDatabase().query(TABLE, null, "base_url=?", new String[] { url }, null, null, null);
		try {
			// No row for the url gives null; the finally block still closes both the cursor and
			// the helper.
			if (!c.moveToFirst()) {
				return null;
			}
			TaskFinishInfo info = new TaskFinishInfo(new File(c.getString(c.getColumnIndexOrThrow("local_file"))), url,
					c.getString(c.getColumnIndexOrThrow("real_url")), c.getString(c.getColumnIndexOrThrow("icon_url")),
					c.getString(c.getColumnIndexOrThrow("app_name")), c.getString(c.getColumnIndexOrThrow("package_name")),
					c.getLong(c.getColumnIndexOrThrow("finish_time")));
			// versionCode is not a constructor parameter, so it is filled in separately from its
			// column.
			info.versionCode = c.getInt(c.getColumnIndexOrThrow("version_code"));
			return info;
		} finally {
			c.close();
			// Closing the helper after each read is safe to repeat, because getReadableDatabase
			// reopens it on the next call.
			close();
		}
	}

	public void insertInfo(TaskFinishInfo info) {
		ContentValues values = new ContentValues();
		values.put("base_url", info.baseUrl);
		values.put("real_url", info.realUrl);
		values.put("local_file", info.dlLocalFile.getAbsolutePath());
		values.put("icon_url", info.iconUrl);
		values.put("app_name", info.appName);
		values.put("package_name", info.packageName);
		values.put("version_code", info.versionCode);
		values.put("finish_time", info.finishTime);
		// base_url is the key, so inserting a url already stored is rejected and the old row kept;
		// call deleteInfo first to replace it.
		getWritableDatabase().insert(TABLE, null, values);
		close();
	}

	public void deleteInfo(String url) {
		getWritableDatabase().delete(TABLE, "base_url=?", new String[] { url });
		close();
	}
}
