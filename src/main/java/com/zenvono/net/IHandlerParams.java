/*
 * Defines fifteen distinct int codes, numbered 0 to 14 without gaps. Interface fields are
 * implicitly public static final, so implementers and callers share these values.
 */
package com.zenvono.net;

public interface IHandlerParams {
	public int ERROR = 0;
	public int FAIL = 1;
	public int SUCCESS = 2;
	public int FACILITY_TYPE = 3;
	public int FACILITY_INFO = 4;
	public int UPDATE_TABLE = 5;
	public int UPDATE_FACILITY_TYPE = 6;
	public int TOS_LIST = 7;
	public int FACILITY_INIT = 8;
	public int FAVITOR_TYPE = 9;
	public int STATION_SEARCH = 10;
	public int UPLOAD_STAION_STATISTIC = 11;
	public int UPLOAD_SCROLL_TEXT_STATISTIC = 12;
	public int ALL_SHOP_LIST = 13;
	public int ALL_FAVITOR_TYPE = 14;
}
