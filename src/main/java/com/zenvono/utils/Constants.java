/*
 * Gathers shared tables and codes. Line colors are kept both as ARGB ints and as hex strings,
 * alongside line icon drawables, and the three tables are read by the same line index. It also
 * holds numeric codes for line type, toilet availability, payment type, database results and route
 * planning type, plus preference key names. The only helper, getStationName, makes one station
 * name unique per line. Every field is public static and not final, so any code can reassign it.
 */
package com.zenvono.utils;

import com.zenvono.R;

public class Constants {
	
	// 默认线路颜色
	public static int[] line_colors = new int[] { 0xffff0000, 0xff77cc33, 0xffffcc00, 0xff6633cc, 0xffa64fff, 0xffff0099,
			0xffff6600, 0xff3399ff, 0xff88c4ff, 0xffcc99ff, 0xff660000, 0xff007c65, 0xfff5addd, 0xff5e5c29, 0xff759092, 0xff8ed1c0, 0xffB87975, 0xffBB8c51 };
	/**
	 * Mirrors line_colors entry by entry without the alpha byte; for example, 0xffff0000 pairs
	 * with "#ff0000". Both arrays, like line_icons, hold 18 entries.
	 */
	public static String line_colors_string[]={"#ff0000", "#77cc33", "#ffcc00", "#6633cc", "#a64fff", "#ff0099",
			"#ff6600", "#3399ff", "#88c4ff", "#cc99ff", "#660000", "#007c65", "#f5addd", "#5e5c29", "#759092", "#8ed1c0", "#B87975", "#BB8c51"};

	// 默认线路图片
	public static int[] line_icons = new int[] { R.drawable.imgline1, R.drawable.imgline2, R.drawable.imgline3,
			R.drawable.imgline4, R.drawable.imgline5, R.drawable.imgline6,
			R.drawable.imgline7, R.drawable.imgline8, R.drawable.imgline9,
			R.drawable.imgline10, R.drawable.imgline11, R.drawable.imgline12,
			R.drawable.imgline13, R.drawable.imgline14, R.drawable.imgline15,
			R.drawable.imgline16, R.drawable.imgline17, R.drawable.imgline18};

	

	/**
	 * A null name passes through unchanged. Only "浦电路" gets the line id appended; for example,
	 * "浦电路" with line id "4" becomes "浦电路4". Every other name is returned as given.
	 */
	public static String getStationName(String name, String line_id){
		String result = null;
		if(name==null){
			result = name;
		}else if(name.equals("浦电路")){
			result = name + line_id;
		}else{
			result = name;
		}
		return result;
	}

	// 线路类型
	public static int LINE_TYPE_DANXIAN = 0;
	public static int LINE_TYPE_HUANXIAN = 1;

	// 厕所信息
	public static int STATION_TOILET_NONE = 0;
	public static int STATION_TOILET_PAY_ONLY = 1;
	public static int STATION_TOILET_NOT_PAY_ONLY = 2;
	public static int STATION_TOILET_TWO = 3;
	// 支付类型
	public static int STATION_TOILET_TYPE_PAY = 0;
	public static int STATION_TOILET_TYPE_NOT_PAY = 1;
	
	/**DB Update result**/
	public static long LOCAL_DB_UPDATE_ERROR = -3;	
	/**
	 * The success codes for update, insert and delete all equal 0, and the insert and delete error
	 * codes both equal -1. A bare value therefore does not tell the operations apart.
	 */
	public static long LOCAL_DB_UPDATE_SUC = 0;	
	public static long LOCAL_DB_INSERT_RE = -2;
	public static long LOCAL_DB_INSERT_ERROR = -1;	
	public static long LOCAL_DB_INSERT_SUC = 0;	
	public static long LOCAL_DB_DELETE_ERROR = -1;	
	public static long LOCAL_DB_DELETE_SUC = 0;	
	public static int DATABASE_FILE_EXSIT = 0;
	public static int DATABASE_FILE_NOT_EXSIT= 1;
	public static int DATABASE_FILE_COPY_ERROR= 2;
	public static int DATABASE_FILE_COPY_SUC= 3;
	public static int DATABASE_FILE_UNZIP_SUC= 4;
	public static int DATABASE_FILE_UNZIP_ERROR= 5;
	
	/**数据库更新动作:**/
	public static int DATABASE_FILE_SUC = 1;
	public static int DATABASE_FILE_DELETE_ERROR = 2;
	public static int DATABASE_FILE_DELETE_SUC = 3;
	
	/**路线规划类型**/
	public static int TYPE_CARD = 0;
	public static int TYPE_BILL = 1;
	
	
	/**偏好设置键名**/
	public static String rideType = "rideType";
	public static String isFirstLogin = "isFirstLogin";
	public static String isMessage = "isMessage";
	/**
	 * VersionService reads these two keys as floats from the "shmetor_prefer" store to get the
	 * local picture and data versions.
	 */
	public static String picVersion = "picVersion";
	public static String dataVersion = "dataVersion";
	public static String versionDate = "versionDate";
	public static String accidentUnread = "accidentUnread";
	public static String broadcastUnread = "broadcastUnread";
}
