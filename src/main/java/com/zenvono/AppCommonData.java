/*
 * Holds mutable static state shared across the app's screens: the current station, device token,
 * receive setting, line flag (starting as "B"), current context and two bitmaps.
 */
package com.zenvono;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenvono.bean.Station;

public class AppCommonData {
	
	public static Station currStation = null;
	public static String deviceToken = "";
	public static String receiveSetting = "";

	
	public static String currLineFlag = "B";
	public static Context currActivity = null;

	public static Bitmap bitmapStation ;  
	public static Bitmap bitmapStreet ;  
}
