/*
 * Opens a separate SQLite database, with the fixed name NAME and schema version VERSION, that
 * holds app-side data. Its tables cover offline line-map downloads, collected stations, ride plans
 * and shops, shop read flags, scroll-text and station statistics, and notifications. onCreate
 * builds all of these tables when the database file is first created. onUpgrade does nothing, so
 * raising VERSION by itself leaves existing tables as they are.
 */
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
	
	/**
	 * The name and version arguments are ignored, and the fixed NAME and VERSION are always passed
	 * on, so every instance opens the same database.
	 */
	public DatabaseOtherHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, NAME, factory, VERSION);
	}
	
	/**
	 * Takes its context from ZenvoNo.getInstance(), so it can be built in code that holds no
	 * Context of its own.
	 */
	public DatabaseOtherHelper() {
		super(ZenvoNo.getInstance(), NAME, null, VERSION);
	}
	
	/**
	 * Runs only when the database file is first created; IF NOT EXISTS also turns each statement
	 * into a no-op for a table that is already there.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	     //离线站图：线路表及站点表（DataBaseDownload）
	     db.execSQL("CREATE TABLE if not exists LineDB(id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"line INTEGER,lastupdatetime VARCHAR,size VARCHAR,isDowload INTEGER,isFirst INTEGER,stationnames VARCHAR)");
	     db.execSQL("CREATE TABLE if not exists StationLineDB(id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"icon VARCHAR,stationname VARCHAR,updatetime VARCHAR,completeSize INTEGER,fileSize INTEGER)");

	     //收藏的站点及乘车规划（DatabaseCollect）
	     db.execSQL("CREATE TABLE if not exists CollectStation(id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"stat_id VARCHAR,name_en VARCHAR,name_cn VARCHAR,pinyin VARCHAR,lines VARCHAR,longitude DOUBLE," +
				"latitude DOUBLE,x DOUBLE,y DOUBLE,stat_pic VARCHAR,toilet_inside BOOL,toilet_position VARCHAR," +
				"toilet_position_en VARCHAR,entrance_info TEXT,entrance_info_en TEXT,street_pic VARCHAR," +
				"fullpinyin VARCHAR,type INTEGER,elevator VARCHAR,elevator_en VARCHAR)");
	     db.execSQL("CREATE TABLE if not exists CollectRidePlan(id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"io_stat VARCHAR,oi_stat VARCHAR,transfer_stats VARCHAR,lines VARCHAR,type INTEGER,mode VARCHAR)");

	     //收藏的商铺（DatabaseCollect）及商铺活动的已读（OperateFavorite）
	     db.execSQL("CREATE TABLE if not exists CollectShop(id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"imageUrl VARCHAR,title VARCHAR,shopname VARCHAR,address VARCHAR,tel VARCHAR,smid VARCHAR," +
				"statid VARCHAR,stid VARCHAR,stationname VARCHAR,begintime VARCHAR,endtime VARCHAR,linkUrl VARCHAR)");
	     db.execSQL("CREATE TABLE if not exists favorite(id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"smid TEXT,statid TEXT,hasRead TEXT)");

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

	/**
	 * Does nothing on a version change, so databases created earlier keep exactly the tables they
	 * were created with.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newVersion) {
		
		//如果升级版本时，可进行表或数据做增删改操作
		
	}
}
