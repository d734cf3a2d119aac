/*
 * Persists unfinished downloads in SQLite. Each base url has one task_info row with the local
 * file, resolved url, bytes done, total length and stop flag. Each thread id has one thread_info
 * row with its byte range and progress. getInstance hands every caller the same helper. Insert
 * methods write the key columns once, and updates rewrite only the columns built by taskValues or
 * threadValues. As a result, a row's key (and, for a thread, its url and file) stays as first
 * inserted. Queries rebuild TaskInfo and ThreadInfo objects from the rows.
 */
package com.bradevik.syj.download.bizs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradevik.syj.download.entities.TaskInfo;
import com.bradevik.syj.download.entities.ThreadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 保存下载中的任务(按url)和各线程的断点(按id)，下次可从断点继续下载
 */
public class DBManager extends SQLiteOpenHelper {
	private static final String DB_NAME = "qql_download.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_TASK = "task_info";
	private static final String TABLE_THREAD = "thread_info";
	private static DBManager sManager;

	/**
	 * The application context is used so the long-lived singleton never holds on to a caller's
	 * Activity.
	 */
	private DBManager(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
	}

	public static synchronized DBManager getInstance(Context context) {
		if (sManager == null) {
			sManager = new DBManager(context);
		}
		return sManager;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// base_url is the primary key, so inserting a url that already has a row is rejected
		// (insert returns -1) rather than replacing it; use updateTaskInfo for an existing task.
		db.execSQL("CREATE TABLE " + TABLE_TASK + " (base_url TEXT PRIMARY KEY, real_url TEXT, local_file TEXT,"
				+ " progress INTEGER, length INTEGER, icon_url TEXT, app_name TEXT, is_stop INTEGER)");
		// There is no foreign key to task_info, so deleteTaskInfo leaves a task's thread rows in
		// place unless deleteThreadInfos is also called with the same url.
		db.execSQL("CREATE TABLE " + TABLE_THREAD + " (id TEXT PRIMARY KEY, base_url TEXT, real_url TEXT,"
				+ " local_file TEXT, start_pos INTEGER, end_pos INTEGER, progress INTEGER)");
	}

	/**
	 * Empty, so raising DB_VERSION would run this and leave the existing tables and columns
	 * exactly as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertTaskInfo(TaskInfo info) {
		ContentValues values = taskValues(info);
		// The key is added only on insert; taskValues leaves it out, so an update can never move a
		// row to another url.
		values.put("base_url", info.baseUrl);
		getWritableDatabase().insert(TABLE_TASK, null, values);
	}

	public void updateTaskInfo(TaskInfo info) {
		// If no row has this url, zero rows change and nothing reports it.
		getWritableDatabase().update(TABLE_TASK, taskValues(info), "base_url=?", new String[] { info.baseUrl });
	}

	public void deleteTaskInfo(String url) {
		getWritableDatabase().delete(TABLE_TASK, "base_url=?", new String[] { url });
	}

	public TaskInfo queryTaskInfoByUrl(String url) {
		Cursor c = getReadableDatabase().query(TABLE_TASK, null, "base_url=?", new String[] { url }, null, null, null);
		try {
			// No row for the url gives null; the finally block still closes the cursor.
			if (!c.moveToFirst()) {
				return null;
			}
			// The Handler is not stored, so a task read back always has mHandler null.
			return new TaskInfo(new File(c.getString(c.getColumnIndexOrThrow("local_file"))), url,
					c.getString(c.getColumnIndexOrThrow("real_url")), c.getInt(c.getColumnIndexOrThrow("progress")),
					c.getInt(c.getColumnIndexOrThrow("length")), c.getString(c.getColumnIndexOrThrow("icon_url")),
					c.getString(c.getColumnIndexOrThrow("app_name")), c.getInt(c.getColumnIndexOrThrow("is_stop")), null);
		} finally {
			// Closing in finally releases the cursor on both returns and also when
			// getColumnIndexOrThrow throws for a missing column.
			c.close();
		}
	}

	public void insertThreadInfo(ThreadInfo info) {
		ContentValues values = threadValues(info);
		// Id, urls and file are written only here; later updates through threadValues touch only
		// start, end and progress.
		values.put("id", info.id);
		values.put("base_url", info.baseUrl);
		values.put("real_url", info.realUrl);
		values.put("local_file", info.dlLocalFile.getAbsolutePath());
		getWritableDatabase().insert(TABLE_THREAD, null, values);
	}

	public void updateThreadInfo(ThreadInfo info) {
		getWritableDatabase().update(TABLE_THREAD, threadValues(info), "id=?", new String[] { info.id });
	}

	public void deleteThreadInfoById(String id) {
		getWritableDatabase().delete(TABLE_THREAD, "id=?", new String[] { id });
	}

	/**
	 * Removes every thread row of one task in a single statement, matched on base_url.
	 */
	public void deleteThreadInfos(String url) {
		getWritableDatabase().delete(TABLE_THREAD, "base_url=?", new String[] { url });
	}

	public ThreadInfo queryThreadInfoById(String id) {
		List<ThreadInfo> infos = queryThreads("id=?", id);
		// id is the primary key, so the list holds at most one row; an empty list becomes null.
		return infos.isEmpty() ? null : infos.get(0);
	}

	public List<ThreadInfo> queryThreadInfos(String url) {
		return queryThreads("base_url=?", url);
	}

	/**
	 * selection must contain exactly one ? for arg. orderBy is null, so rows come back in no
	 * guaranteed order.
	 */
	private List<ThreadInfo> queryThreads(String selection, String arg) {
		List<ThreadInfo> infos = new ArrayList<ThreadInfo>();
		Cursor c = getReadableDatabase().query(TABLE_THREAD, null, selection, new String[] { arg }, null, null, null);
		try {
			while (c.moveToNext()) {
				// Arguments follow ThreadInfo's constructor order: file, base url, real url,
				// start, end, id, progress. Swapping two of the same type would mix columns
				// silently.
				infos.add(new ThreadInfo(new File(c.getString(c.getColumnIndexOrThrow("local_file"))),
						c.getString(c.getColumnIndexOrThrow("base_url")), c.getString(c.getColumnIndexOrThrow("real_url")),
						c.getInt(c.getColumnIndexOrThrow("start_pos")), c.getInt(c.getColumnIndexOrThrow("end_pos")),
						c.getString(c.getColumnIndexOrThrow("id")), c.getInt(c.getColumnIndexOrThrow("progress"))));
			}
		} finally {
			c.close();
		}
		return infos;
	}

	/**
	 * Shared by insert and update. dlLocalFile must be non-null, or getAbsolutePath throws
	 * NullPointerException.
	 */
	private static ContentValues taskValues(TaskInfo info) {
		ContentValues values = new ContentValues();
		values.put("real_url", info.realUrl);
		values.put("local_file", info.dlLocalFile.getAbsolutePath());
		values.put("progress", info.progress);
		values.put("length", info.length);
		values.put("icon_url", info.iconUrl);
		values.put("app_name", info.appName);
		values.put("is_stop", info.isStop);
		return values;
	}

	/**
	 * start moves forward as a thread downloads, so each update stores a fresh resume point for
	 * that thread.
	 */
	private static ContentValues threadValues(ThreadInfo info) {
		ContentValues values = new ContentValues();
		values.put("start_pos", info.start);
		values.put("end_pos", info.end);
		values.put("progress", info.progress);
		return values;
	}
}
