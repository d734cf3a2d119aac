package com.ff.gamesdk.db;

import android.content.Context;

import com.ff.gamesdk.util.LogDebugger;

/**
 * Each subclass decides what each position in the string varargs means.
 */
public abstract class BaseDBDao<T> {

	/** 获取DBHelper **/
	protected DBHelper mDBHelper;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public BaseDBDao(Context context) {

		// If the helper cannot be built, mDBHelper stays null and later calls only log the
		// exception.
		try {
			mDBHelper = new DBHelper(context);
		} catch (Exception e) {

			// 打印异常信息
			LogDebugger.exception(e.getMessage());
		}
	}

	/**
	 *  插入数据
	 * @param params 通用接口参数
	 * */
	public abstract void insertInfo(String... params);

	/** 更新数据
	 * @param params 通用接口参数
	 * */
	public abstract void updateInfo(String... params);

	/** 查询数据
	 * @param params 通用接口参数
	 * */
	public abstract String queryInfo(String... params);

	/** 删除数据
	 * @param params 通用接口参数
	 * */
	public abstract void deleteInfo(String... params);

	/** 关闭数据库连接 **/
	public void close() {
		try {
			mDBHelper.close();

		} catch (Exception e) {
			
			// 打印异常信息
			LogDebugger.exception(e.getMessage());
		}
	}
}
