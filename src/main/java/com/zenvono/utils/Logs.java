/*
 * Debug console printing, switched on and off by the single static DEBUG flag that every PRINT
 * overload except the two empty ones checks first. Each overload takes one value, a platform
 * object such as Message, DisplayMetrics or Location, or one of the app's beans, and writes it to
 * System.out. Multi-field overloads write one "name=value" line per field, with dashed separator
 * lines around each dump. They build those lines as strings and pass them back through
 * PRINT(String), so the flag is checked again on every line.
 */
package com.zenvono.utils;

import android.location.Location;
import android.os.Message;
import android.util.DisplayMetrics;

import com.zenvono.bean.EntranceInfo;
import com.zenvono.bean.FavPlan;
import com.zenvono.bean.Line;
import com.zenvono.bean.Notification2Db;
import com.zenvono.bean.Plan;
import com.zenvono.bean.SiteInfo;
import com.zenvono.bean.SiteInfoLine;
import com.zenvono.bean.Station;
import com.zenvono.bean.StationFirstEnd;
import com.zenvono.bean.StationForSearch;
import com.zenvono.bean.StationLocation;
import com.zenvono.bean.TransferStat;

import java.io.File;
import java.util.ArrayList;

public class Logs {
	
	/**
	 * Public and mutable, so any caller can silence or restore all output at run time; it starts
	 * out true.
	 */
	public static boolean DEBUG = true;
	
	public static void PRINT(String str){
		// A null string is ignored rather than printed as "null".
		if(DEBUG && str != null){
			System.out.println(str);
		}
	}
	
	public static void PRINT(int num){
		if(DEBUG){
			System.out.println(num);
		}
	}
	
	public static void PRINT(double num){
		if(DEBUG){
			System.out.println(num);
		}
	}
	
	public static void PRINT(boolean flag){
		if(DEBUG){
			System.out.println(flag);
		}
	}
	
	/**
	 * Prints only the what, arg1 and arg2 fields; obj and data are not shown.
	 */
	public static void PRINT(Message msg){
		if(DEBUG){
			if(DEBUG){
				PRINT("-----------------");
				PRINT("what=" + msg.what);
				PRINT("arg1=" + msg.arg1);
				PRINT("arg2=" + msg.arg2);
			}
		}
	}
	
	public static void PRINT(Station s){
	}
	
	/**
	 * Like most bean overloads, this reads fields with no null check, so the argument must be
	 * non-null whenever DEBUG is true.
	 */
	public static void PRINT(StationFirstEnd s){
		if(DEBUG){
			PRINT("-----------------");
			PRINT("s.seq_id=" + s.seq_id);
			PRINT("s.stat_id=" + s.stat_id);
			PRINT("s.line_id=" + s.line_id);
			PRINT("s.stat_end_id=" + s.stat_end_id);
			PRINT("s.first_run=" + s.first_run);
			PRINT("s.end_run=" + s.end_run);
			PRINT("-----------------");
		}
	}
	
	public static void PRINT(StationForSearch s){
		if(DEBUG){
			PRINT("-----------------");
			PRINT("s.stat_id=" + s.stat_id);
			PRINT("s.name_cn=" + s.name_cn);
			PRINT("s.name_en=" + s.name_en);
			PRINT("s.pinyin=" + s.pinyin);
			PRINT("s.fullpinyin=" + s.fullpinyin);
			// Concatenation calls the field's own toString, so what is shown for lines depends on
			// its type.
			PRINT("lines=" + s.lines);
			PRINT("-----------------");;
		}
	}
	
	public static void PRINT(EntranceInfo ei){
		if(DEBUG){
			PRINT("-----------------");
			PRINT("ei.num=" + ei.num);
			PRINT("ei.info=" + ei.info);
			PRINT("ei.traffic=" + ei.traffic);
			PRINT("-----------------");
		}
	}
	
	public static void PRINT(Plan p){
	}
	
	public static void PRINT(FavPlan fp){
		// The plan is read before the DEBUG check, so fp must be non-null even when printing is
		// off.
		Plan p = fp.plan;
		if(DEBUG){
			PRINT("-----------------");
			PRINT("p.seq_id=" + p.seq_id);
			PRINT("p.io_stat=" + p.io_stat);
			PRINT("p.oi_stat=" + p.oi_stat);
			PRINT("p.transfer_count=" + p.transfer_count);
			PRINT("p.transfer_stats=" + p.transfer_stats);
			PRINT("p.lines=" + p.lines);
			PRINT("p.notes=" + p.notes);
			PRINT("p.stat_count=" + p.stat_count);
			PRINT("p.stations=" + p.stations);
			PRINT("p.time=" + p.time);
			PRINT("p.fee=" + p.fee);
			PRINT("p.type=" + p.type);
			PRINT("p.type=" + p.type);
			PRINT("date=" + fp.date);
			PRINT("-----------------");
		}
	}
	
