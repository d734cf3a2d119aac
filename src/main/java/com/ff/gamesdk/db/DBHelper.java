/*
 * Opens the app's SQLite database through SQLiteOpenHelper and builds its single script table;
 * SQLiteOpenHelper calls onCreate when the database is first created and onUpgrade when the stored
 * version is older than DB_VERSION.
 */
package com.ff.gamesdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ff.gamesdk.util.LogDebugger;

public class DBHelper extends SQLiteOpenHelper
{

	/** 数据库的名字 **/
	private static final String DB_NAME = "qwy.db";

	/** 数据库的版本号 **/
	private static final int DB_VERSION = 1;

	public DBHelper(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// 创建数据表
		try {
			// Errors are logged, not rethrown, so a failed create leaves the database without the
			// table.
			db.execSQL(DBConst.JS_TABLE_CREATE_SQL);
		} catch (Exception e) {
			// 打印异常信息
			LogDebugger.exception(e.getMessage());
		}
	}

	/**
	 * Drops the table and rebuilds it through onCreate, so every stored script row is lost on
	 * upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			
			
			// 删除表 
			db.execSQL(DBConst.JS_TABLE_UPGRADE_SQL);
			
			// 执行创建表
			onCreate(db);

		} catch (Exception e) {
			
			// 打印异常信息
			LogDebugger.exception(e.getMessage());
		}
	}
}
