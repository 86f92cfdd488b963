/*
 * Holds one route plan: start and end stations, transfers, lines, stations passed, time, fee, type
 * and first and last train times. Most route details are kept as plain strings rather than parsed
 * values, and the class is Serializable so a Plan can be stored inside FavPlan.
 */
package com.zenvono.bean;

import java.io.Serializable;

public class Plan implements Serializable
{
	private static final long serialVersionUID = 6281523601035353634L;
	
	public Plan()
	{
	}
	
	/**
	 * Copies every field by assignment except flagLine11, flagLine10 and flagGLL, which stay 0 in
	 * the new Plan.
	 */
	public Plan(Plan p)
	{
		seq_id = p.seq_id;
		io_stat = p.io_stat;
		oi_stat = p.oi_stat;
		transfer_count = p.transfer_count;
		transfer_stats = p.transfer_stats;
		lines = p.lines;
		notes = p.notes;
		stat_count = p.stat_count;
		stations = p.stations;
		time = p.time;
		fee = p.fee;
		type = p.type;
		first_end_time=p.first_end_time;
				
	}
	/**
	 * 序号
	 */
	public int seq_id;
	
	/**
	 * 起点站
	 */
	public String io_stat;
	
	/**
	 * 终点站
	 */
	public String oi_stat;
	
	/**
	 * 换乘次数
	 */
	public String transfer_count;
	
	/**
	 * 换乘车站
	 */
	public String transfer_stats;
	
	/**
	 * 途径线路
	 */
	public String lines;
	
	/**
	 * 方案描述
	 */
	public String notes;
	
	/**
	 * 经过站数
	 */
	public String stat_count;
	
	/**
	 * 途径车站
	 */
	public String stations;
	
	/**
	 * 行程时间
	 */
	public int time;
	
	/**
	 * 费用
	 */
	public float fee;
	
	/**
	 * 方案类型
	 */
	public int type;
	
	/**
	 * 11号线标志
	 */
	public int flagLine11;

	/**
	 * 10号线标志
	 */
	public int flagLine10;

	public int flagGLL;
	
	/**
	 * 首末班车时间
	 */
	public String first_end_time;
	
	
	
}
