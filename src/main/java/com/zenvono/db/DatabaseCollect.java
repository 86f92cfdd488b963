/*
 * Keeps the user's saved stations, ride plans and shops in three tables reached through
 * DataBaseOther.instance(). Each table's create method drops and rebuilds it, so it must run
 * before any insert or query, and running it again wipes the saved rows. Stations and ride plans
 * can be inserted here; shops are only created, listed, checked and deleted. Existence checks and
 * deletes key on a few columns, and every load method copies all rows into a new list.
 */
package com.zenvono.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvono.bean.CollectionRidePlan;
import com.zenvono.bean.ShopInfo;
import com.zenvono.bean.Station;

import java.util.ArrayList;

public class DatabaseCollect {


	/**
	 * 创建我的收藏地铁站点表
	 */
	public void createCollectStation() {
		SQLiteDatabase db = DataBaseOther.instance().getWritableDatabase();
		// Dropping first discards every saved station, so calling this again is a full reset, not
		// an upgrade.
		db.execSQL("DROP TABLE IF EXISTS CollectStation");
		String sql = "CREATE TABLE CollectStation" + " (id INTEGER PRIMARY KEY AUTOINCREMENT," // 编号
				+ "stat_id VARCHAR" // 编号（stat_id）
				+ ",name_en VARCHAR" // 站名en
				+ ",name_cn VARCHAR" // 站名cn
				+ ",pinyin VARCHAR" // 拼音
				+ ",lines VARCHAR" // 经过线路
				+ ",longitude DOUBLE" // 经度
				+ ",latitude DOUBLE" // 纬度
				+ ",x DOUBLE" // 图上横坐标
				+ ",y DOUBLE" // 图上纵坐标
				+ ",stat_pic VARCHAR" // 站点图片（仅存文件名，不包括路径）
				+ ",toilet_inside BOOL" // 站内是否有厕所
				+ ",toilet_position VARCHAR" // 站外厕所位置
				+ ",toilet_position_en VARCHAR" // 站外厕所位置(英文)
				+ ",entrance_info TEXT" // 出入口信息
				+ ",entrance_info_en TEXT" // 出入口信息(英文)
				+ ",street_pic VARCHAR" // 路况图（仅存文件名，不包括路径）
				+ ",fullpinyin VARCHAR" // 汉字对应的全拼，以英文分号隔开，例如：中山北路中->zhong;shan;bei;lu
				+ ",type INTEGER" // 收藏类别
				+ ",elevator VARCHAR" // 电梯信息汉字
				+ ",elevator_en VARCHAR)"; // 电梯信息英文
		// id is the only constraint, so nothing stops two rows with the same stat_id or names.
		db.execSQL(sql);
	}

