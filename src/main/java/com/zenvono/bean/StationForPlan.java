/*
 * Identifies a station for route planning by stat_id and name, with an optional line_id. The
 * two-argument constructor leaves line_id null, and there is no no-arg constructor, so every
 * instance has an id and a name.
 */
package com.zenvono.bean;

import java.io.Serializable;

public class StationForPlan implements Serializable
{
	private static final long serialVersionUID = 7935760354173648643L;
	
	public StationForPlan(String stat_id, String name)
	{
		this.stat_id = stat_id;
		this.name = name;
	}
	
	public StationForPlan(String stat_id, String line_id, String name)
	{
		this.stat_id = stat_id;
		this.line_id = line_id;
		this.name = name;
	}

	public String stat_id;
	
	public String line_id;
	
	public String name;
}
