/*
 * Pairs an int type_id with info text; the empty constructor leaves them 0 and null.
 */
package com.zenvono.bean;

public class ToiletInfo {
	public int type_id;
	public String info;
	public ToiletInfo(int type_id, String info) {
		this.type_id = type_id;
		this.info = info;
	}
	public ToiletInfo(){
		
	}
}
