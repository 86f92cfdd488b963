/*
 * Serializable pairing of a station id and Chinese name with a latitude and longitude. Its
 * constructor takes latitude before longitude, the reverse of StationForSearch's constructor.
 */
package com.zenvono.bean;

import java.io.Serializable;

public class StationLocation implements Serializable
{
	public StationLocation()
	{
		
	}
	
	public StationLocation(String stat_id, String name_cn, double lat, double lon)
	{
		this.stat_id = stat_id;
		this.name_cn = name_cn;
		this.latitude = lat;
		this.longitude = lon;
	}
	
	/**
	 * Fixed so that stored serialized instances still load after this class is recompiled.
	 */
	private static final long serialVersionUID = 5590802571180355516L;

	public String stat_id;
	
	public String name_cn;
	
	public double latitude;
	
	public double longitude;
}
