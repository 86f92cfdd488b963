/*
 * Mutable, Serializable holder of String fields: a type, bs, es, an id, and a station id with X,
 * Y, H and W values. Accessors read and write fields directly, without parsing or checks.
 */
package com.zenvono.bean;

import java.io.Serializable;

public class TosDateObj implements Serializable {

	/**
	 * Declared apart from the other fields but behaves the same; unset, it reads as null.
	 */
	private String type;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	private String bs;
	private String es;
	private String id;
	private String tosStationId;
	/**
	 * Position and size are Strings, so a caller must parse them, and a non-numeric value fails
	 * only at that caller's parse.
	 */
	private String tosStationX;
	private String tosStationY;
	private String tosStationH;
	private String tosStationW;
	public String getBs() {
		return bs;
	}
	public void setBs(String bs) {
		this.bs = bs;
	}
	public String getEs() {
		return es;
	}
	public void setEs(String es) {
		this.es = es;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTosStationId() {
		return tosStationId;
	}
	public void setTosStationId(String tosStationId) {
		this.tosStationId = tosStationId;
	}
	public String getTosStationX() {
		return tosStationX;
	}
	public void setTosStationX(String tosStationX) {
		this.tosStationX = tosStationX;
	}
	public String getTosStationY() {
		return tosStationY;
	}
	public void setTosStationY(String tosStationY) {
		this.tosStationY = tosStationY;
	}
	public String getTosStationH() {
		return tosStationH;
	}
	public void setTosStationH(String tosStationH) {
		this.tosStationH = tosStationH;
	}
	public String getTosStationW() {
		return tosStationW;
	}
	public void setTosStationW(String tosStationW) {
		this.tosStationW = tosStationW;
	}
	
}
