/*
 * Lazily shares one DatabaseOtherHelper through instance(). Constructing a DataBaseOther replaces
 * that shared helper with a new one and opens a writable database from it into db.
 */
package com.zenvono.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 其他数据库
 * 
 */
public class DataBaseOther extends DatabaseOtherHelper {
	private static DatabaseOtherHelper openHelper;

	public SQLiteDatabase db;
	/**
	 * 
	 * @Title: instance
	 * @Description: 单例模式
	 * @return DatabaseOtherHelper 返回类型
	 */
	public static DatabaseOtherHelper instance() {
		if (null == openHelper) {
			openHelper = new DatabaseOtherHelper();
		}
		return openHelper;
	}

	public DataBaseOther() {
		super();
		openHelper = new DatabaseOtherHelper();
		db = openHelper.getWritableDatabase();
	}

}
