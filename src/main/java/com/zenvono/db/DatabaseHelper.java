/*
 * Reads a bundled metro SQLite database and maps its rows into bean objects for stations, lines,
 * first and last train times, timetables, fares, facilities and transfer walking times. A single
 * shared instance is handed out by getInstance, which opens the file once and yields null while
 * the file is absent; every query then runs on that one db handle. Station ids are four-character
 * strings whose first two digits name the line, so three-character ids are padded with a leading
 * "0" before lookups. Ride plans come either from stored travel_plans rows or from the
 * RidePlanCreater search result; both are cut into per-line station segments and passed to
 * setRidePlanStations, which derives directions, first and last train times, per-station
 * cumulative times and the plan's total and walking time.
 */
package com.zenvono.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenvono.AppContext;
import com.zenvono.ZenvoNo;
import com.zenvono.bean.BigStationTime;
import com.zenvono.bean.CollectionRidePlan;
import com.zenvono.bean.FacilityInfo;
import com.zenvono.bean.FacilityType;
import com.zenvono.bean.Line;
import com.zenvono.bean.Line_path;
import com.zenvono.bean.Outside_trans_stat;
import com.zenvono.bean.RidePlan;
import com.zenvono.bean.RidePlanStation;
import com.zenvono.bean.RoutInfo;
import com.zenvono.bean.Station;
import com.zenvono.bean.StationDirection;
import com.zenvono.bean.StationDirectionBean;
import com.zenvono.bean.StationFirstEnd;
import com.zenvono.bean.StationForSearch;
import com.zenvono.bean.StationPointF;
import com.zenvono.bean.TosDateObj;
import com.zenvono.bean.TransferStat;
import com.zenvono.rideplan.LineTimeSearchResult;
import com.zenvono.rideplan.RidePlanCreater;
import com.zenvono.util.CommonUtils;
import com.zenvono.utils.Constants;
import com.zenvono.utils.SHSharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Every query runs synchronously through the shared db field and copies cursor rows into new
 * beans. Lookup methods differ on a miss: some return an empty bean, others null or an empty list,
 * as noted on each method.
 */
public class DatabaseHelper {
	/**
	 * Cached shared instance; stays null until a call to getInstance finds the database file, and
	 * is cleared again by resetDatabaseHelper.
	 */
	private static DatabaseHelper mDatabaseHelper;
	private final String SQL_LINE2  = "SELECT * FROM metro_lines where line_id=?";
	private final String SQL_LINE = "SELECT * FROM metro_lines";
	/**
	 * Used by getTosDateObjById; tosStationId is bound exactly as the caller passes it, without
	 * padding.
	 */
	private final String SQL_TOS = "SELECT * FROM TosDateObj where tosStationId=?";
	private final String SQL_TOS_ALL = "SELECT * FROM TosDateObj";
	
	private final String SQL_STATION_BY_ID = "SELECT * FROM metro_stations WHERE stat_id = ?";
	private final String SQL_STATION_BY_LINEID = "SELECT * FROM metro_stations WHERE stat_id = ?";
	private final String SQL_DIRECTION_STATION_TIME_BY_ID = "SELECT * FROM DirectStationTime WHERE statId = ? AND endstation = ? AND workday = ?";
	private final String SQL_BIG_STATION_TIME_BY_ID = "SELECT * FROM BigStationTime WHERE statId = ? AND endstation = ? AND workday = ?";
	/**
	 * Matches every type-1 platform that shares one Chinese name, one per line at a transfer
	 * station; descending stat_id puts the highest id first, which is the row getStationByNamecn
	 * keeps.
	 */
	private final String SQL_STATION_BY_NAME_CN = "SELECT * FROM metro_stations WHERE name_cn = ? AND type=1 order by stat_id desc";
	private final String SQL_DIRECTION_BY_LINE_ID = "SELECT * FROM line_path WHERE line_id = ?";

	private final String SQL_STATION_GET_SEQ_NO = "SELECT * FROM stat_seq WHERE stat_id = ?  or  stat_id = ?";
	private final String SQL_FEE_NEW = "SELECT * FROM feenew WHERE rowid = ?";
	private final String SQL_STATION_GET_TIME = "SELECT * FROM transfer_stat WHERE stat_id = ? and  transfer_lines = ?";
	private final String SQL_STATION_GET_ALL_TIME = "SELECT * FROM transfer_stat";
	
	
	/**
	 * Returns the line_time_u rows of the two given stations under one line key, ascending by
	 * time; getDriverLineOther reads the first two and takes their difference as the ride time.
	 */
	private final String SQL_PLAN_GET_TIME = "SELECT * FROM line_time_u WHERE line = ? and ( stat_id = ? or  stat_id = ? ) order by time asc";
	private final String SQL_PLAN_GET_TIME_FOR_LINE4 = "SELECT * FROM line_time_u WHERE (stat_id = ? or  stat_id = ?) and line=4";
	private final String SQL_PLAN_GET_All_TIME = "SELECT * FROM line_time_u";
	
	
	private final String SQL_STATION_FIRST_END_BY_ID = "SELECT * FROM metro_first_end_run WHERE stat_id = ?";
	/**
	 * GROUP BY name_cn folds the platforms of a transfer station into one result row, so search
	 * lists show each station name once.
	 */
	private final String SQL_STATION_FOR_SEARCH = "SELECT stat_id,name_cn,name_en,pinyin,fullpinyin,lines,longitude,latitude,x,y FROM metro_stations WHERE type=1 GROUP BY name_cn ORDER BY fullpinyin ASC";
	private final String SQL_STATION_FOR_ALL_SEARCH = "SELECT stat_id,name_cn,name_en,pinyin,fullpinyin,lines,longitude,latitude,x,y FROM metro_stations WHERE info_ver=1 ORDER BY stat_id ASC";

	private final String SQL_STATION_FOR_SEARCH_BY_LINE_NUMBER = "SELECT stat_id,name_cn,name_en,pinyin,fullpinyin,lines,longitude,latitude,x,y FROM metro_stations WHERE type=1  ORDER BY stat_id ASC";
	private final String SQL_STATION_FOR_NET = "SELECT lines,stat_id, name_cn, name_en, x, y FROM metro_stations WHERE type=1 ORDER BY seq_id";
	private final String SQL_STATION_FOR_NET2 = "SELECT lines,stat_id, name_cn, name_en, x, y FROM metro_stations WHERE type=1 ORDER BY name_cn";
	private final String SQL_MetroFirstEndByStatId="SELECT  IFNULL(f.line_id, '') AS lineID, IFNULL(s1.name_cn, '') AS endStation, IFNULL(f.first_run, '') AS firstRun, IFNULL(f.end_run, '') AS endRun, IFNULL(f.extend_run, '') AS extendRun, IFNULL(f.stat_start_id, '') AS statStartId, IFNULL(s2.name_cn, '') AS startStation FROM t_metro_first_end f LEFT JOIN metro_stations s1 ON f.stat_end_id = s1.stat_id  LEFT JOIN metro_stations s2 ON f.stat_start_id = s2.stat_id WHERE f.stat_id IN ( SELECT stat_id FROM metro_stations WHERE name_cn = (SELECT DISTINCT m.name_cn FROM metro_stations m WHERE m.stat_id = ?) AND type = 1 ORDER BY stat_id DESC ) ORDER BY f.line_id+0 ASC,s1.name_cn ASC,f.sort ASC";
	/**
	 * Only messages with status 0 are joined; ordering by type then sort puts type 1 rows ahead of
	 * type 2, which matters because getStation_content reads just the first row.
	 */
	private final String SQL_t_station_content="SELECT        c.type as type,       c.content as content       FROM       t_station_content s        LEFT JOIN t_metro_message c ON s.contentid=c.id       WHERE s.stationid=? AND c.status=0        ORDER BY c.type ASC,c.sort ASC";

	/**
	 * A plan stored with type 2 matches either ride type passed as the third argument.
	 */
	private final String SQL_PLAN = "SELECT * FROM travel_plans WHERE io_stat=? and oi_stat=? and (type=? or type=2)";
	private final String SQL_TRANSFER_STAT = "SELECT * FROM transfer_stat WHERE stat_id = ? AND transfer_lines = ?";
	/**
	 * Bound with a line prefix plus "%", e.g. "04%", so the name is only matched among stat_ids of
	 * that line.
	 */
	private final String SQL_STATION_LINE = "SELECT * FROM metro_stations WHERE name_cn = ? AND stat_id like ?";
	private final String SQL_first_end_time2 = "select first_run,end_run from t_metro_first_end where  stat_id=? and stat_end_id=?";
	private final String SQL_first_end_time = "select first_run,end_run from metro_first_end_run where line_id=? and stat_id=? and stat_end_id=?";
	/**
	 * All four placeholders receive the same %keyword% pattern, so a hit on any of Chinese name,
	 * English name, initials or full pinyin selects the station.
	 */
	private final String SQL_STATION_FOR_SEATCH_CONDITION = "select stat_id,name_cn,name_en,pinyin,fullpinyin,lines,longitude,latitude,x,y from metro_stations where type=1 and (name_cn like ? or name_en like ? or pinyin like ? or fullpinyin like ?) GROUP BY name_cn ORDER BY fullpinyin ASC";
	private final String SQL_STATION_FOR_SEATCH_CONDITION_BY_NUMBER = "select stat_id,name_cn,name_en,pinyin,fullpinyin,lines,longitude,latitude,x,y from metro_stations where type=1 and (lines like ?) ORDER BY fullpinyin ASC";
	private final String SQL_STATION_FOR_SEATCH_CONDITION_BY_STATION_ID = "select stat_id,name_cn,name_en,pinyin,fullpinyin,lines,longitude,latitude,x,y from metro_stations where type=1 and (stat_id like ?) GROUP BY stat_id ORDER BY fullpinyin ASC";

	private final String SQL_STATION_FOR_SEATCH_CONDITION_BY_PINYIN = "select stat_id,name_cn,name_en,pinyin,fullpinyin,lines,longitude,latitude,x,y from metro_stations where type=1 and (pinyin like ?) GROUP BY stat_id ORDER BY fullpinyin ASC";

	
	private final String SQL_ROUT_INFO_BY_LINEID = "select line_id,rout_cn,rout_en from rout_info where line_id=?";
	
	private final String SQL_ALL_LOCATION = "SELECT stat_id,name_cn, name_en,longitude,latitude FROM metro_stations WHERE type=1";	
	private final String SQL_ALL_FacilityInfo = "SELECT * FROM t_facility WHERE deletestate=0";	
	private final String SQL_ALL_FacilityType = "SELECT * FROM t_facilityType WHERE deletestate=0";	
	private final String SQL_Outside_trans_stat ="SELECT * FROM outside_trans_stat";
	
	/**
	 * Lazily creates the instance; when openDatabase returned null the new object is dropped, so
	 * the caller gets null and the next call tries the file again. Callers must check for null
	 * until the database file exists.
	 */
	public static DatabaseHelper getInstance() {
		if (mDatabaseHelper == null) {
			mDatabaseHelper = new DatabaseHelper();
			if(mDatabaseHelper.db==null){
				mDatabaseHelper=null;
			}
		}
		return mDatabaseHelper;
	}

	/**
	 * Closes the handle and forgets the instance, so the next getInstance call opens the file
	 * under AppContext.METRO2015_PATH again.
	 */
	public static void resetDatabaseHelper() {
		if (mDatabaseHelper != null) {
			mDatabaseHelper.db.close();
			mDatabaseHelper = null;
		}
	}
	/**
	 * Public handle used by every query; it is null on an instance built directly with the
	 * constructor while the database file is missing.
	 */
	public SQLiteDatabase db;

