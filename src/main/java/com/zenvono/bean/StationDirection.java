package com.zenvono.bean;

import java.io.Serializable;

/**
 * Public fields are read directly; serialVersionUID is fixed so saved instances stay readable
 * while the field set stays compatible.
 */
public class StationDirection implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 线路号 */
	public String line_id;
	/** 出站方向 */
	public String stationdirection;
	/**
	 * English form of stationdirection; the constructor takes it as the third argument, between
	 * the Chinese direction and firstTime.
	 */
	public String stationdirection_en;
	/** 首班车 */
	public String firstTime;
	/** 末班车 */
	public String endTime;
	/** 延长时间 */
	public String extendTime;
	
	/**
	 * @param line_id		线路号
	 * @param stationdirection	出站方向
	 * @param firstTime		首班车时间
	 * @param endTime		末班车时间
	 * @param extendTime	延长时间
	 */
	public StationDirection(String line_id, String stationdirection,String stationdirection_en, String firstTime,
			String endTime, String extendTime) {
		// Fields are assigned as given, with no null or format checks.
		super();
		this.line_id = line_id;
		this.stationdirection = stationdirection;
		this.stationdirection_en=stationdirection_en;
		this.firstTime = firstTime;
		this.endTime = endTime;
		this.extendTime = extendTime;
	}
	/**
	 * 空参构造方法
	 */
	public StationDirection(){}
}
