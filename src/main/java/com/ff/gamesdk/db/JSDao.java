/*
 * Saves, reads, replaces and removes script text in the script table, keyed by MD5Util.md5 of the
 * first parameter rather than the raw name. Each method locks on the class, opens the writable
 * database, runs one statement with bound arguments and closes it, so calls from separate
 * instances run one at a time and no connection is kept between calls. Failures are logged and
 * swallowed.
 */
package com.ff.gamesdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.MD5Util;

public class JSDao extends BaseDBDao
{
	/**
	 * Holds only the connection of the call in progress; each locked method reassigns and closes
	 * it.
	 */
	private SQLiteDatabase mDb;
	
	public JSDao(Context context)
	{
		super(context);
	}

	/**
	 * 数据库插入操作 
	 */
	@Override
	public void insertInfo(final String... params)
	{
		// 同步锁
		synchronized (JSDao.class)
		{
			try
			{

				// Needs both key and content; with fewer than two parameters nothing is written.
				// Inserting the same key twice adds a second row, as the file-name column has no
				// unique constraint.
				if (params != null && params.length > 1) {
					
					// js文件内容
					final String content = params[1];
			
					// 生成js文件名
					final String fileName = MD5Util.md5(params[0]);
					
					// 打开数据库
					mDb = mDBHelper.getWritableDatabase();

					mDb.execSQL("INSERT INTO " + DBConst.JS_TABLE_NAME + "(" + DBConst.JS_FILE_NAME + ", " + DBConst.JS_CONTENT + ") values (?,?)", new Object[] { fileName, content });
					
					// 关闭数据库连接
					mDb.close();
				}

			} catch (Exception e) {
				
				// 打印异常信息
				LogDebugger.exception(e.getMessage());
			}
		}
	}
	

	/**
	 * 数据库查询操作 
	 */
	@Override
	public String queryInfo(final String... params)
	{
		// 同步锁
		synchronized (JSDao.class)
		{
			// Returned unchanged when the key is absent, params are empty or the query fails, so
			// callers cannot tell a missing row from empty content.
			String info = "";
			
			try {
				
				if (params != null && params.length > 0) {
					
					// 生成js文件名
					final String fileName = MD5Util.md5(params[0]);
					
					// 打开数据库
					mDb = mDBHelper.getWritableDatabase();
					
					// 执行查询
					Cursor cursor = mDb.rawQuery("SELECT " + DBConst.JS_CONTENT + " FROM " + DBConst.JS_TABLE_NAME + " WHERE " + DBConst.JS_FILE_NAME + "=?" , new String[]{fileName});
					
					// If the key has several rows, only the first is read.
					if (cursor.moveToFirst()) {
						
						info = cursor.getString(0 );
					} 
					
					cursor.close();
					
					// 关闭数据库
					mDb.close();
				}
			} catch (Exception e) {
				
				// 打印异常信息
				LogDebugger.exception(e.getMessage());
			}
			return info;
		}
	}
	

	/**
	 * 数据库更新操作 
	 */
	@Override
	public void updateInfo(final String... params)
	{
		// 同步锁
		synchronized (JSDao.class)
		{
			try
			{

				if (params != null && params.length > 1) {
				
					// js文件内容
					final String content = params[1];
		
					// 生成js文件名
					final String fileName = MD5Util.md5(params[0]);
				
					// 打开数据库
					mDb = mDBHelper.getWritableDatabase();

					// Changes nothing when no row has this key; no row is inserted.
					mDb.execSQL("UPDATE " + DBConst.JS_TABLE_NAME + " SET " + DBConst.JS_CONTENT + "=?  WHERE " + DBConst.JS_FILE_NAME + "=?", new Object[] { content, fileName });
				
					// 关闭数据库连接
					mDb.close();
				}

			} catch (Exception e) {
			
				// 打印异常信息
				LogDebugger.exception(e.getMessage());
			}
		}
	}
	

	/**
	 * 数据库删除操作 
	 */
	@Override
	public void deleteInfo(final String... params)
	{
		// 同步锁
		synchronized (JSDao.class)
		{
			try
			{
				if (params != null && params.length > 0) {
				
					// 获取js文件名
					final String fileName = MD5Util.md5(params[0]);
				
					// 打开数据库
					mDb = mDBHelper.getWritableDatabase();
				
					// 删除数据
					mDb.execSQL("DELETE FROM " + DBConst.JS_TABLE_NAME + " WHERE " + DBConst.JS_FILE_NAME + "=?", new String[]{fileName});
				
					// 关闭数据库连接
					mDb.close();
				}

			} catch (Exception e) {
			
				// 打印异常信息
				LogDebugger.exception(e.getMessage());
			}
		}
	}
}
