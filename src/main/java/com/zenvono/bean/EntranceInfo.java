/*
 * Holds one entrance's num, info and traffic strings; the one-argument and empty constructors
 * leave the unset fields null.
 */
package com.zenvono.bean;

public class EntranceInfo {
	public String num; // 号码
	public String info; // 说明
	public String traffic; // 交通

	public EntranceInfo(String num, String info, String traffic) {
		this.num = num;
		this.info = info;
		this.traffic = traffic;
	}

	public EntranceInfo(String num) {
		this.num = num;
	}
	
	public EntranceInfo(){
		
	}
}
