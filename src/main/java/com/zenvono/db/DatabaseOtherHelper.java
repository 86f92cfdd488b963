package com.zenvono.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvono.ZenvoNo;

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
		super(ZenvoNo.getInstance(), NAME, null, VERSION);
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

	     //消息
	     db.execSQL("CREATE TABLE if not exists NotificationDB(id INTEGER "
				+ "PRIMARY KEY AUTOINCREMENT," +
				"nid INTEGER,"+
				"appid INTEGER,"+
				"title VARCHAR,"+
				"type INTEGER,"+
				"platform INTEGER,"+
				"text TEXT,"+
				"createdate VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newVersion) {
		
		//如果升级版本时，可进行表或数据做增删改操作
		
	}
}
