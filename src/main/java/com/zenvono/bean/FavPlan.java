/*
 * Pairs a Plan with a date string in one Serializable object, so both can be stored or passed
 * together.
 */
package com.zenvono.bean;

import java.io.Serializable;

public class FavPlan implements Serializable {

	private static final long serialVersionUID = -4017425572013893870L;
	
	/**
	 * 收藏方案
	 */
	public Plan plan;
	/**
	 * 收藏日期
	 */
	public String date;
	
	public FavPlan()
	{
		
	}
	public FavPlan(Plan p, String d)
	{
		// The Plan reference is kept as given, not copied, so later changes to that Plan show
		// through here.
		plan = p;
		date = d;
	}
}
