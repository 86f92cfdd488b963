package com.zenvono.bean;

import java.io.Serializable;

/**
 * A station's first and last run toward one end station on one line.
 */
public class StationFirstEnd implements Serializable {
	private static final long serialVersionUID = 1854624130925095784L;
	public int seq_id;
	public String stat_id;
	public String line_id;
	public String stat_end_id;
	public String first_run;
	public String end_run;
	
	/**
	 * Throws NumberFormatException if stat_end_id is null or not a plain integer, for example
	 * "0112" gives 112 and "A1" throws.
	 */
	public int getStatEndIdInt() {
		return Integer.parseInt(stat_end_id);
	}
	/**
	 * Same parsing rule as getStatEndIdInt, applied to stat_id.
	 */
	public int getStatIdInt() {
		return Integer.parseInt(stat_id);
	}
	
	/**
	 * @param seq_id
	 * @param stat_id		站ID
	 * @param line_id		线路Id
	 * @param stat_end_id	终点站ID
	 * @param first_run		首班车
	 * @param end_run		末班车
	 */
	public StationFirstEnd(int seq_id, String stat_id, String line_id,
			String stat_end_id, String first_run, String end_run) {
		super();
		this.seq_id = seq_id;
		this.stat_id = stat_id;
		this.line_id = line_id;
		this.stat_end_id = stat_end_id;
		this.first_run = first_run;
		this.end_run = end_run;
	}
	/**
	 * 空参构造方法
	 */
	public StationFirstEnd(){}
}
