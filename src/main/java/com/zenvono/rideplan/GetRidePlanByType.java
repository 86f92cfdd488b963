package com.zenvono.rideplan;

/**
 * 本地方法实现类
 */
public class GetRidePlanByType  {
	
	//效率优先
	public final static String Travel_type_efficiency = "6000";

	static {
		System.loadLibrary("example");// 调用动态库
	}
	
	/**
	 * @param startStat  开始车站id
	 * @param endStat    结束车站id
	 * @param travelType 查询的乘车类型
	 * @return 乘车线路
	 */
	public static native Object[] routeresult(String startStat,String endStat,String travelType);
}
