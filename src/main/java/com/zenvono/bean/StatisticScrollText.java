/*
 * Bean with private fields behind getter and setter pairs: the accessdate string, the totalnum
 * count and the scrollid. Only the default constructor exists, so fields start as null or 0 until
 * set.
 */
package com.zenvono.bean;

public class StatisticScrollText {
	private String accessdate;

	private int totalnum;

	private int scrollid;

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

	public int getScrollid() {
		return scrollid;
	}

	public void setScrollid(int scrollid) {
		this.scrollid = scrollid;
	}
}
