/*
 * Carries a route query: the plan type, defaulting to Constants.TYPE_CARD, the chosen start and
 * end line and station indexes, where -1 means not chosen, and the start and end stations, which
 * are null until set.
 */
package com.zenvono.bean;

import com.zenvono.utils.Constants;

import java.io.Serializable;

public class PlanQuery implements Serializable
{
	private static final long serialVersionUID = 1137487794680787140L;

	/**
	 * 方案类型
	 */
	public int type = Constants.TYPE_CARD;
	
	/**
	 * 起点站对应的换乘线路编号，-1为未选择
	 */
	public int io_line_index = -1;
	
	/**
	 * 起点站对应的车站编号，-1为未选择
	 */
	public int io_stat_index = -1;
	
	/**
	 * 终点站对应的换乘线路编号，-1为未选择
	 */
	public int oi_line_index = -1;
	
	/**
	 * 终点站对应的车站编号，-1为未选择
	 */
	public int oi_stat_index = -1;
	
	/**
	 * Null until assigned; nothing here keeps it consistent with io_line_index or io_stat_index.
	 */
	public StationForPlan io_stat;
	
	public StationForPlan oi_stat;
}
