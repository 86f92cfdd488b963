/*
 * Holds app-wide constants: line color tables, integer codes for line types, toilet availability
 * and database results, preference key strings, and one helper that tells apart a station name
 * used in two contexts. Every field is public static but not final, so any class can reassign it
 * at run time.
 */
package com.zenvono.config;

public class Constants {
    // 线路颜色值
    public static int[] line_colors = {-1899989, -7552480, -272896, -12181884, -7058278, -2949016, -1217023, -16739112,
            -7878164, -3756077, -7923156, -16745887, -1533504, -10593239, -5793941, -7417408, -4687499, -4486063,
            -5592406};
    /**
     * Holds 18 hex strings while line_colors holds 19 ints, so index 18 exists only in the int
     * table.
     */
    public static String[] line_colors_string = {"#ff0000","#77cc33","#ffcc00","#6633cc","#a64fff","#ff0099",
            "#ff6600","#3399ff","#88c4ff","#cc99ff","#660000","#007c65","#f5addd","#5e5c29","#759092",
            "#8ed1c0","#B87975","#BB8c51"};

    public static int LINE_TYPE_DANXIAN = 0;
    public static int LINE_TYPE_HUANXIAN = 1;

    public static int STATION_TOILET_NONE = 0;
    public static int STATION_TOILET_PAY_ONLY = 1;
    public static int STATION_TOILET_NOT_PAY_ONLY = 2;
    public static int STATION_TOILET_TWO = 3;
    public static int STATION_TOILET_TYPE_PAY = 0;
    public static int STATION_TOILET_TYPE_NOT_PAY = 1;

    /**
     * Update, insert and delete all use 0 for success, and insert and delete errors share -1, so a
     * bare -1 doesn't show which operation failed.
     */
    public static long LOCAL_DB_UPDATE_ERROR = -3;
    public static long LOCAL_DB_UPDATE_SUC = 0;
    public static long LOCAL_DB_INSERT_RE = -2;
    public static long LOCAL_DB_INSERT_ERROR = -1;
    public static long LOCAL_DB_INSERT_SUC  = 0;
    public static long LOCAL_DB_DELETE_ERROR = -1;
    public static long LOCAL_DB_DELETE_SUC  = 0;


    // 数据库
    public static int DATABASE_FILE_EXSIT = 0;
    public static int DATABASE_FILE_NOT_EXSIT = 1;
    public static int DATABASE_FILE_COPY_ERROR = 2;
    public static int DATABASE_FILE_COPY_SUC = 3;
    public static int DATABASE_FILE_UNZIP_SUC = 4;
    public static int DATABASE_FILE_UNZIP_ERROR = 5;

    /**
     * These codes reuse values from the group above (1 and 2 appear in both), so compare a result
     * only against constants of the same group.
     */
    public static int DATABASE_FILE_SUC = 1;
    public static int DATABASE_FILE_DELETE_ERROR = 2;
    public static int DATABASE_FILE_DELETE_SUC = 3;



    //支付类型 0卡 1号
    public static  int TYPE_CARD=0;
    public static  int TYPE_BILL=1;


    public static String rideType="rideType";// 最少时间和换乘次数的Key值
    public static String isFirstLogin="isFirstLogin";// 登录后第一次跳到程序界面，并判断是否新用户登录
    public static String isMessage = "isMessage";
    public static String picVersion="picVersion";
    public static String dataVersion="dataVersion";//数据库版本
    public static String versionDate="versionDate";
    public static String accidentUnread="accidentUnread";
    public static String broadcastUnread="broadcastUnread";

    /**
     * Returns null for a null name. Only a name equal to the escaped literal gets lang appended:
     * lang "_en" gives the literal followed by "_en", and a null lang appends the text "null".
     */
    public static String getStationName(String name,String lang){
        if(name==null){
            return null;
        }
        // 浦电路站名需附加后缀加以区分
        return name.equals("\u6d66\u7535\u8def") ? name + lang : name;
    }

}
