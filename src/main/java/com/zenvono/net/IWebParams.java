/*
 * Collects the server endpoint strings and the paging size. Most endpoints append an /SHSubway
 * path to WEB_BASE, so changing WEB_BASE moves all of them together. The news, feedback and
 * external deals URLs are absolute and do not follow it.
 */
package com.zenvono.net;

public interface  IWebParams {	
	/**
	 * WEB_BASE has no trailing slash, so every appended path must begin with "/".
	 */
	public static final String WEB_BASE = "http://api.transit-service.example:8080";
	/**
	 * The number of items per page for paged requests.
	 */
	public static final int PAGE_SIZE = 20;
	
	public static final  String get_updateVersion = WEB_BASE + "/SHSubway/getUpdateVersion";
	public static final  String get_news = "http://203.0.113.11/SubwayConsole/appnews!toNewsListForApp";
	public static final  String get_feedback = "http://203.0.113.10:8080/SubwayConsole/feedback";
	public static final  String get_shop = WEB_BASE + "/SHSubway/getShopActivity";
	/**
	 * An external deals API on a different host, unaffected by WEB_BASE.
	 */
	public static final  String get_dianping_tuandetail = "http://api.dianping.com/v1/deal/find_deals";
	public static final  String get_pushback = WEB_BASE + "/SHSubway/getPushBackByTime";
	public static final String get_facilityType = WEB_BASE + "/SHSubway/getFacilityType";
	public static final String get_facilityInfo = WEB_BASE + "/SHSubway/getAllFacility";
	public static final String get_recommend = WEB_BASE + "/SHSubway/getRecommend";
	public static final String get_updateTable = WEB_BASE + "/SHSubway/getUpdateTable";
	public static final String get_updateData = WEB_BASE + "/SHSubway/getUpdateTableData";
	public static final String get_allShop = WEB_BASE + "/SHSubway/getAllShopActivity";
	public static final String get_shopType = WEB_BASE+"/SHSubway/getAllShopType";
	public static final String get_tos = WEB_BASE+"/SHSubway/getTos";
	/**
	 * This is the only endpoint that ends in "/", because callers append further path segments
	 * rather than a query string.
	 */
	public static final String get_facilityInfoByFtidAndStatid = WEB_BASE + "/SHSubway/getFacilityMsg/";
	public static final String get_allLineSite = WEB_BASE + "/SHSubway/getAllLineLastUpdatetime";
	public static final String get_stationLineSite = WEB_BASE + "/SHSubway/getStatImageByLineUpTime";
	public static final String get_stationImageByName = WEB_BASE + "/SHSubway/getStationImageByName";
}