	/**
	 * 新增我的收藏地铁站点
	 */
	public void addCollectStation(Station station) {
		SQLiteDatabase db = DataBaseOther.instance().getWritableDatabase();
		// The column list and the bind array must stay in the same order, twenty entries each. No
		// duplicate check runs here, so call judgeCollectStation first to avoid a second row. A
		// SQL error, such as a missing table, is thrown to the caller.
		db.execSQL("INSERT INTO CollectStation"
						+ " (stat_id,name_en,name_cn,pinyin,lines,longitude,latitude,x,y,stat_pic,toilet_inside,"
						+ "toilet_position,toilet_position_en,entrance_info,entrance_info_en,street_pic,fullpinyin,type,"
						+ "elevator,elevator_en)"
						+ " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { station.stat_id, station.name_en,station.name_cn, station.pinyin, station.lines,
						station.longitude, station.latitude, station.x, station.y,
						station.stat_pic, station.toilet_inside,
						station.toilet_position,station.toilet_position_en, station.entrance_info, station.entrance_info_en, station.street_pic,
						station.fullpinyin, station.type, station.elevator, station.elevator_en });
	}

	/** 根据stat_id删除我的收藏地铁站点 */
	public boolean deleteCollectStation(Station station) {
		SQLiteDatabase db = DataBaseOther.instance().getWritableDatabase();
		// Matches stat_id only, so every row with that id is removed; the result is true when at
		// least one row was deleted.
		int deleteSuc = db.delete("CollectStation", "stat_id=?",
				new String[] { station.stat_id });
		return deleteSuc==0?false:true;
	}

	/**
	 * 判断我的收藏地铁站点是否已经收藏。
	 */
	public boolean judgeCollectStation(Station station) {
		Cursor cursor=null;
		SQLiteDatabase db = DataBaseOther.instance().getReadableDatabase();
		int count = 0;
		try {
			// Identity here is the name pair, not stat_id, so a station found by this check may
			// not be removed by deleteCollectStation if the ids differ. A null name makes the bind
			// throw, and like any other failure it is caught, leaving count at 0 and the answer
			// false.
			cursor = db.rawQuery("SELECT * FROM CollectStation WHERE name_en=? and name_cn=?",
					new String[] { station.name_en,station.name_cn});
			count = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor!=null)
				cursor.close();
		}
		return count > 0 ? true : false;
	}

	/**
	 * 获取我的收藏所有站点信息
	 */
	public ArrayList<Station> getAllCollectStation() {
		SQLiteDatabase db = DataBaseOther.instance().getReadableDatabase();
		ArrayList<Station> stationList = new ArrayList<Station>();
		Cursor c =null;
		try {
			// Any failure, including a missing table, is printed, and an empty or partly filled
			// list is returned instead.
			c = db.rawQuery("SELECT * FROM CollectStation", null);
			if(c == null)
				return null;
			int count = c.getCount();
			// On an empty table count is 0, so the loop never reads the unpositioned cursor.
			c.moveToFirst();
			for (int i = 0; i < count; i++) {
				Station station = new Station();
				station.stat_id=c.getString(c.getColumnIndex("stat_id"));
				station.name_en = c.getString(c.getColumnIndex("name_en"));
				station.name_cn = c.getString(c.getColumnIndex("name_cn"));
				station.pinyin=c.getString(c.getColumnIndex("pinyin"));
				station.lines = c.getString(c.getColumnIndex("lines"));
				station.latitude = c.getDouble(c.getColumnIndex("latitude"));
				station.longitude = c.getDouble(c.getColumnIndex("longitude"));
				// x and y are declared DOUBLE but read as int, so a stored 12.7 comes back as 12.
				station.x = c.getInt(c.getColumnIndex("x"));
				station.y = c.getInt(c.getColumnIndex("y"));
				station.stat_pic=c.getString(c.getColumnIndex("stat_pic"));
				// toilet_inside is read back as a string, whatever value was bound when the row
				// was inserted.
				station.toilet_inside = c.getString(c.getColumnIndex("toilet_inside"));
				station.toilet_position = c.getString(c.getColumnIndex("toilet_position"));
				station.toilet_position_en = c.getString(c.getColumnIndex("toilet_position_en"));
				station.entrance_info = c.getString(c.getColumnIndex("entrance_info"));
				station.entrance_info_en=c.getString(c.getColumnIndex("entrance_info_en"));
				station.elevator=c.getString(c.getColumnIndex("elevator"));
				station.elevator_en=c.getString(c.getColumnIndex("elevator_en"));
				station.street_pic = c.getString(c.getColumnIndex("street_pic"));
				station.fullpinyin=c.getString(c.getColumnIndex("fullpinyin"));
				station.type=c.getInt(c.getColumnIndex("type"));
				stationList.add(station);
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stationList;
	}

	// 创建我的收藏乘车规划表
    public void createCollectRidePlan() {
        // 删除表，重新创建
        SQLiteDatabase db = DataBaseOther.instance().getWritableDatabase();

        // Same drop-and-rebuild rule as the station table: rerunning it erases saved plans.
        db.execSQL("DROP TABLE IF EXISTS CollectRidePlan");
        String sql = "CREATE TABLE CollectRidePlan" // 表名
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ",io_stat VARCHAR" // io_stat站点
                + ",oi_stat VARCHAR" // oi_stat站点
                + ",transfer_stats VARCHAR" // 换乘站点
                + ",lines VARCHAR" // 经过线路
                + ",type INTEGER" // 类型
                + ",mode VARCHAR)"; // 出行方式
        db.execSQL(sql);
    }
	/**
	 * 获取所有收藏乘车规划
	 */
	public ArrayList<CollectionRidePlan> getAllCollectRidePlan() {
		SQLiteDatabase db = DataBaseOther.instance().getWritableDatabase();
		ArrayList<CollectionRidePlan> rideList = new ArrayList<CollectionRidePlan>();
		try {
			// Failures are printed, and the rows read so far are returned.
			Cursor c = db.rawQuery("SELECT * FROM CollectRidePlan", null);
			int count = c.getCount();
			c.moveToFirst();
			for (int i = 0; i < count; i++) {
				CollectionRidePlan ride = new CollectionRidePlan();
				ride.io_stat = c.getString(c.getColumnIndex("io_stat"));
				ride.oi_stat = c.getString(c.getColumnIndex("oi_stat"));
				ride.transfer_stats = c.getString(c.getColumnIndex("transfer_stats"));
				ride.lines = c.getString(c.getColumnIndex("lines"));
				ride.type = c.getInt(c.getColumnIndex("type"));
				ride.mode = c.getString(c.getColumnIndex("mode"));

				rideList.add(ride);
				c.moveToNext();

			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rideList;
	}

	/**
	 * 新增我的收藏乘车规划
	 */
	public void addCollectRidePlan(CollectionRidePlan ride) {
		SQLiteDatabase db = DataBaseOther.instance().getWritableDatabase();
		// Six columns are bound in order; lines and type are stored but not used by the delete or
		// existence checks below.
		db.execSQL("INSERT INTO CollectRidePlan"
						+ " (io_stat,oi_stat,transfer_stats,lines,type, mode)" + " VALUES(?,?,?,?,?,?)",
				new Object[] {ride.io_stat,ride.oi_stat,ride.transfer_stats,ride.lines, ride.type, ride.mode });
	}

	/** 删除我的收藏乘车规划 */
	public boolean deleteCollectRidePlan(CollectionRidePlan ride) {
		SQLiteDatabase db = DataBaseOther.instance().getWritableDatabase();

		// A plan is identified by both stations, transfer_stats and mode, and all rows equal on
		// those four are deleted together.
		int deleteSuc = db.delete("CollectRidePlan", "io_stat=? and oi_stat=? " +
				"and transfer_stats=? and mode=?", new String[] {ride.io_stat,ride.oi_stat,ride.transfer_stats, ride.mode });
		return deleteSuc==0?false:true;
	}

	/**
	 * 判断我的收藏是否已经收藏。
	 */
	public boolean judgeCollectRidePlan(CollectionRidePlan ride) {
		SQLiteDatabase db = DataBaseOther.instance().getReadableDatabase();
		// There is no try block here, so a missing table or a null key is thrown to the caller. A
		// row stored with a null transfer_stats can never match, because =? does not equal NULL.
		Cursor cursor = db.rawQuery("SELECT * FROM CollectRidePlan WHERE io_stat=? and oi_stat=? " +
				"and transfer_stats=? and mode=?",
				new String[] { ride.io_stat, ride.oi_stat, ride.transfer_stats, ride.mode });
		int count = cursor.getCount();
		cursor.close();
		return count > 0 ? true : false;
	}

	/**
	 * 创建我的收藏商铺表
	 */
	public void createCollectShop() {
		SQLiteDatabase db = DataBaseOther.instance().getWritableDatabase();
		// Rerunning drops all saved shops along with the table.
		db.execSQL("DROP TABLE IF EXISTS CollectShop");
		String sql = "CREATE TABLE CollectShop" + " (id INTEGER PRIMARY KEY AUTOINCREMENT," // 编号
				+ "imageUrl VARCHAR" // 商铺的图片url
				+ ",title VARCHAR" // 商铺的title
				+ ",shopname VARCHAR" // 商铺的名字
				+ ",address VARCHAR" // 商铺的具体地址
				+ ",tel VARCHAR" // 商铺的tel
				+ ",smid VARCHAR" // 商铺的标识
				+ ",statid VARCHAR" // 例如：0504
				+ ",stid VARCHAR" // 例如：05
				+ ",stationname VARCHAR" // 站名cn
				+ ",begintime VARCHAR" // 优惠开始时间
				+ ",endtime VARCHAR" // 优惠结束时间
				+ ",linkUrl VARCHAR)"; // 地铁站链接的url
		db.execSQL(sql);
	}

	/**
	 * 获取我的收藏所有商铺
	 */
	public ArrayList<ShopInfo> getAllCollectShop() {
		SQLiteDatabase db = DataBaseOther.instance().getReadableDatabase();
		ArrayList<ShopInfo> shopList = new ArrayList<ShopInfo>();
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT * FROM CollectShop", null);
			// A missing table throws here and is caught, giving an empty list.
			int count = c.getCount();
			c.moveToFirst();
			for (int i = 0; i < count; i++) {
				ShopInfo shopInfo = new ShopInfo();
				shopInfo.imageUrl = c.getString(c.getColumnIndex("imageUrl"));
				shopInfo.title = c.getString(c.getColumnIndex("title"));
				shopInfo.shopname = c.getString(c.getColumnIndex("shopname"));
				shopInfo.address = c.getString(c.getColumnIndex("address"));
				shopInfo.tel = c.getString(c.getColumnIndex("tel"));
				shopInfo.smid = c.getString(c.getColumnIndex("smid"));
				shopInfo.statid = c.getString(c.getColumnIndex("statid"));
				shopInfo.stid = c.getString(c.getColumnIndex("stid"));
				shopInfo.stationname = c.getString(c.getColumnIndex("stationname"));
				shopInfo.begintime = c.getString(c.getColumnIndex("begintime"));
				shopInfo.endtime = c.getString(c.getColumnIndex("endtime"));
				shopInfo.linkUrl = c.getString(c.getColumnIndex("linkUrl"));
				shopList.add(shopInfo);
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shopList;
	}

	/** 删除我的收藏商铺 */
	public boolean deleteCollectShop(ShopInfo shopInfo) {
		SQLiteDatabase db = DataBaseOther.instance().getWritableDatabase();
		// A shop is identified by smid together with statid, so the same smid saved at two
		// stations is two separate entries.
		int deleteSuc = db.delete("CollectShop", "smid=? and statid=?",
				new String[] { shopInfo.smid, shopInfo.statid });
		return deleteSuc==0?false:true;
	}

	/**
	 * 判断商铺是否已经收藏。
	 */
	public boolean judgeCollectShop(ShopInfo shopInfo) {
		Cursor cursor=null;
		SQLiteDatabase db = DataBaseOther.instance().getReadableDatabase();
		int count = 0;
		try {
			// Uses the same two keys as deleteCollectShop, so a true answer means a delete call
			// would remove at least one row.
			cursor = db.rawQuery("SELECT * FROM CollectShop WHERE smid=? and statid=?",
					new String[] { shopInfo.smid, shopInfo.statid });
			count = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor!=null)
				cursor.close();
		}
		return count > 0 ? true : false;
	}

	/**
	 * Adds nothing to Object.finalize, and no database is closed when this object is collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
