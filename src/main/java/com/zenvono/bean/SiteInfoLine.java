/*
 * Groups a line_id with complete_size, total_size and an int state, all set together by the full
 * constructor; the empty constructor leaves them null and 0.
 */
package com.zenvono.bean;

public class SiteInfoLine {
	
	public String line_id;
	
	public int  complete_size ;
	
	public int  state ;
	
	public int  total_size ;
	
	public SiteInfoLine(String line_id, int complete_size, int state, int total_size) {
		this.line_id = line_id;
		this.complete_size = complete_size;
		this.state = state;
		this.total_size = total_size;
	}
	
	public SiteInfoLine() {
	
	}
}
