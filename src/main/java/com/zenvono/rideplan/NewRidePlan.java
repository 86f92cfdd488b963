/*
 * Holds one shared instance created on the first getNewRidePlan call; later Contexts are ignored.
 */
package com.zenvono.rideplan;

import android.content.Context;

public class NewRidePlan {
	private Context context;
	private static NewRidePlan newRidePlan;
	
	private NewRidePlan(Context c){
		this.context=c;
	}
	
	public static NewRidePlan getNewRidePlan(Context c){
		if(newRidePlan==null)
			newRidePlan = new NewRidePlan(c);
		return newRidePlan;
	}
	
}