	/**
	 * Null or empty arrays print nothing; otherwise every element is followed by a comma, so
	 * {"a","b"} prints "a,b,".
	 */
	public static void PRINT(String[] ss){
		if(DEBUG && null != ss && ss.length > 0){
			StringBuffer sb = new StringBuffer();
			for(int i=0; i<ss.length; i++){
				sb.append(ss[i]).append(",");
			}
			PRINT(sb.toString());
		}
	}
	
	/**
	 * Unlike the array overload, this one reports a null or empty list, and prefixes the size, so
	 * ["a","b"] prints "size is 2,a,b".
	 */
	public static void PRINT(ArrayList<String> ss){
		if(DEBUG){
			if(null != ss && ss.size() > 0){
				StringBuffer sb = new StringBuffer();
				sb.append("size is " + ss.size());
				for(int i=0; i<ss.size(); i++){
					sb.append(",").append(ss.get(i));
				}
				PRINT(sb.toString());
			}else{
				PRINT("list is null or empty!");
			}
		}
	}
	
	public static void PRINT(Notification2Db n){
		if(DEBUG){
			PRINT("-----------------");				
		}
	}
	
	public static void PRINT(DisplayMetrics dm){
		if(DEBUG){
			PRINT("-----------------");	
			PRINT("dm.density=" + dm.density);
			PRINT("dm.densityDpi=" + dm.densityDpi);
			PRINT("dm.heightPixels=" + dm.heightPixels);
			PRINT("dm.widthPixels=" + dm.widthPixels);
			PRINT("dm.scaledDensity=" + dm.scaledDensity);
			PRINT("dm.xdpi=" + dm.xdpi);
			PRINT("dm.ydpi=" + dm.ydpi);
		}
	}
	
	/**
	 * A null location is reported as text instead of being dereferenced.
	 */
	public static void PRINT(Location localtion){
		if(DEBUG){
			PRINT("-----------------");
			if(localtion == null){
				PRINT("location is null");
			}else{
				PRINT("getLatitude=" + localtion.getLatitude());
				PRINT("getLongitude=" + localtion.getLongitude());
				PRINT("provider=" + localtion.getProvider());
				
			}
		}
	}
	
	public static void PRINT(StationLocation s){
		if(DEBUG){
			PRINT("-----------------");
			PRINT("latitude=" + s.latitude);
			PRINT("longitude=" + s.longitude);
			PRINT("stat_id=" + s.stat_id);
			PRINT("name_cn=" + s.name_cn);
		}
	}
	
	/**
	 * Null is handled here as well, printing "si null" under the separator.
	 */
	public static void PRINT(SiteInfo si){
		if(DEBUG){
			if(si == null){
				PRINT("-----------------");
				PRINT("si null");
			}else{
				PRINT("-----------------");
				PRINT("line_id=" + si.line_id);
				PRINT("site_name=" + si.site_name);
				PRINT("pic_hall_ver=" + si.pic_hall_ver);
				PRINT("pic_platform_ver=" + si.pic_platform_ver);
				PRINT("pic_street_ver=" + si.pic_street_ver);
				PRINT("pic_hall_url=" + si.pic_hall_url);
				PRINT("pic_platform_url=" + si.pic_platform_url);
				PRINT("pic_street_url=" + si.pic_street_url);
			}
		}
	}
	
	/**
	 * Prints the absolute path of each file on its own line after one separator; the array itself
	 * must be non-null.
	 */
	public static void PRINT(File[] files){
		if(DEBUG){
			PRINT("-----------------");
			for(File f : files){
				PRINT("File=" + f.getAbsolutePath());
			}
		}
	}
	
	public static void PRINT(SiteInfoLine sl){
		if(DEBUG){
			PRINT("-----------------");
			PRINT("complete_size=" + sl.complete_size);
			PRINT("total_size=" + sl.total_size);
			PRINT("line_id" + sl.line_id);
			PRINT("state" + sl.state);
		}
	}
	
	public static void PRINT(Line line){
		if(DEBUG){
			PRINT("-----------------");
			PRINT("line_id=" + line.line_id);
			PRINT("name_cn=" + line.name_cn);
			PRINT("stations" + line.stations);
		}
	}
	
	public static void PRINT(TransferStat t){
		if(DEBUG){
			PRINT("-----------------");
			PRINT("stat_id=" + t.stat_id);
			PRINT("name_cn=" + t.name_cn);
			PRINT("transfer_lines" + t.transfer_lines);
			PRINT("transfer_time" + t.transfer_time);
		}
	}
}
