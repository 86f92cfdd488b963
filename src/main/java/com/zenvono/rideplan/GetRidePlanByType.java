package com.zenvono.rideplan;

import com.zenvono.ZenvoNo;

/**
 * 本地方法实现类
 */
public class GetRidePlanByType  {
	
	//效率优先
	public final static String Travel_type_efficiency = "6000";

	/**
	 * @param stations   车站表 {id, name, line, type}
	 * @param relations  车站关系表 {from, to, trafficType, travelTime, emergentTime}
	 * @param startStat  开始车站id
	 * @param endStat    结束车站id
	 * @param travelType 查询的乘车类型
	 * @return 乘车线路
	 */
	public static Object[] routeresult(String[][] stations,String[][] relations,String startStat,String endStat,String travelType) {
		// Passes all arguments straight to RouteSearch.
		return RouteSearch.routeresult(stations, relations, startStat, endStat, travelType);
	}

	/**
	 * The older map's form (com.ls.demo.demo1): the fastest plan, over the tables RidePlanCreater
	 * builds from the offline data (the library's own table file, dijstraTxt, is not read). The map
	 * hands ids as numbers ("426"); the data keys them in four digits ("0426").
	 */
	public static Object[] routeresult(String dijstraTxt, String startStat, String endStat) {
		// Only three-character ids are padded: "426" becomes "0426". Other lengths pass unchanged,
		// so "42" stays "42".
		startStat = startStat.length() == 3 ? "0" + startStat : startStat;
		endStat = endStat.length() == 3 ? "0" + endStat : endStat;
		// The travel type is always efficiency ("6000"), whatever the caller wants.
		return RidePlanCreater.getCreater(ZenvoNo.getInstance()).getRidePlanFromSo(startStat, endStat, Travel_type_efficiency);
	}
}
