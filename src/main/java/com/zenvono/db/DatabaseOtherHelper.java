package com.zenvono.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库其他版本数据库解释
 */
public class DatabaseOtherHelper  extends SQLiteOpenHelper {

	private static int VERSION = 1;
	private static String NAME = "zenvonoOther";
	
	public DatabaseOtherHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, NAME, factory, VERSION);
	}
	
	public DatabaseOtherHelper() {
		super(null, NAME, null, VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {

		 //统计滚动条
	     db.execSQL("CREATE TABLE if not exists StatisticScrollText(id INTEGER "
				+ "PRIMARY KEY AUTOINCREMENT," +
				"accessdate TEXT,"+
				"totalnum TEXT,"+
				"scrollid INTEGER)");
	     
	     //统计车站
	     db.execSQL("CREATE TABLE if not exists StatisticStation(id INTEGER "
				+ "PRIMARY KEY AUTOINCREMENT," +
				"stationid TEXT,"+
				"accessdate TEXT,"+
				"totalnum INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newVersion) {
		
		//如果升级版本时，可进行表或数据做增删改操作
		
	}
}
