/*
 * Bean with private fields behind getter and setter pairs: the accessdate string, the stationid
 * and the totalnum count. Only the default constructor exists, so fields start as null or 0 until
 * set.
 */
package com.zenvono.bean;

public class StatisticStation {
	private String accessdate;

	private String stationid;

	private int totalnum;

	public String getStationid() {
		return stationid;
	}

	public void setStationid(String stationid) {
		this.stationid = stationid;
	}

	public String getAccessdate() {
		return accessdate;
	}

	public void setAccessdate(String accessdate) {
		this.accessdate = accessdate;
	}

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}
}
