/*
 * Holds the table and column names and the create and drop SQL for the one table that stores
 * script content against a file name.
 */
package com.ff.gamesdk.db;

/**
 * The two SQL strings are built once, when the class loads, so later changes to the non-final name
 * fields do not alter them.
 */
public class DBConst
{
	/**唯一Id**/
	public static final String _ID = "_id";
	
	/**js表名*/
	public static String JS_TABLE_NAME = "js_table_name";
	
	/**js保存的文件名*/
	public static String JS_FILE_NAME = "js_file_name";
	
	/**js文件内容*/
	public static String JS_CONTENT = "js_content";

	/**创建表的SQL**/
	public static String JS_TABLE_CREATE_SQL = ("CREATE TABLE "+ JS_TABLE_NAME+"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + JS_FILE_NAME + " CHAR, " + JS_CONTENT + " CHAR) ");
	
	/**删除表的SQL**/
	public static final String JS_TABLE_UPGRADE_SQL = "DROP TABLE IF EXISTS " + JS_TABLE_NAME;
}
