/*
 * Station record used for search: stat_id, English and Chinese names, short and full pinyin, an
 * initial, the lines string, geographic coordinates and integer x and y. The full constructor
 * takes longitude before latitude, the reverse of StationLocation's constructor, so check the
 * argument order when building one.
 */
package com.zenvono.bean;

import java.io.Serializable;

public class StationForSearch implements Serializable {

	private static final long serialVersionUID = -8525280477092621680L;

	public String stat_id;

	/**
	 * 站名（英文）
	 */
	public String name_en;

	/**
	 * 站名（中文）
	 */
	public String name_cn;

	/**
	 * 站名汉语拼音
	 */
	public String pinyin;

	/**
	 * 站名汉语拼音（全拼）
	 */
	public String fullpinyin;

	/**
	 * 换乘线路编号
	 */
	public String lines;

	/**
	 * Geographic coordinates as doubles, kept separately from the integer x and y below.
	 */
	public double longitude;

	public double latitude;

	/**
	 * Integer positions, a different measure from longitude and latitude; nothing here converts
	 * between them.
	 */
	public int x;

	public int y;
	/**
	 * 首字母
	 */
	public String initial;

	public StationForSearch(String stat_id, String name_en, String name_cn,
			String pinyin, String fullpinyin, String lines, double longitude,
			double latitude, int x, int y, String initial) {
		this.stat_id = stat_id;
		this.name_en = name_en;
		this.name_cn = name_cn;
		this.pinyin = pinyin;
		this.fullpinyin = fullpinyin;
		this.lines = lines;
		this.longitude = longitude;
		this.latitude = latitude;
		this.x = x;
		this.y = y;
		this.initial = initial;
	}

	public StationForSearch() {

	}
}
