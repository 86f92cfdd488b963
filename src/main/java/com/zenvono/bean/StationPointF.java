/*
 * Point carrying integer x,y coordinates plus a station's id, two names and a lines String, all in
 * public mutable fields.
 */
package com.zenvono.bean;

import java.io.Serializable;

/**
 * 自定义点
 */
public class StationPointF implements Serializable {
	/**
	 * Declared explicitly, so field changes do not by themselves break reading older serialized
	 * points.
	 */
	private static final long serialVersionUID = -4273018134984682338L;
	public int x;
	public int y;
	public String stat_id;
	public String name_cn;
	public String name_en;
	public String lines;
	/**
	 * 使用全部参数初始化自定义点
	 */
	public StationPointF(int x, int y, String stat_id, String name_cn,String name_en, String lines) {
		super();
		this.x = x;
		this.y = y;
		this.stat_id = stat_id;
		this.name_cn = name_cn;
		this.name_en = name_en;
		this.lines = lines;
	}
	/**
	 * 使用数据库Station表初始化自定义点
	 * 	
	 * @param station 	数据库Station表 一条记录
	 */
	public StationPointF(Station station) {
		super();
		// Dereferences station at once, so a null argument throws NullPointerException.
		this.x = station.x;
		this.y = station.y;
		this.stat_id = station.stat_id;
		this.name_cn = station.name_cn;
		this.name_en = station.name_en;
		this.lines = station.lines;
	}
	
	/**
	 * 空参构造方法
	 */
	public StationPointF() {
	}
}