	/**
	 * Opens the database at once; none of the query methods check db for null before calling
	 * rawQuery.
	 */
	public DatabaseHelper() {
		db = openDatabase();
	}

	/**
	 * Closes the handle when the object is collected, for instances whose handle was not already
	 * closed through resetDatabaseHelper.
	 */
	@Override
	protected void finalize() throws Throwable {
		if (db.isOpen()) {
			db.close();
		}
		super.finalize();
	}

	/**
	 * File name looked up inside the AppContext.METRO2015_PATH folder.
	 */
	public final static String DATABASE_FILENAME = "subway.sqlite";
	/** 资源文件目录，与 AppContext.METRO2015_PATH 同时设置 */
	public static String ZENVONO_PATH = "";

	/**
	 * 打开数据库。数据库文件不存在时返回null
	 */
	private SQLiteDatabase openDatabase() {
		// The folder is created with mkdir, which makes only the last directory level. A missing
		// file returns null instead of letting openOrCreateDatabase create an empty database with
		// none of the expected tables, and any exception is printed and also yields null.
		try {
			String databaseFilename = AppContext.METRO2015_PATH + "/"+ DATABASE_FILENAME;
			File  dirFirstFolder = new File(AppContext.METRO2015_PATH);        
			if(!dirFirstFolder.exists()){
				dirFirstFolder.mkdir();    
			}
			File dbfile = new File(databaseFilename);
			if (!dbfile.exists()) {
				return null;
			}
			return android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 按中文站名获取该站各线路的开往方向及首末班时间，按线路号排序
	 * 
	 * @param name_cn
	 */
	public ArrayList<StationDirection> getStationDirectionByLine(String name_cn) {
		// Gathers all platforms sharing the name, fetches their first and last train rows in one
		// query, and turns each row's stat_end_id into the direction's Chinese and English names.
		// Sorting parses line_id as an integer so "2" sorts before "10", which a string compare
		// would reverse; a non-numeric line_id throws NumberFormatException. An unknown name gives
		// an empty list.
		ArrayList<StationDirection> directions = new ArrayList<StationDirection>();
		ArrayList<Station> stations = getStationsByNamecn(name_cn);
		if (stations != null && stations.size() != 0) {
			String[] statIds = new String[stations.size()];
			for (int i = 0; i < stations.size(); i++) {
				statIds[i] = stations.get(i).stat_id;
			}
			for (StationFirstEnd firstEnd : getStationFirstEndByIds(statIds)) {
				if (firstEnd == null) {
					continue;
				}
				// getStationById never returns null; an end id with no station row yields a blank
				// Station whose names are null.
				Station endStation = getStationById(firstEnd.stat_end_id);
				StationDirection direction = new StationDirection();
				direction.line_id = firstEnd.line_id;
				direction.stationdirection = endStation.name_cn;
				direction.stationdirection_en = endStation.name_en;
				direction.firstTime = firstEnd.first_run;
				direction.endTime = firstEnd.end_run;
				directions.add(direction);
			}
			Collections.sort(directions, new Comparator<StationDirection>() {
				@Override
				public int compare(StationDirection d1, StationDirection d2) {
					return Integer.parseInt(d1.line_id) - Integer.parseInt(d2.line_id);
				}
			});
		}
		return directions;
	}

	/**
	 * 获取所有线路列表
	 */
	public ArrayList<Line> getAllLines() {
		// Each line row's stations column is a comma-separated id list; its first and last ids are
		// resolved to build rout_cn2, e.g. "0101,0102,0128" gives the Chinese names of 0101 and
		// 0128 joined by "~". rout_cn and rout_en stay unset when rout_info has no row for the
		// line. Nested lookups run while this cursor is still open, and the finally block closes
		// it even after a SQLException.
		ArrayList<Line> lines = new ArrayList<Line>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(SQL_LINE, null);
			if (cursor == null) {
				return null;
			}
			int count = cursor.getCount();
			cursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				Line li = new Line();
				li.seq_id = cursor.getInt(cursor.getColumnIndex("seq_id"));
				li.line_id = cursor.getString(cursor.getColumnIndex("line_id"));
				li.name_cn = cursor.getString(cursor.getColumnIndex("name_cn"));
				li.name_en = cursor.getString(cursor.getColumnIndex("name_en"));
				li.type = cursor.getInt(cursor.getColumnIndex("type"));
				li.stations = cursor.getString(cursor.getColumnIndex("stations"));
				String[]arr=null;
				if(li.stations!=null){
				arr = li.stations.split(",");
				}
				RoutInfo routInfo=getRoutInfoByLineid(li.line_id);
				if(arr!=null){
				Station s1 = getStationById(arr[0]);
				Station s2 = getStationById(arr[arr.length-1]);
				li.rout_cn2=s1.name_cn+"~"+s2.name_cn;
				}
				if(routInfo!=null){
				li.rout_cn=routInfo.rout_cn;
				li.rout_en=routInfo.rout_en;
				}
				lines.add(li);
				cursor.moveToNext();
			}

		} catch (SQLException e) {
			Log.e("Exception on query", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lines;
	}
	/**
	 * Reads only the first matching row and returns null when the line has none, which getAllLines
	 * checks before copying the route text.
	 */
	public RoutInfo getRoutInfoByLineid(String line_id){
		Cursor cursor = null;
		RoutInfo ri=null;
		try {
			cursor = db.rawQuery(SQL_ROUT_INFO_BY_LINEID, new String[]{line_id});
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				ri=new RoutInfo();
				ri.line_id=cursor.getInt(cursor.getColumnIndex("line_id"));
				ri.rout_cn=cursor.getString(cursor.getColumnIndex("rout_cn"));
				ri.rout_en=cursor.getString(cursor.getColumnIndex("rout_en"));
			}
			cursor.close();
		} catch (SQLException e) {
			Log.e("Exception on query", e.toString());
		} 
		return ri;
	}
	/**
	 * Builds one placeholder per id: the base clause takes statIds[0] and each further id adds "
	 * or (stat_id = ?)", so three ids yield three placeholders matching the three bound values. At
	 * least one id is needed, because the base clause always has a placeholder.
	 */
	public ArrayList<StationFirstEnd> getStationFirstEndByIds(String[] statIds) {
		ArrayList<StationFirstEnd> stats = new ArrayList<StationFirstEnd>();
		Cursor cursor = null;
		try {
			StringBuffer sb=new StringBuffer();
			sb.append("SELECT * FROM metro_first_end_run WHERE stat_id = ?");
			for (int i = 1; i < statIds.length; i++) {
				sb.append(" or (stat_id = ?)");
			}
			cursor = db.rawQuery(sb.toString(),
					statIds);
			if (cursor == null) {
				return null;
			}
			int count = cursor.getCount();
			cursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				StationFirstEnd s = new StationFirstEnd();
				s.seq_id = cursor.getInt(cursor.getColumnIndex("seq_id"));
				s.stat_id = cursor.getString(cursor.getColumnIndex("stat_id"));
				s.line_id = cursor.getString(cursor.getColumnIndex("line_id"));
				s.stat_end_id = cursor.getString(cursor
						.getColumnIndex("stat_end_id"));
				s.first_run = cursor.getString(cursor
						.getColumnIndex("first_run"));
				s.end_run = cursor.getString(cursor.getColumnIndex("end_run"));
				stats.add(s);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (SQLException e) {
			Log.e("Exception on query", e.toString());
		}
		return stats;
	}

	/**
	 * A three-character id such as "101" is padded to "0101" before the query. A miss or an
	 * exception returns a blank Station rather than null, so callers find null names instead of a
	 * null object. Unlike the name-based lookups this one also fills entrance_inside.
	 */
	public Station getStationById(String statId) {
		String statId2 = statId;
		if (statId.length() == 3) {
			statId2 = "0" + statId;
		}
		Station s = new Station();
		try {
			
			Cursor cursor = db.rawQuery(SQL_STATION_BY_ID,
					new String[] { statId2 });
			if (cursor == null) {
				return s;
			}
			if (cursor.moveToFirst()) {
				s.seq_id = cursor.getInt(cursor.getColumnIndex("seq_id"));
				s.stat_id = cursor.getString(cursor.getColumnIndex("stat_id"));
				s.name_en = cursor.getString(cursor.getColumnIndex("name_en"));
				s.name_cn = cursor.getString(cursor.getColumnIndex("name_cn"));
				s.pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
				s.lines = cursor.getString(cursor.getColumnIndex("lines"));
				s.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
				s.longitude = cursor.getDouble(cursor
						.getColumnIndex("longitude"));
				s.x = cursor.getInt(cursor.getColumnIndex("x"));
				s.y = cursor.getInt(cursor.getColumnIndex("y"));
				s.stat_pic = cursor.getString(cursor
						.getColumnIndex("stat_pic"));
				s.toilet_inside = cursor.getString(cursor
						.getColumnIndex("toilet_inside"));
				s.entrance_inside = cursor.getString(cursor
						.getColumnIndex("entrance_inside"));
				s.toilet_position = cursor.getString(cursor
						.getColumnIndex("toilet_position"));
				s.toilet_position_en = cursor.getString(cursor
						.getColumnIndex("toilet_position_en"));
				s.entrance_info = cursor.getString(cursor
						.getColumnIndex("entrance_info"));
				s.entrance_info_en = cursor.getString(cursor
						.getColumnIndex("entrance_info_en"));
				s.elevator = cursor.getString(cursor.getColumnIndex("elevator"));
				s.elevator_en = cursor.getString(cursor
						.getColumnIndex("elevator_en"));
				s.street_pic = cursor.getString(cursor
						.getColumnIndex("street_pic"));
				s.fullpinyin = cursor.getString(cursor
						.getColumnIndex("fullpinyin"));
				s.type = cursor.getInt(cursor.getColumnIndex("type"));
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("Exception on query", e.toString());

		}
		return s;
	}

	/***
	 * 通过StatId获取在该站信息
	 * 
	 * @param statId
	 */
	public ArrayList<StationDirectionBean> getMetroFirstEndByStatId(String statId) {
		// The id is padded, then the joined query returns one row per line and direction at every
		// platform of that station name; each bean is filled from the aliased columns and then
		// passed to getStation_content for its extra messages, keyed by the padded id.
		String statId2 = statId;
		if (statId.length() == 3) {
			statId2 = "0" + statId;
		}
		ArrayList<StationDirectionBean> list = new ArrayList<StationDirectionBean>();

		Cursor cursor;
		try {
			cursor = db.rawQuery(SQL_MetroFirstEndByStatId,
					new String[] { statId2 });
			if (cursor == null) {
				return list;
			}
			while (cursor.moveToNext()) {
				StationDirectionBean bean = new StationDirectionBean();
				bean.setEndTime(cursor.getString(cursor.getColumnIndex("endRun")));
				bean.setExtendTime(cursor.getString(cursor.getColumnIndex("extendRun")));
				bean.setFirstTime(cursor.getString(cursor.getColumnIndex("firstRun")));
				bean.setLine_id(cursor.getString(cursor.getColumnIndex("lineID")));
				bean.setStatId(statId2);
				bean.setStationdirection(cursor.getString(cursor.getColumnIndex("endStation")));
				bean.setStatStartId(cursor.getString(cursor.getColumnIndex("statStartId")));
				bean.setStartStation(cursor.getString(cursor.getColumnIndex("startStation")));
				getStation_content(statId2, bean);
				list.add(bean);
				
				
			}

			cursor.close();
		} catch (Exception e) {
			Log.e("Exception on query", e.toString());
		}

		return list;
	}
	/***
	 * 获取在该站展示信息
	 * 
	 * @param statId
	 * @param stationDirectionBean
	 */
	public void getStation_content(String statId, StationDirectionBean  stationDirectionBean) {
		// The padded id is turned back into its integer text to drop the leading zero, e.g. "0101"
		// becomes "101", and that form is bound as stationid. Integer.valueOf runs before the try
		// block, so a non-numeric id throws NumberFormatException to the caller. Only the first
		// row is used: type 1 fills ExtendMsg1, type 2 fills ExtendMsg2, and other types leave the
		// bean unchanged.
		String statId2 = statId;
		if (statId.length() == 3) {
			statId2 = "0" + statId;
		}
		statId=""+Integer.valueOf(statId2);

		Cursor cursor;
		try {
			
			cursor = db.rawQuery(SQL_t_station_content,
					new String[] { statId });
			if (cursor == null) {
				return;
			}
			if (cursor.moveToFirst()) {
				String content=cursor.getString(cursor.getColumnIndex("content"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				if(type==1){
					stationDirectionBean.setExtendMsg1(content);
				}else if(type==2){
					stationDirectionBean.setExtendMsg2(content);
				}
			}

			cursor.close();
		} catch (Exception e) {
			Log.e("Exception on query", e.toString());
		}

	}

	/**
	 * 按站点、终点站和工作日查询大站车时刻
	 * 
	 * @param statId
	 * @param endstation
	 * @param workday
	 */
	public ArrayList<BigStationTime> getBigStationTimeById(String statId,String endstation,String workday) {
		// All three arguments are bound as given, without padding; each matching row becomes one
		// BigStationTime. Returns null only when rawQuery yields no cursor, and an empty list when
		// nothing matches.
		ArrayList<BigStationTime> stations = new ArrayList<BigStationTime>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(SQL_BIG_STATION_TIME_BY_ID, new String[] {
					statId, endstation, workday });
			if (cursor == null) {
				return null;
			}
			int count = cursor.getCount();
			cursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				BigStationTime s = new BigStationTime();
				
				s.statId=cursor.getString(cursor.getColumnIndex("statId"));
				s.time=cursor.getString(cursor.getColumnIndex("time"));
				s.endstation=cursor.getString(cursor.getColumnIndex("endstation"));
				s.name=cursor.getString(cursor.getColumnIndex("name"));
				s.workday=cursor.getString(cursor.getColumnIndex("workday"));
				
				stations.add(s);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (SQLException e) {
			Log.e("Exception on query", e.toString());
		}
		return stations;
	}

	/**
	 * 按站点、终点站和工作日查询直达车时刻
	 * 
	 * @param statId
	 * @param endstation
	 * @param workday
	 */
	public ArrayList<BigStationTime> getDirectStationTimeById(String statId,String endstation,String workday) {
		// Same mapping as getBigStationTimeById, read from the DirectStationTime table into the
		// same BigStationTime bean.
		ArrayList<BigStationTime> stations = new ArrayList<BigStationTime>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(SQL_DIRECTION_STATION_TIME_BY_ID, new String[] {
					statId, endstation, workday });
			if (cursor == null) {
				return null;
			}
			int count = cursor.getCount();
			cursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				BigStationTime s = new BigStationTime();
				
				s.statId=cursor.getString(cursor.getColumnIndex("statId"));
				s.time=cursor.getString(cursor.getColumnIndex("time"));
				s.endstation=cursor.getString(cursor.getColumnIndex("endstation"));
				s.name=cursor.getString(cursor.getColumnIndex("name"));
				s.workday=cursor.getString(cursor.getColumnIndex("workday"));
				
				stations.add(s);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (SQLException e) {
			Log.e("Exception on query", e.toString());
		}
		return stations;
	}
	/**
	 * Reads every TosDateObj row, storing the pk column as the id; on an exception the rows read
	 * so far are returned, and the finally block closes the cursor.
	 */
	public List<TosDateObj> getTosDateObj(){
		List<TosDateObj> obs = new ArrayList<TosDateObj>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(	SQL_TOS_ALL,null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					TosDateObj obj = new TosDateObj();

					obj.setId(cursor.getString(cursor
							.getColumnIndex("pk")));
					obj.setTosStationX(cursor.getString(cursor
							.getColumnIndex("tosStationX")));
					obj.setTosStationH(cursor.getString(cursor
							.getColumnIndex("tosStationH")));
					obj.setTosStationId(cursor.getString(cursor
							.getColumnIndex("tosStationId")));
					obj.setTosStationW(cursor.getString(cursor
							.getColumnIndex("tosStationW")));
					obj.setTosStationY(cursor.getString(cursor
							.getColumnIndex("tosStationY")));				
					obs.add(obj);
				}

			}

		} catch (Exception e) {
			Log.e("Exception on query", e.toString());
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		return obs;
	}
	/**
	 * Returns the first row for the id, an empty TosDateObj when none matches, and a fresh empty
	 * one when the query throws.
	 */
	public TosDateObj getTosDateObjById(String id){
		TosDateObj obj = new TosDateObj();
		try {
			Cursor cursor = db.rawQuery(
					SQL_TOS, new String[] { id });
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					obj.setId(cursor.getString(cursor
							.getColumnIndex("pk")));
					obj.setTosStationX(cursor.getString(cursor
							.getColumnIndex("tosStationX")));
					obj.setTosStationH(cursor.getString(cursor
							.getColumnIndex("tosStationH")));
					obj.setTosStationId(cursor.getString(cursor
							.getColumnIndex("tosStationId")));
					obj.setTosStationW(cursor.getString(cursor
							.getColumnIndex("tosStationW")));
					obj.setTosStationY(cursor.getString(cursor
							.getColumnIndex("tosStationY")));

				}
				cursor.close();
			}

		} catch (Exception e) {
			Log.e("Exception on query", e.toString());
			return new TosDateObj();
		}
		return obj;
	}

	/**
	 * 通过中文站名查找所有站点
	 * 
	 * @param name_cn
	 */
	public ArrayList<Station> getStationsByNamecn(String name_cn) {
		// One Station per type-1 platform bearing the name, highest stat_id first. Returns null
		// only when rawQuery gives no cursor, a case getStationDirectionByLine guards against.
		ArrayList<Station> stations = new ArrayList<Station>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(SQL_STATION_BY_NAME_CN,
					new String[] { name_cn });
			if (cursor == null) {
				return null;
			}
			int count = cursor.getCount();
			cursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				Station s = new Station();
				s.seq_id = cursor.getInt(cursor.getColumnIndex("seq_id"));
				s.stat_id = cursor.getString(cursor.getColumnIndex("stat_id"));
				s.name_en = cursor.getString(cursor.getColumnIndex("name_en"));
				s.name_cn = cursor.getString(cursor.getColumnIndex("name_cn"));
				s.pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
				s.lines = cursor.getString(cursor.getColumnIndex("lines"));
				s.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
				s.longitude = cursor.getDouble(cursor
						.getColumnIndex("longitude"));
				s.x = cursor.getInt(cursor.getColumnIndex("x"));
				s.y = cursor.getInt(cursor.getColumnIndex("y"));
				s.stat_pic = cursor.getString(cursor
						.getColumnIndex("stat_pic"));
				s.toilet_inside = cursor.getString(cursor
						.getColumnIndex("toilet_inside"));
				s.toilet_position = cursor.getString(cursor
						.getColumnIndex("toilet_position"));
				s.toilet_position_en = cursor.getString(cursor
						.getColumnIndex("toilet_position_en"));
				s.entrance_info = cursor.getString(cursor
						.getColumnIndex("entrance_info"));
				s.entrance_info_en = cursor.getString(cursor
						.getColumnIndex("entrance_info_en"));
				s.elevator = cursor.getString(cursor.getColumnIndex("elevator"));
				s.elevator_en = cursor.getString(cursor
						.getColumnIndex("elevator_en"));
				s.street_pic = cursor.getString(cursor
						.getColumnIndex("street_pic"));
				s.fullpinyin = cursor.getString(cursor
						.getColumnIndex("fullpinyin"));
				s.type = cursor.getInt(cursor.getColumnIndex("type"));
				stations.add(s);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (SQLException e) {
			Log.e("Exception on query", e.toString());
		}
		return stations;
	}
	/**
	 * Keeps only the first row of the descending order, so at a transfer station the platform with
	 * the highest stat_id wins, e.g. "1020" over "0215". A blank Station comes back when no row
	 * matches.
	 */
	public Station getStationByNamecn(String name_cn) {
		Station s= new Station();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(SQL_STATION_BY_NAME_CN,
					new String[] { name_cn });
			if (cursor == null) {
				return s;
			}
			if (cursor.moveToFirst()) {
				s.seq_id = cursor.getInt(cursor.getColumnIndex("seq_id"));
				s.stat_id = cursor.getString(cursor.getColumnIndex("stat_id"));
				s.name_en = cursor.getString(cursor.getColumnIndex("name_en"));
				s.name_cn = cursor.getString(cursor.getColumnIndex("name_cn"));
				s.pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
				s.lines = cursor.getString(cursor.getColumnIndex("lines"));
				s.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
				s.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
				s.x = cursor.getInt(cursor.getColumnIndex("x"));
				s.y = cursor.getInt(cursor.getColumnIndex("y"));
				s.stat_pic = cursor.getString(cursor
						.getColumnIndex("stat_pic"));
				s.toilet_inside = cursor.getString(cursor
						.getColumnIndex("toilet_inside"));
				s.toilet_position = cursor.getString(cursor
						.getColumnIndex("toilet_position"));
				s.toilet_position_en = cursor.getString(cursor
						.getColumnIndex("toilet_position_en"));
				s.entrance_info = cursor.getString(cursor
						.getColumnIndex("entrance_info"));
				s.entrance_info_en = cursor.getString(cursor
						.getColumnIndex("entrance_info_en"));
				s.elevator = cursor.getString(cursor.getColumnIndex("elevator"));
				s.elevator_en = cursor.getString(cursor
						.getColumnIndex("elevator_en"));
				s.street_pic = cursor.getString(cursor
						.getColumnIndex("street_pic"));
				s.fullpinyin = cursor.getString(cursor
						.getColumnIndex("fullpinyin"));
				s.type = cursor.getInt(cursor.getColumnIndex("type"));
			
			}
			cursor.close();
		} catch (SQLException e) {
			Log.e("Exception on query", e.toString());
		} 
			return s;
	}

	/**
	 * 按数字站点ID(stat_id)查找Station对象
	 */
	public Station getStationBySeqId(int seq_id) {
		// The number is matched against stat_id: 101 becomes "0101" after padding, while 1020 is
		// used as "1020".
		Station s= new Station();
		Cursor cursor = null;
		try {
			String statId = String.valueOf(seq_id);
			if (statId.length() == 3) {
				statId = "0" + statId;
			}
			cursor = db.rawQuery(SQL_STATION_BY_ID,
					new String[] { statId });
			if (cursor == null) {
				return s;
			}
			if (cursor.moveToFirst()) {
				s.seq_id = cursor.getInt(cursor.getColumnIndex("seq_id"));
				s.stat_id = cursor.getString(cursor.getColumnIndex("stat_id"));
				s.name_en = cursor.getString(cursor.getColumnIndex("name_en"));
				s.name_cn = cursor.getString(cursor.getColumnIndex("name_cn"));
				s.pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
				s.lines = cursor.getString(cursor.getColumnIndex("lines"));
				s.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
				s.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
				s.x = cursor.getInt(cursor.getColumnIndex("x"));
				s.y = cursor.getInt(cursor.getColumnIndex("y"));
				s.stat_pic = cursor.getString(cursor
						.getColumnIndex("stat_pic"));
				s.toilet_inside = cursor.getString(cursor
						.getColumnIndex("toilet_inside"));
				s.toilet_position = cursor.getString(cursor
						.getColumnIndex("toilet_position"));
				s.toilet_position_en = cursor.getString(cursor
						.getColumnIndex("toilet_position_en"));
				s.entrance_info = cursor.getString(cursor
						.getColumnIndex("entrance_info"));
				s.entrance_info_en = cursor.getString(cursor
						.getColumnIndex("entrance_info_en"));
				s.elevator = cursor.getString(cursor.getColumnIndex("elevator"));
				s.elevator_en = cursor.getString(cursor
						.getColumnIndex("elevator_en"));
				s.street_pic = cursor.getString(cursor
						.getColumnIndex("street_pic"));
				s.fullpinyin = cursor.getString(cursor
						.getColumnIndex("fullpinyin"));
				s.type = cursor.getInt(cursor.getColumnIndex("type"));
			
			}
			cursor.close();
		} catch (SQLException e) {
			Log.e("Exception on query", e.toString());
		} 
			return s;
	}

	/**
	 * 查找距给定位置最近的站点，没有站点时返回null。
	 * 站点的latitude/longitude字段取自数据库中互换的两列。
	 * 
	 * @param latitude
	 * @param longitude
	 */
	public Station getStationForAll(double latitude, double longitude) {
		// Computes the distance from the given point to every type-1 station, sorts ascending and
		// returns the nearest. The comparator rounds the difference, so distances less than half a
		// unit of GetDistance's result apart compare equal and keep query order, since
		// Collections.sort is stable. An empty table gives null.
		ArrayList<Station> stations = new ArrayList<Station>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(SQL_ALL_LOCATION, null);
			if (cursor == null) {
				return null;
			}
			while (cursor.moveToNext()) {
				Station s = new Station();
				s.stat_id = cursor.getString(cursor.getColumnIndex("stat_id"));
				s.name_cn = cursor.getString(cursor.getColumnIndex("name_cn"));
				s.name_en = cursor.getString(cursor.getColumnIndex("name_en"));
				s.latitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
				s.longitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
				s.distance = CommonUtils.GetDistance(latitude, longitude, s.longitude, s.latitude);
				stations.add(s);
			}
		} catch (SQLException e) {
			Log.e("Exception on query", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (stations.size() != 0) {
			Collections.sort(stations, new Comparator<Station>() {
				@Override
				public int compare(Station s1, Station s2) {
					return Math.round((float) (s1.distance - s2.distance));
				}
			});
			return stations.get(0);
		}
		return null;
	}

	/**
	 * 查找距给定位置最近的站点，没有站点时返回null。
	 * 站点的latitude/longitude字段取自数据库中互换的两列。
	 * 
	 * @param latitude
	 * @param longitude
	 */
	public Station getStationForLocation(double latitude, double longitude) {
		// Same computation and tie rule as getStationForAll, over the same SQL_ALL_LOCATION rows.
		ArrayList<Station> stations = new ArrayList<Station>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(SQL_ALL_LOCATION, null);
			if (cursor == null) {
				return null;
			}
			while (cursor.moveToNext()) {
				Station s = new Station();
				s.stat_id = cursor.getString(cursor.getColumnIndex("stat_id"));
				s.name_cn = cursor.getString(cursor.getColumnIndex("name_cn"));
				s.name_en = cursor.getString(cursor.getColumnIndex("name_en"));
				s.latitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
				s.longitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
				s.distance = CommonUtils.GetDistance(latitude, longitude, s.longitude, s.latitude);
				stations.add(s);
			}
		} catch (SQLException e) {
			Log.e("Exception on query", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (stations.size() != 0) {
			Collections.sort(stations, new Comparator<Station>() {
				@Override
				public int compare(Station s1, Station s2) {
					return Math.round((float) (s1.distance - s2.distance));
				}
			});
			return stations.get(0);
		}
		return null;
	}

	/**
	 * 通过站名和线路查找站点，找不到时返回null
	 * 
	 * @param name_cn
	 * @param line_id
	 */
	public Station getStationsByNameAndLine(String name_cn, String line_id) {
		// Unlike the id lookups this returns null when nothing matches, and getRealRidePlanStation
		// and getRidePlans read stat_id from the result directly. The line prefix keeps the match
		// inside one line's id range, so the same name on another line is not returned.
		Station s =null;
		Cursor cursor = null;
		try {
			//处理外圈名字转换为宜山路站4号线
			if(line_id.equals("04") && name_cn.equals("外圈")){
				cursor = db.rawQuery(SQL_STATION_LINE,
						new String[] { name_cn+"(宜山路)", line_id + "%" });
			}else{
				cursor = db.rawQuery(SQL_STATION_LINE,
						new String[] { name_cn, line_id + "%" });
			}
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				s = new Station();
				s.seq_id = cursor.getInt(cursor.getColumnIndex("seq_id"));
				s.stat_id = cursor.getString(cursor.getColumnIndex("stat_id"));
				s.name_en = cursor.getString(cursor.getColumnIndex("name_en"));
				s.name_cn = cursor.getString(cursor.getColumnIndex("name_cn"));
				s.pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
				s.lines = cursor.getString(cursor.getColumnIndex("lines"));
				s.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
				s.longitude = cursor.getDouble(cursor
						.getColumnIndex("longitude"));
				s.x = cursor.getInt(cursor.getColumnIndex("x"));
				s.y = cursor.getInt(cursor.getColumnIndex("y"));
				s.stat_pic = cursor.getString(cursor
						.getColumnIndex("stat_pic"));
				s.toilet_inside = cursor.getString(cursor
						.getColumnIndex("toilet_inside"));
				s.toilet_position = cursor.getString(cursor
						.getColumnIndex("toilet_position"));
				s.toilet_position_en = cursor.getString(cursor
						.getColumnIndex("toilet_position_en"));
				s.entrance_info = cursor.getString(cursor
						.getColumnIndex("entrance_info"));
				s.entrance_info_en = cursor.getString(cursor
						.getColumnIndex("entrance_info_en"));
				s.elevator = cursor.getString(cursor.getColumnIndex("elevator"));
				s.elevator_en = cursor.getString(cursor
						.getColumnIndex("elevator_en"));
				s.street_pic = cursor.getString(cursor
						.getColumnIndex("street_pic"));
				s.fullpinyin = cursor.getString(cursor
						.getColumnIndex("fullpinyin"));
				s.type = cursor.getInt(cursor.getColumnIndex("type"));
				
			}
			cursor.close();
		} catch (SQLException e) {
			Log.e("Exception on query", e.toString());
		} 
		return s;
	}

	/**
	 * 通过线路ID获取开往方向
	 * 
	 * @param line_id
	 */
	public Line_path getLinePathByLineid(String line_id) {
		// line_id is looked up as given, and setRidePlanStations passes the getLinePath key, so a
		// branch key such as "10-2" selects its own up and down texts. A miss or an exception
		// leaves the Line_path blank.
		Line_path s= new Line_path();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(SQL_DIRECTION_BY_LINE_ID,
					new String[] { line_id });
			if (cursor == null) {
				return s;
			}
			if (cursor.moveToFirst()) {
				s.line_id = cursor.getString(cursor.getColumnIndex("line_id"));
				s.line_path_up_en=cursor.getString(cursor.getColumnIndex("line_path_up_en"));
				s.line_path_down_en=cursor.getString(cursor.getColumnIndex("line_path_down_en"));
				s.line_path_up_cn=cursor.getString(cursor.getColumnIndex("line_path_up_cn"));
				s.line_path_down_cn=cursor.getString(cursor.getColumnIndex("line_path_down_cn"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			return s;
		} 
		return s;
	}

	/**
	 * 获取所有点位信息，按站名排序
	 */
	public ArrayList<StationPointF> getStationForNetOrderByName() {
		// Map positions for every type-1 station, ordered by Chinese name; null only when rawQuery
		// gives no cursor.
		ArrayList<StationPointF> stations = new ArrayList<StationPointF>();
		try {
			Cursor cursor = db.rawQuery(SQL_STATION_FOR_NET2, null);
			if (cursor == null) {
				return null;
			}
			int count = cursor.getCount();
			cursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				StationPointF s = new StationPointF();
				s.stat_id = cursor.getString(cursor.getColumnIndex("stat_id"));
				s.name_cn = cursor.getString(cursor.getColumnIndex("name_cn"));
				s.name_en = cursor.getString(cursor.getColumnIndex("name_en"));
				s.lines = cursor.getString(cursor.getColumnIndex("lines"));
				s.x = cursor.getInt(cursor.getColumnIndex("x"));
				s.y = cursor.getInt(cursor.getColumnIndex("y"));
				stations.add(s);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (SQLException e) {
			Log.e("Exception on query", e.toString());
		}
		return stations;
	}

	/**
	 * 获取所有点位信息
	 */
	public ArrayList<StationPointF> getStationForNet() {
		// Same mapping as getStationForNetOrderByName but in seq_id order.
		ArrayList<StationPointF> stations = new ArrayList<StationPointF>();
		try {
			Cursor cursor = db.rawQuery(SQL_STATION_FOR_NET, null);
			if (cursor == null) {
				return null;
			}
			int count = cursor.getCount();
			cursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				StationPointF s = new StationPointF();
				s.stat_id = cursor.getString(cursor.getColumnIndex("stat_id"));
				s.name_cn = cursor.getString(cursor.getColumnIndex("name_cn"));
				s.name_en = cursor.getString(cursor.getColumnIndex("name_en"));
				s.lines = cursor.getString(cursor.getColumnIndex("lines"));
				s.x = cursor.getInt(cursor.getColumnIndex("x"));
				s.y = cursor.getInt(cursor.getColumnIndex("y"));
				stations.add(s);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (SQLException e) {
			Log.e("Exception on query", e.toString());
		}
		return stations;
	}

	/**
	 * 获取换乘步行时间之和
	 * 
	 * @param stats 换乘站ID
	 * @param line_list 换乘后的线路，与stats一一对应
	 */
	public int getTransferFootTime(String[] stats, ArrayList<String> line_list) {
		// stats[i] is paired with line_list.get(i), and every matching transfer_stat row adds its
		// transfer_time. Example: stats {"0112"} with lines {"2"} and one row of 4 gives 4.
		// line_list must hold at least stats.length entries when it is non-empty; an empty
		// line_list skips every query and returns 0.
		int str = 0;
		Cursor cursor = null;
		for (int i = 0; i < stats.length; i++) {
			if (line_list.size() > 0) {
				cursor = db.rawQuery(
					SQL_STATION_GET_TIME, new String[] { stats[i],
							line_list.get(i) });
				if (cursor != null) {
					int count = cursor.getCount();
					cursor.moveToFirst();
					for (int j = 0; j < count; j++) {
						str+=cursor.getInt(cursor.getColumnIndex("transfer_time"));
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
		}
		return str;
	}

	/**
	 * 计算两个站间的行车时间(非四号线)，结果加入arr
	 * 
	 * @param stat_id_1
	 * @param stat_id_2
	 * @param arr
	 */
	public void getDriverLineOther(String stat_id_1, String stat_id_2,
			ArrayList<Integer> arr) {
		int drivertime = 0;
		Cursor cursor = null;
		String paddedStatId1 = stat_id_1;
		String paddedStatId2 = stat_id_2;
		if (paddedStatId1.length() == 3) {
			paddedStatId1 = "0" + paddedStatId1;
		}
		if (paddedStatId2.length() == 3) {
			paddedStatId2 = "0" + paddedStatId2;
		}
		String linePath = getLinePath(paddedStatId1, paddedStatId2);
		if (linePath.equals("2-1") || linePath.equals("2-2")) {
			linePath = "2";
		}
		cursor = db.rawQuery(SQL_PLAN_GET_TIME, new String[] { linePath, paddedStatId1, paddedStatId2 });

		if (cursor != null) {
			int count = cursor.getCount();
			cursor.moveToFirst();
			int time1=0;
			for (int j = 0; j < count; j++) {
				if(j==0){
					time1=cursor.getInt(cursor.getColumnIndex("time"));
				}else if (j == 1) {
					int time2 = cursor.getInt(cursor.getColumnIndex("time"));
					drivertime=Math.abs(time2-time1);
					arr.add(drivertime);
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
	}
	/**
	 * 计算四号线两个站间的行车时间，结果加入arr
	 * 
	 * @param stat_id_1
	 * @param stat_id_2
	 * @param arr
	 */
	public void getDriveLine4(String stat_id_1, String stat_id_2,
			ArrayList<Integer> arr) {
		// Every row after the first is compared with the first row. Both differences are lifted by
		// 60 when negative and the smaller one is appended, so the shorter way round wins: times
		// 55 and 3 give 8 and 52, and 8 is appended. Fewer than two rows append nothing.
		int drivertime = 0;
		Cursor cursor;
		String paddedStatId1 = stat_id_1;
		String paddedStatId2 = stat_id_2;
		if (paddedStatId1.length() == 3) {
			paddedStatId1 = "0" + paddedStatId1;
		}
		if (paddedStatId2.length() == 3) {
			paddedStatId2 = "0" + paddedStatId2;
		}
		cursor = db.rawQuery(SQL_PLAN_GET_TIME_FOR_LINE4,
				new String[] { paddedStatId1, paddedStatId2 });
		if (cursor != null) {
			int count = cursor.getCount();
			cursor.moveToFirst();
			int time1=0;
			for (int j = 0; j < count; j++) {
				if(j==0){
					time1=cursor.getInt(cursor.getColumnIndex("time"));
				}else{
					int time2 = cursor.getInt(cursor.getColumnIndex("time"));
					int time3 = time2 - time1;
					int time4 = time1 - time2;
					if(time3<0){
						time3+=60;
					}
					if(time4<0){
						time4+=60;
					}
					drivertime=time3;
					if(time3>time4){
					drivertime=time4;
					}
					arr.add(drivertime);
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
	}


	/**
	 * 获取换乘方案方向信息
	 * @param startlines
	 * @param endlines
	 */
	public String getLinePath(String startlines, String endlines) {
		String linePath="";
		int line_end=Integer.parseInt(endlines.substring(0,2));
		linePath=line_end+"";
		if (line_end==2) {
			if (Integer.parseInt(startlines) == 255) {
				if (Integer.parseInt(endlines)>255) {
					linePath = line_end+ "-2";
				} else {
					linePath = line_end + "-1";
				}
			}else if( Integer.parseInt(startlines)>255){
				linePath = line_end + "-2";
			}else if( Integer.parseInt(startlines)<255)	{
				linePath = line_end + "-1";
			}else{
				linePath = line_end + "-1";
			}
		}
		if (endlines.substring(0,2).equals("05")) {
			int startlines_int=Integer.parseInt(startlines);
			int endlines_int=Integer.parseInt(endlines);
			if(endlines_int>509 && endlines_int<531){
				linePath = line_end + "-1";
			}else{
				linePath = line_end + "-2";
			}
		}	
		if (startlines.substring(0,2).equals("10") && endlines.substring(0,2).equals("10") ) {
			int startlines_int=Integer.parseInt(startlines);
			int endlines_int=Integer.parseInt(endlines);
			if(startlines_int>=1045){
				if(endlines_int<=1020){
					linePath = line_end + "-1";
				}else if(endlines_int>1020){
					linePath = line_end + "-2";
				}
			}else{
				if(startlines_int<=1020){
					linePath = line_end + "-1";
				}else if( startlines_int<1045 && startlines_int>1020){
					linePath = line_end + "-2";
				}else{
					linePath = line_end + "-1";
				}
			}
		}	
		if (startlines.substring(0,2).equals("11") && endlines.substring(0,2).equals("11") ) {
			int startlines_int=Integer.parseInt(startlines);
			int endlines_int=Integer.parseInt(endlines);
			if(startlines_int>=1134){
				if(endlines_int<=1120){
					linePath = line_end + "-1";
				}else if(endlines_int>1120){
					linePath = line_end + "-2";
				}
			}else{
				if(startlines_int<=1120){
					linePath = line_end + "-1";
				}else if(startlines_int<1134 && startlines_int>1120){
					linePath = line_end + "-2";
				}else{
					linePath = line_end + "-1";
				}
			}
		}
		return linePath;
	}

	/**
	 * 获取四号线方向
	 * @param line_id
	 * @param stat_id_1
	 * @param stat_id_2
	 * @param data
	 * @param ch "ch"取中文方向，否则取英文方向
	 */
	public String getPlanDirection4(String line_id, String stat_id_1, String stat_id_2,
			Line_path data, String ch) {
		// Both ids are parsed as integers. At 0401 and 0426 the direction depends only on whether
		// the gap reaches 13; elsewhere a gap under 13 picks up when travelling to a larger id and
		// down to a smaller one, and a gap of 13 or more swaps them. Example: 0405 to 0410 gives
		// up, 0405 to 0420 gives down.
		String direction = "";
		int driver_up = Integer.parseInt(stat_id_1);
		int driver_down = Integer.parseInt(stat_id_2);
			// 站号相差13及以上时按反方向行驶
			if (stat_id_1.equals("0401")) {
				int idGap=driver_up-driver_down;
				if (Math.abs(idGap) >= 13) {
					direction = ch.equals("ch") ? data.line_path_down_cn
							: data.line_path_down_en;
				} else if (Math.abs(idGap) < 13) {
					direction = ch.equals("ch") ? data.line_path_up_cn
							: data.line_path_up_en;
				}
			}else if (stat_id_1.equals("0426")) {
				int idGap=driver_up-driver_down;
				if (Math.abs(idGap) >= 13) {
					direction = ch.equals("ch") ? data.line_path_up_cn
							: data.line_path_up_en;
				} else if (Math.abs(idGap) <13) {
					direction = ch.equals("ch") ? data.line_path_down_cn
							: data.line_path_down_en;
				}
			} else {
				int idGap=driver_up-driver_down;
				if (Math.abs(idGap) >= 13) {
					if(driver_up>driver_down){
					direction = ch.equals("ch") ? data.line_path_up_cn
							: data.line_path_up_en;// 大到小
					}else{
					direction = ch.equals("ch") ? data.line_path_down_cn
							: data.line_path_down_en;//小到大
					}
				} else if (Math.abs(idGap) < 13) {
					if(driver_up>driver_down){
					direction = ch.equals("ch") ? data.line_path_down_cn
							: data.line_path_down_en;// 大到小
					}else{
					direction = ch.equals("ch") ? data.line_path_up_cn
							: data.line_path_up_en;//小到大
					}
				}
			}
		return direction;
	}

	/**
	 * 获取开往方向
	 * @param line_id_1
	 * @param line_id_2
	 * @param data
	 * @param ch "ch"取中文方向，否则取英文方向
	 */
    public String getPlanDirection(String line_id_1, String line_id_2,
			Line_path data, String ch) {
		// Numeric compare of the two ids: "0203" to "0210" uses the up text, while a larger or
		// equal start uses down. ch must be non-null, since equals is called on it.
		String direction = "";
		int driver_up = Integer.parseInt(line_id_1);
		int driver_down = Integer.parseInt(line_id_2);
		if (driver_up < driver_down) {
			direction = ch.equals("ch") ? data.line_path_up_cn
					: data.line_path_up_en;// 小到大，Up
		} else {
			direction = ch.equals("ch") ? data.line_path_down_cn
					: data.line_path_down_en;// 大到小，Down
		}
		return direction;
	}


	/**
	 * 返回两个站之间的地铁票价
	 * 
	 * @param feesqlType 票价表中起点站对应的列名
	 * @param endStatId 终点站ID
	 */
	public String getStartToEndFee(String feesqlType,String endStatId) {   
		// The fare column named by feesqlType is quoted as an identifier with embedded double
		// quotes doubled, so the value is read as a column name and not as text; the row is chosen
		// by rowid from the padded end id. Only column 0 of the first row is read and returned as
		// a decimal string; "" comes back only when rawQuery gives no cursor.
		String result = "";
		String toStatId = null;
		if (endStatId.length() == 3) {
			toStatId = "0"+endStatId;
		}else{
			toStatId = endStatId;
		}
		Cursor cursor = db.rawQuery("select \""+feesqlType.replace("\"", "\"\"")+"\" from feenew where rowid=?", new String[] { toStatId });
		if (cursor != null) {
			cursor.moveToFirst();
			result = String.valueOf(cursor.getInt(0));
			cursor.close();
		}
		return result;
	}

	/**
	 * 计算乘车方案总时间：行车时间 + 3 + 换乘步行时间 + 换乘次数 * 3
	 */
	private int getRidePlanTotaltime(ArrayList<String> lines, String line,
			ArrayList<String> startStatIds, ArrayList<String> endStatIds,
			String transferStatIds, String transferCount) {
		ArrayList<Integer> times = new ArrayList<Integer>();
		times.add(3);
		int total = 0;
		if (lines.size() == 1) {
			if (line.equals("4")) {
				getDriveLine4(startStatIds.get(0), endStatIds.get(0), times);
			} else {
				getDriverLineOther(startStatIds.get(0), endStatIds.get(0), times);
			}
			for (Integer time : times) {
				total += time;
			}
			return total;
		}
		ArrayList<String> transferLines = new ArrayList<String>();
		// The first line is dropped because walking times are stored per transfer station and the
		// line boarded there, so transfer i pairs with lines.get(i + 1).
		for (int i = 1; i < lines.size(); i++) {
			transferLines.add(lines.get(i));
		}
		int transferFootTime = getTransferFootTime(transferStatIds.split(","), transferLines);
		for (int i = 0; i < startStatIds.size(); i++) {
			String startStatId = startStatIds.get(i);
			String endStatId = endStatIds.get(i);
			if (startStatId.substring(0, 2).equals("04") && endStatId.substring(0, 2).equals("04")) {
				getDriveLine4(startStatId, endStatId, times);
			} else {
				getDriverLineOther(startStatId, endStatId, times);
			}
		}
		for (Integer time : times) {
			total += time;
		}
		return transferFootTime + total + Integer.parseInt(transferCount) * 3;
	}

	/**
	 * 返回乘车方案的换乘步行时间，单线路时为0
	 */
	private int getRidePlanFoottime(ArrayList<String> lines, String line,
			ArrayList<String> startStatIds, ArrayList<String> endStatIds,
			String transferStatIds, String transferCount) {
		// Pairs transfer stations with boarded lines the same way as getRidePlanTotaltime and
		// returns only the summed transfer walking time.
		ArrayList<Integer> times = new ArrayList<Integer>();
		times.add(5);
		if (lines.size() == 1) {
			if (line.equals("4")) {
				getDriveLine4(startStatIds.get(0), endStatIds.get(0), times);
			} else {
				getDriverLineOther(startStatIds.get(0), endStatIds.get(0), times);
			}
			for (Integer time : times) {
				time.intValue();
			}
			return 0;
		}
		ArrayList<String> transferLines = new ArrayList<String>();
		for (int i = 1; i < lines.size(); i++) {
			transferLines.add(lines.get(i));
		}
		int transferFootTime = getTransferFootTime(transferStatIds.split(","), transferLines);
		for (int i = 0; i < startStatIds.size(); i++) {
			String startStatId = startStatIds.get(i);
			String endStatId = endStatIds.get(i);
			if (startStatId.substring(0, 2).equals("04") && endStatId.substring(0, 2).equals("04")) {
				getDriveLine4(startStatId, endStatId, times);
			} else {
				getDriverLineOther(startStatId, endStatId, times);
			}
		}
		for (Integer time : times) {
			time.intValue();
		}
		Integer.parseInt(transferCount);
		return transferFootTime;
	}

	/**
	 * 将站点列表转换为乘车方案站点，跳过type为0的站
	 * 
	 * @param s
	 */
	private void getRidePlanStation(ArrayList<Station> s, String line,
			String direction, String direction_en,
			ArrayList<RidePlanStation> arr) {
		// Every station of a segment gets the segment's line and direction texts and zero times
		// that getRealRidePlanStation fills in later; null entries and type 0 rows, which the id
		// range query in getStationByStartAnEndList does not filter out, are left out.
		for (int i = 0; i < s.size(); i++) {
			RidePlanStation stationLine = new RidePlanStation();
			Station station1 = s.get(i);
			if (station1 != null && station1.type != 0) {
				stationLine.line = line;
				stationLine.direction = direction;
				stationLine.direction_en = direction_en;
				stationLine.passtime = "0";
				stationLine.walktime = "0";
				stationLine.waittime = "0";
				stationLine.stat_id = station1.stat_id;
				stationLine.station = station1;
				arr.add(stationLine);
			}
		}
	}
	

	/**
	 * 计算乘车方案中各站的累计行车时间、步行时间、等候时间及首末班时间
	 * 
	 * @param arr
	 * @param arrStation
	 */
	private void getRealRidePlanStation(ArrayList<RidePlanStation> arr,
			ArrayList<RidePlanStation> arrStation) {
		// arr is flat, and at a transfer the arriving and departing platforms follow each other
		// with the same Chinese name. The arriving platform is not copied to arrStation; it only
		// records the station before it in begin_stat_id. The departing platform adds the ride
		// from that station to the arriving platform, takes the walk time and a wait of 5, then
		// adds the walk to passtime. Example with rides A to B 2, B to X 3, walk 4, X to C 2: B
		// shows 2, X shows 5, C shows 11.
		String begin_stat_id = "";
		int passtime = 0;
		for (int i = 0; i < arr.size(); i++) {
			RidePlanStation ridePlanStation_current = arr.get(i);
			// The first station gets a wait of 5 and the first and last train times toward its
			// direction; a one-element list only takes this branch.
			if (i == 0) {
				ridePlanStation_current.passtime = "0";
				ridePlanStation_current.walktime = "0";
				ridePlanStation_current.waittime = "5";
				if (ridePlanStation_current.direction.contains("(或")) {
					ArrayList<String> arrTime = new ArrayList<String>();
					String[] arrLine;
					if (ridePlanStation_current.line.equals("2")) {
						arrLine = ridePlanStation_current.direction
								.split("\\(或者");
					}else{
						arrLine = ridePlanStation_current.direction.split("\\(或");
					}
					// The line number is padded to two digits for the prefix match, e.g. "2"
					// becomes "02", while getFirstEndTime gets the unpadded line.
					Station station_first_run = getStationsByNameAndLine(
							arrLine[0],
							Integer.parseInt(ridePlanStation_current.line) < 10 ? "0"
									+ ridePlanStation_current.line
									: ridePlanStation_current.line);
					StationFirstEnd stationFirstEnd_1 = getFirstEndTime(
							ridePlanStation_current.line,
							ridePlanStation_current.stat_id,
							station_first_run.stat_id);
					if (stationFirstEnd_1 != null) {
						String first_run = stationFirstEnd_1.first_run
								+ "/" + stationFirstEnd_1.end_run;
						arrTime.add(first_run);
					}
					// 点位二
					String arrLineSecond = arrLine[1].substring(0,	arrLine[1].length() - 1);
					Station station_end_run2 = getStationsByNameAndLine(arrLineSecond,
							Integer.parseInt(ridePlanStation_current.line) < 10 ? "0"
									+ ridePlanStation_current.line
									: ridePlanStation_current.line);
					StationFirstEnd stationFirstEnd_2 = getFirstEndTime(
							ridePlanStation_current.line,
							ridePlanStation_current.stat_id,
							station_end_run2.stat_id);
					if (stationFirstEnd_2 != null) {					
					String end_run = stationFirstEnd_2.first_run + "/" + stationFirstEnd_2.end_run;
						arrTime.add(end_run);
					}
					if (arrTime.size() != 0) {
						if (arrTime.size() == 1) {
							ridePlanStation_current.first_end_time = arrTime
									.get(0);
						} else {
							ridePlanStation_current.first_end_time = arrTime
									.get(0) + arrTime.get(1);
						}
					}
				} else {
					Station station = getStationsByNameAndLine(
							ridePlanStation_current.direction,
							Integer.parseInt(ridePlanStation_current.line) < 10 ? "0"
									+ ridePlanStation_current.line
									: ridePlanStation_current.line);

					StationFirstEnd stationFirstEnd = getFirstEndTime(
							ridePlanStation_current.line,
							ridePlanStation_current.stat_id, station.stat_id);
					// A missing first/last row leaves first_end_time unset, as in the transfer
					// branch below.
					if (stationFirstEnd != null) {
						String first_run = stationFirstEnd.first_run;
						String end_run = stationFirstEnd.end_run;
						ridePlanStation_current.first_end_time = first_run + "/"
								+ end_run;
					}
				}
				arrStation.add(ridePlanStation_current);
			} else if (i == arr.size() - 1) {
				RidePlanStation ridePlanStation_Last = arr.get(i - 1);
				ArrayList<Integer> tOther = new ArrayList<Integer>();
				// 传入前一个站ID,当前站ID
				// 四号线单独处理
				if (ridePlanStation_Last.line.equals("4")) {
					getDriveLine4(ridePlanStation_Last.stat_id, ridePlanStation_current.stat_id,tOther);
				} else {
					// 其它线路
					getDriverLineOther(ridePlanStation_Last.stat_id, ridePlanStation_current.stat_id,tOther);
				}
				int s = 0;
				for (Integer a : tOther) {
					s += a;
				}
				passtime += s;
				ridePlanStation_current.passtime = "" + passtime;
				ridePlanStation_current.walktime = "0";
				ridePlanStation_current.waittime = "0";
				arrStation.add(ridePlanStation_current);
			} else {
				RidePlanStation ridePlanStation_Next = arr.get(i + 1);
				RidePlanStation ridePlanStation_Last = arr.get(i - 1);
				// A same-named next entry means the current one is the arriving platform of a
				// transfer.
				if (ridePlanStation_current.station.name_cn.equals(ridePlanStation_Next.station.name_cn)) {
					begin_stat_id = ridePlanStation_Last.stat_id;
				} else if (ridePlanStation_current.station.name_cn.equals(ridePlanStation_Last.station.name_cn)) {

					ArrayList<Integer> driverTime = new ArrayList<Integer>();
					if (ridePlanStation_Last.line.equals("4")) {
						getDriveLine4(begin_stat_id, ridePlanStation_Last.stat_id,driverTime);
					} else {
						// 其它线路
						getDriverLineOther(begin_stat_id,ridePlanStation_Last.stat_id, driverTime);
					}

					int a = 0;
					for (Integer i_time : driverTime) {
						a += i_time;
					}
					passtime += a;
					ridePlanStation_current.passtime = "" + passtime;
					ArrayList<String> arrLines=new ArrayList<String>();
					arrLines.add(ridePlanStation_current.line);		
					int temp = 0;
					// 获取换层步行时间
					temp =  getTransferFootTime(new String[]{ridePlanStation_Last.stat_id}, arrLines);
					ridePlanStation_current.walktime = "" + temp;
					ridePlanStation_current.waittime = "5";
					if (ridePlanStation_current.direction.contains("(或")) {
						ArrayList<String> arrTime = new ArrayList<String>();
						String[] arrLine;
						if (ridePlanStation_current.line.equals("2")) {
							arrLine = ridePlanStation_current.direction
									.split("\\(或者");
						}else{
							arrLine = ridePlanStation_current.direction.split("\\(或");
						}
						Station station_first_run = getStationsByNameAndLine(
								arrLine[0],
								Integer.parseInt(ridePlanStation_current.line) < 10 ? "0"
										+ ridePlanStation_current.line
										: ridePlanStation_current.line);
						StationFirstEnd stationFirstEnd_1 = getFirstEndTime(
								ridePlanStation_current.line,
								ridePlanStation_current.stat_id,
								station_first_run.stat_id);
						if (stationFirstEnd_1 != null) {
							String first_run = stationFirstEnd_1.first_run
									+ "/" + stationFirstEnd_1.end_run;
							arrTime.add(first_run);
						}
						// 点位二
						String arrLineSecond = arrLine[1].substring(0,	arrLine[1].length() - 1);
						Station station_end_run2 = getStationsByNameAndLine(arrLineSecond,
								Integer.parseInt(ridePlanStation_current.line) < 10 ? "0"
										+ ridePlanStation_current.line
										: ridePlanStation_current.line);
						StationFirstEnd stationFirstEnd_2 = getFirstEndTime(
								ridePlanStation_current.line,
								ridePlanStation_current.stat_id,
								station_end_run2.stat_id);
						if (stationFirstEnd_2 != null) {					
						String end_run = stationFirstEnd_2.first_run + "/" + stationFirstEnd_2.end_run;
							arrTime.add(end_run);
						}						
						if (arrTime.size() != 0) {
							if (arrTime.size() == 1) {
								ridePlanStation_current.first_end_time = arrTime.get(0);
							} else {
								ridePlanStation_current.first_end_time = arrTime.get(0)
										+ arrTime.get(1);
							}
						}
					} else {
						Station bigSpotStation = getStationsByNameAndLine(
								ridePlanStation_current.direction,
								Integer.parseInt(ridePlanStation_current.line) < 10 ? "0"
										+ ridePlanStation_current.line
										: ridePlanStation_current.line);

						StationFirstEnd stationFirstEnd = getFirstEndTime(
								ridePlanStation_current.line,
								ridePlanStation_current.stat_id,
								bigSpotStation.stat_id);
						if (stationFirstEnd != null) {
							String first_run = stationFirstEnd.first_run;
							String end_run = stationFirstEnd.end_run;
							ridePlanStation_current.first_end_time = first_run + "/"+ end_run;
						}
					}
					arrStation.add(ridePlanStation_current);
					// The walk is added after passtime is stored, so it shows up only in later
					// stations' times.
					passtime = passtime + temp;
				} else {
					// Plain stop on the current line: adds the ride time from the previous entry.
					ArrayList<Integer> time_other = new ArrayList<Integer>();
					// 传入前一个站ID,当前站ID
					// 四号线单独处理
					if (ridePlanStation_Last.line.equals("4")) {
						getDriveLine4(ridePlanStation_Last.stat_id,ridePlanStation_current.stat_id,time_other);
					} else {
						// 其它线路
						getDriverLineOther(ridePlanStation_Last.stat_id,ridePlanStation_current.stat_id,time_other);
					}
					int a = 0;
					for (Integer i_time : time_other) {
						a += i_time;
					}
					passtime += a;
					ridePlanStation_current.passtime = "" + passtime;
					ridePlanStation_current.walktime = "0";
					ridePlanStation_current.waittime = "0";
					arrStation.add(ridePlanStation_current);
				}
			}
		}
	}
	
		
	/**
	 * line_id is bound as the plan station's line, e.g. "2" rather than "02"; returns null when no
	 * row matches or the query throws.
	 */
	private StationFirstEnd getFirstEndTime(String line_id, String stat_id,
			String stat_end_id) {
		Cursor cursor;
		StationFirstEnd stationFirstEnd=null;
		try {
			cursor = db.rawQuery(SQL_first_end_time, new String[] { line_id,
					stat_id, stat_end_id });
			if (cursor != null) {
				if (cursor.moveToFirst()) {	
					stationFirstEnd=new StationFirstEnd(); 
					stationFirstEnd.first_run=cursor.getString(cursor
							.getColumnIndex("first_run"));
					stationFirstEnd.end_run=cursor.getString(cursor
							.getColumnIndex("end_run"));			
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stationFirstEnd;
	}
	/**
	 * Reads t_metro_first_end by station and end station without a line filter; null when no row
	 * matches or the query throws.
	 */
	public StationFirstEnd getFirstEndTime2(String stat_id, String stat_end_id) {
		Cursor cursor;
		StationFirstEnd stationFirstEnd=null;
		try {
			cursor = db.rawQuery(SQL_first_end_time2, new String[] { stat_id, stat_end_id });
			if (cursor != null) {
				if (cursor.moveToFirst()) {	
					stationFirstEnd=new StationFirstEnd(); 
					stationFirstEnd.first_run=cursor.getString(cursor
							.getColumnIndex("first_run"));
					stationFirstEnd.end_run=cursor.getString(cursor
							.getColumnIndex("end_run"));			
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stationFirstEnd;
	}
	/**
	 * Returns every metro_stations row with stat_id between the two bounds inclusive, compared as
	 * text, so both bounds must be four-character ids of one line; Condition is appended as the
	 * sort direction and receives only "ASC" or "DESC" from this class. Example: "0205" and "0210"
	 * with "DESC" gives 0210 down to 0205. Type 0 rows are included here.
	 */
	private ArrayList<Station> getStationByStartAnEndList(String start_stat_id,String end_stat_id, String Condition){
		ArrayList<Station> stations = new ArrayList<Station>();
		Cursor cursor = db.rawQuery("SELECT * FROM metro_stations WHERE stat_id>=? and stat_id<=? ORDER BY stat_id "+ Condition, new String[] {start_stat_id,end_stat_id});	
		if (cursor != null) {
			cursor.moveToFirst();
			int count=cursor.getCount();
			for (int i = 0; i < count; i++) {
				Station s = new Station();
				s.seq_id = cursor.getInt(cursor.getColumnIndex("seq_id"));
				s.stat_id = cursor.getString(cursor.getColumnIndex("stat_id"));
				s.name_en = cursor.getString(cursor.getColumnIndex("name_en"));
				s.name_cn = cursor.getString(cursor.getColumnIndex("name_cn"));
				s.pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
				s.lines = cursor.getString(cursor.getColumnIndex("lines"));
				s.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
				s.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
				s.x = cursor.getInt(cursor.getColumnIndex("x"));
				s.y = cursor.getInt(cursor.getColumnIndex("y"));
				s.stat_pic = cursor.getString(cursor.getColumnIndex("stat_pic"));
				s.toilet_inside = cursor.getString(cursor.getColumnIndex("toilet_inside"));
				s.toilet_position = cursor.getString(cursor.getColumnIndex("toilet_position"));
				s.toilet_position_en = cursor.getString(cursor.getColumnIndex("toilet_position_en"));
				s.entrance_info = cursor.getString(cursor.getColumnIndex("entrance_info"));
				s.entrance_info_en = cursor.getString(cursor.getColumnIndex("entrance_info_en"));
				s.elevator = cursor.getString(cursor.getColumnIndex("elevator"));
				s.elevator_en = cursor.getString(cursor.getColumnIndex("elevator_en"));
				s.street_pic = cursor.getString(cursor.getColumnIndex("street_pic"));
				s.fullpinyin = cursor.getString(cursor.getColumnIndex("fullpinyin"));
				s.type = cursor.getInt(cursor.getColumnIndex("type"));
				stations.add(s);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return stations;
	}
	
	/**
	 * 获取起止站间预先算好的乘车方案（travel_plans）；起止站均为空时为收藏的方案，按收藏的起止站与模式生成
	 * 
	 * @param io_stat 起始站ID
	 * @param oi_stat 结束站ID
	 * @param type 乘车类型（交通卡/单程票），type为2的方案两者都可
	 */
	public ArrayList<RidePlan> getRidePlans(String io_stat, String oi_stat, int type) {
		ArrayList<RidePlan> ridePlans = new ArrayList<RidePlan>();
		// Empty start and end mean the collected plans; each is rebuilt with getNewRidePlans,
		// which returns null for a plan with no riding segment, and that value is added to the
		// list as it is.
		if (io_stat.length() == 0 && oi_stat.length() == 0) {
			for (CollectionRidePlan plan : new DatabaseCollect().getAllCollectRidePlan()) {
				ridePlans.add(getNewRidePlans(ZenvoNo.getInstance(), plan.io_stat, plan.oi_stat, plan.mode));
			}
			return ridePlans;
		}
		Cursor cursor = db.rawQuery(SQL_PLAN, new String[] { io_stat, oi_stat, String.valueOf(type) });
		while (cursor.moveToNext()) {
			RidePlan ridePlan = new RidePlan();
			ridePlan.io_stat = cursor.getString(cursor.getColumnIndex("io_stat"));
			ridePlan.oi_stat = cursor.getString(cursor.getColumnIndex("oi_stat"));
			ridePlan.transfer_stats = cursor.getString(cursor.getColumnIndex("transfer_stats"));
			ridePlan.stat_count = cursor.getString(cursor.getColumnIndex("stat_count"));
			ridePlan.transfer_count = cursor.getString(cursor.getColumnIndex("transfer_count"));
			ridePlan.lines = cursor.getString(cursor.getColumnIndex("lines"));
			ridePlan.stations = cursor.getString(cursor.getColumnIndex("stations"));
			ridePlan.type = cursor.getInt(cursor.getColumnIndex("type"));
			ridePlan.mode = cursor.getString(cursor.getColumnIndex("mode"));
			// 每段到换乘站为止，下一段从换乘站在下一条线上的站台出发
			String[] lines = ridePlan.lines.split(",");
			String[] transferStats = ridePlan.transfer_stats.split(",");
			ArrayList<ArrayList<Station>> segments = new ArrayList<ArrayList<Station>>();
			String start = ridePlan.io_stat;
			for (int i = 0; i < lines.length; i++) {
				// Every segment but the last ends at its transfer station; the last ends at
				// oi_stat.
				String end = i < lines.length - 1 ? transferStats[i] : ridePlan.oi_stat;
				// 4号线站号相差13及以上时按反方向绕行（同getPlanDirection4），经过0401与0426之间
				if (lines[i].equals("4") && Math.abs(Integer.parseInt(start) - Integer.parseInt(end)) >= 13) {
					// Example 0405 to 0420: down is true, so the segment is 0405 down to 0401
					// followed by 0426 down to 0420; from 0420 to 0405 it is 0420 up to 0426
					// followed by 0401 up to 0405.
					boolean down = start.compareTo(end) < 0;
					ArrayList<Station> segment = getStationByStartAnEndList(down ? "0401" : start, down ? start : "0426", down ? "DESC" : "ASC");
					segment.addAll(getStationByStartAnEndList(down ? end : "0401", down ? "0426" : end, down ? "DESC" : "ASC"));
					segments.add(segment);
				} else if (start.compareTo(end) <= 0) {
					segments.add(getStationByStartAnEndList(start, end, "ASC"));
				} else {
					segments.add(getStationByStartAnEndList(end, start, "DESC"));
				}
				if (i < lines.length - 1) {
					// The next segment begins at the platform with the same Chinese name on the
					// next line, whose number is padded for the prefix match, e.g. "2" becomes
					// "02".
					String nextLine = lines[i + 1].length() == 1 ? "0" + lines[i + 1] : lines[i + 1];
					start = getStationsByNameAndLine(getStationById(end).name_cn, nextLine).stat_id;
				}
			}
			setRidePlanStations(ridePlan, segments);
			ridePlans.add(ridePlan);
		}
		cursor.close();
		return ridePlans;
	}

	/**
	 * 用离线路径搜索（RidePlanCreater）生成起止站间的乘车方案
	 * 
	 * @param io_stat 起始站ID
	 * @param oi_stat 结束站ID
	 * @param mode 出行模式："6000"最快，"6001"换乘最少，"6002"步行最少
	 * @return 乘车方案，没有乘车段（如起止站相同）时为null
	 */
	public RidePlan getNewRidePlans(Context context, String io_stat, String oi_stat, String mode) {
		// 结果第一项为总分钟数，其后为沿途各站ID；换乘时前后两项是同名站在两条线上的站台
		String[] result = RidePlanCreater.getCreater(context).getRidePlanFromSo(io_stat, oi_stat, mode);
		ArrayList<ArrayList<Station>> segments = new ArrayList<ArrayList<Station>>();
		ArrayList<Station> segment = new ArrayList<Station>();
		// Index 0 holds the total time and is skipped, as are null entries. A change of the
		// two-digit prefix closes the current segment.
		for (int i = 1; i < result.length; i++) {
			if (result[i] == null) {
				continue;
			}
			if (segment.size() != 0 && !segment.get(0).stat_id.substring(0, 2).equals(result[i].substring(0, 2))) {
				// 只有一个站的段是起点或终点处的换乘步行，不算乘车
				if (segment.size() > 1) {
					segments.add(segment);
				}
				segment = new ArrayList<Station>();
			}
			ArrayList<Integer> time = new ArrayList<Integer>();
			// The branch probe runs only once the segment has at least two stations, and it times
			// the ride from the segment's first station to the incoming one.
			if (segment.size() > 1) {
				getDriverLineOther(segment.get(0).stat_id, result[i], time);
				// 行车时间按支线查：本段的支线不到此站（如10号线两支线在龙溪路分岔）时，在上一站换车
				if (time.size() == 0) {
					// The fork station closes the old segment and also opens the new one, so it
					// appears in both, and the incoming station follows it.
					Station fork = segment.get(segment.size() - 1);
					segments.add(segment);
					segment = new ArrayList<Station>();
					segment.add(fork);
				}
			}
			segment.add(getStationById(result[i]));
		}
		// A trailing one-station segment is dropped like the others.
		if (segment.size() > 1) {
			segments.add(segment);
		}
		if (segments.size() == 0) {
			return null;
		}
		RidePlan ridePlan = new RidePlan();
		ridePlan.io_stat = io_stat;
		ridePlan.oi_stat = oi_stat;
		ridePlan.mode = mode;
		// Ride type comes from the stored rideType preference.
		ridePlan.type = new SHSharedPreferences(context, "shmetor_prefer").getIntValue(Constants.rideType);
		// statCount starts at -1 and adds every segment's size, so with segments 0110,0111,0112
		// and 0205,0206 it becomes 4, lines becomes "1,2", transferStats "0112" and transferCount
		// 1. A fork split adds a transfer station without raising transferCount.
		int statCount = -1;
		int transferCount = 0;
		String lines = "";
		String transferStats = "";
		for (int i = 0; i < segments.size(); i++) {
			ArrayList<Station> s = segments.get(i);
			statCount += s.size();
			// The prefix is parsed so that "02" is recorded as 2 in the lines text.
			lines += (i == 0 ? "" : ",") + Integer.parseInt(s.get(0).stat_id.substring(0, 2));
			if (i < segments.size() - 1) {
				transferStats += (i == 0 ? "" : ",") + s.get(s.size() - 1).stat_id;
				// 同一线路两支线间换车不算换乘
				if (!s.get(0).stat_id.substring(0, 2).equals(segments.get(i + 1).get(0).stat_id.substring(0, 2))) {
					transferCount++;
				}
			}
		}
		ridePlan.stat_count = "" + statCount;
		ridePlan.transfer_count = "" + transferCount;
		ridePlan.lines = lines;
		ridePlan.transfer_stats = transferStats;
		setRidePlanStations(ridePlan, segments);
		return ridePlan;
	}

	/**
	 * 由各段乘车的站点生成方案的站点列表（方向、首末班、各站时间），并计算总时间、换乘步行时间
	 */
	private void setRidePlanStations(RidePlan ridePlan, ArrayList<ArrayList<Station>> segments) {
		ArrayList<String> lines = new ArrayList<String>();
		ArrayList<String> startStatIds = new ArrayList<String>();
		ArrayList<String> endStatIds = new ArrayList<String>();
		ArrayList<RidePlanStation> arr = new ArrayList<RidePlanStation>();
		for (ArrayList<Station> s : segments) {
			String start = s.get(0).stat_id;
			String end = s.get(s.size() - 1).stat_id;
			String linePath = getLinePath(start, end);
			String line = linePath.split("-")[0];
			Line_path path = getLinePathByLineid(linePath);
			String direction;
			String direction_en;
			if (line.equals("4")) {
				direction = getPlanDirection4(line, start, end, path, "ch");
				direction_en = getPlanDirection4(line, start, end, path, "en");
			} else {
				direction = getPlanDirection(start, end, path, "ch");
				direction_en = getPlanDirection(start, end, path, "en");
			}
			lines.add(line);
			startStatIds.add(start);
			endStatIds.add(end);
			getRidePlanStation(s, line, direction, direction_en, arr);
		}
		ridePlan.planStations = new ArrayList<RidePlanStation>();
		getRealRidePlanStation(arr, ridePlan.planStations);
		ridePlan.totaltime = getRidePlanTotaltime(lines, lines.get(0), startStatIds, endStatIds,
				ridePlan.transfer_stats, ridePlan.transfer_count);
		ridePlan.foottime = getRidePlanFoottime(lines, lines.get(0), startStatIds, endStatIds,
				ridePlan.transfer_stats, ridePlan.transfer_count);
		ridePlan.collectionRidePlan = new CollectionRidePlan(ridePlan.io_stat, ridePlan.oi_stat,
				ridePlan.transfer_stats, ridePlan.lines, ridePlan.type, ridePlan.mode);
	}

	/**
	 * fid, statId, ftid and deletestate are stored as text and parsed with Integer.valueOf, which
	 * throws NumberFormatException on a non-numeric value. The line comes from the numeric station
	 * id: 101 has three digits and gives "01", 1020 gives "10".
	 */
	public ArrayList<FacilityInfo> getAllFacilityInfo() {
		ArrayList<FacilityInfo> FacilityInfos = new ArrayList<FacilityInfo>();
		Cursor cursor  = db.rawQuery(SQL_ALL_FacilityInfo, new String[0]);
		if (cursor != null) {
			cursor.moveToFirst();
			int count = cursor.getCount();
			for (int i = 0; i < count; i++) {
				FacilityInfo FacilityInfo2 = new FacilityInfo();
				int st = Integer.valueOf(cursor.getString(cursor.getColumnIndex("fid")));
				FacilityInfo2.setFid(st);
				int st1 = Integer.valueOf(cursor.getString(cursor.getColumnIndex("statId")));
				FacilityInfo2.setStatId(st1);
				int st2 = Integer.valueOf(cursor.getString(cursor.getColumnIndex("ftid")));
				FacilityInfo2.setFtid(st2);
				String endescription = cursor.getString(cursor.getColumnIndex("endescription"));
				FacilityInfo2.setEndescription(endescription);
				String description = cursor.getString(cursor.getColumnIndex("description"));
				FacilityInfo2.setDescription(description);
				String name = cursor.getString(cursor.getColumnIndex("name"));
				FacilityInfo2.setName(name);
				String stationname = cursor.getString(cursor.getColumnIndex("stationname"));
				FacilityInfo2.setStationname(stationname);
				if(String.valueOf(FacilityInfo2.getStatId()).length()==3){
					FacilityInfo2.setLine("0"+String.valueOf(FacilityInfo2.getStatId()).substring(0, 1));
				}else{
				    FacilityInfo2.setLine(String.valueOf(FacilityInfo2.getStatId()).substring(0, 2)); 
				}
				String enname = cursor.getString(cursor.getColumnIndex("enname"));
				FacilityInfo2.setEnname(enname);
				int deletestate = Integer.valueOf(cursor.getString(cursor.getColumnIndex("deletestate")).toString());
				FacilityInfo2.setDeletestate(deletestate);
				FacilityInfos.add(FacilityInfo2);
				cursor.moveToNext();
			}
			cursor.close();
		}	
		return FacilityInfos;
	}
	/**
	 * ftid and parentid are parsed from text as in getAllFacilityInfo, and only rows with
	 * deletestate 0 are read.
	 */
	public ArrayList<FacilityType> getAllFacilityType() {
		ArrayList<FacilityType> FacilityTypes = new ArrayList<FacilityType>();
		Cursor cursor  = db.rawQuery(SQL_ALL_FacilityType, new String[0]);
		if (cursor != null) {
			cursor.moveToFirst();
			int count = cursor.getCount();
			for (int i = 0; i < count; i++) {
				FacilityType FacilityType2 = new FacilityType();
				FacilityType2.setFtid(Integer.valueOf(cursor.getString(cursor.getColumnIndex("ftid"))));
				FacilityType2.setEnname(cursor.getString(cursor.getColumnIndex("enname")));
				FacilityType2.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
				FacilityType2.setName(cursor.getString(cursor.getColumnIndex("name")));
				FacilityType2.setParentid(Integer.valueOf(cursor.getString(cursor.getColumnIndex("parentid"))));
				FacilityTypes.add(FacilityType2);
				cursor.moveToNext();
			}
			cursor.close();
		}	
		return FacilityTypes;
	}
	
	
	/**
	 * Copies each outside_trans_stat row into a bean in query order.
	 */
	public ArrayList<Outside_trans_stat> getOutside_trans_stat() {
		ArrayList<Outside_trans_stat> outside_transStats = new ArrayList<Outside_trans_stat>();
		Cursor cursor  = db.rawQuery(SQL_Outside_trans_stat, new String[0]);
		if (cursor != null) {
			cursor.moveToFirst();
			int count = cursor.getCount();
			for (int i = 0; i < count; i++) {
				Outside_trans_stat outside_trans_stat=new Outside_trans_stat();
				outside_trans_stat.setIoline(cursor.getString(cursor.getColumnIndex("io_line")));
				outside_trans_stat.setOiline(cursor.getString(cursor.getColumnIndex("io_line")));
				outside_trans_stat.setStaId(cursor.getString(cursor.getColumnIndex("stat_id")));
				// 中文名称
				outside_trans_stat.setStationName(cursor.getString(cursor.getColumnIndex("name_cn")));				
				outside_transStats.add(outside_trans_stat);
				cursor.moveToNext();
			}
			cursor.close();
		}	
		return outside_transStats;
	}

	/**
	 * 按关键字（中文名、英文名、拼音首字母、全拼）搜索车站，关键字为空时返回全部车站
	 */
	public ArrayList<StationForSearch> getStationForSearch(String condition) {
		// The keyword is wrapped as %keyword% without escaping, so % and _ typed in it act as LIKE
		// wildcards; a null or empty keyword lists every type-1 station once per name, ordered by
		// full pinyin.
		if (condition == null || condition.length() == 0) {
			return getStationForSearchList(SQL_STATION_FOR_SEARCH, null);
		}
		String like = "%" + condition + "%";
		return getStationForSearchList(SQL_STATION_FOR_SEATCH_CONDITION, new String[] { like, like, like, like });
	}

	/**
	 * 全部车站（路线规划用）
	 */
	public ArrayList<StationForSearch> getStationForALLSearch(String condition) {
		// Lists every station row with info_ver 1 in stat_id order, one row per platform, without
		// grouping by name.
		return getStationForSearchList(SQL_STATION_FOR_ALL_SEARCH, null);
	}

	/**
	 * 按线路号排序的车站列表
	 */
	public ArrayList<StationForSearch> getStationForSearchByLineNumber(String condition) {
		// Type-1 stations in stat_id order, so platforms come out grouped by their line prefix.
		return getStationForSearchList(SQL_STATION_FOR_SEARCH_BY_LINE_NUMBER, null);
	}

	/**
	 * Each row becomes a StationForSearch whose last field is the first letter of pinyin, or ""
	 * when pinyin is null or empty; a null cursor yields an empty list.
	 */
	private ArrayList<StationForSearch> getStationForSearchList(String sql, String[] args) {
		ArrayList<StationForSearch> stations = new ArrayList<StationForSearch>();
		Cursor cursor = db.rawQuery(sql, args);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
				stations.add(new StationForSearch(cursor.getString(cursor.getColumnIndex("stat_id")),
						cursor.getString(cursor.getColumnIndex("name_en")),
						cursor.getString(cursor.getColumnIndex("name_cn")), pinyin,
						cursor.getString(cursor.getColumnIndex("fullpinyin")),
						cursor.getString(cursor.getColumnIndex("lines")),
						cursor.getDouble(cursor.getColumnIndex("longitude")),
						cursor.getDouble(cursor.getColumnIndex("latitude")),
						cursor.getInt(cursor.getColumnIndex("x")),
						cursor.getInt(cursor.getColumnIndex("y")),
						pinyin == null || pinyin.length() == 0 ? "" : pinyin.substring(0, 1)));
			}
			cursor.close();
		}
		return stations;
	}

	/**
	 * 全部换乘站及换乘步行时间
	 */
	public ArrayList<TransferStat> getAllTransferStat() {
		// One TransferStat per transfer_stat row, with transfer_time kept as text.
		ArrayList<TransferStat> transferStats = new ArrayList<TransferStat>();
		Cursor cursor = db.rawQuery(SQL_STATION_GET_ALL_TIME, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				TransferStat transferStat = new TransferStat(cursor.getString(cursor.getColumnIndex("stat_id")),
						cursor.getString(cursor.getColumnIndex("name_cn")),
						cursor.getString(cursor.getColumnIndex("transfer_lines")),
						cursor.getString(cursor.getColumnIndex("transfer_time")));
				transferStats.add(transferStat);
			}
			cursor.close();
		}
		return transferStats;
	}

	/**
	 * 全部线路运行时刻（各站在线路上的累计运行时间）
	 */
	public ArrayList<LineTimeSearchResult> getAllPlanTime() {
		// Every line_time_u row, with line, station and time kept as strings, in query order with
		// no sorting.
		ArrayList<LineTimeSearchResult> results = new ArrayList<LineTimeSearchResult>();
		Cursor cursor = db.rawQuery(SQL_PLAN_GET_All_TIME, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				LineTimeSearchResult result = new LineTimeSearchResult();
				result.line = cursor.getString(cursor.getColumnIndex("line"));
				result.statId = cursor.getString(cursor.getColumnIndex("stat_id"));
				result.time = cursor.getString(cursor.getColumnIndex("time"));
				results.add(result);
			}
			cursor.close();
		}
		return results;
	}

}
