package com.zenvono.util;

import android.content.res.Resources;

/**
 * Unit conversion and distance helpers.
 */
public class CommonUtils {

	/** Earth radius in metres (WGS-84 equatorial radius). */
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * Converts dp to pixels with the density of the given resources.
	 */
	public static int dip2px(Resources resources, float dpValue) {
		final float scale = resources.getDisplayMetrics().density;
		// Adding 0.5 rounds positive values to the nearest pixel; e.g. 10 dp at density 2.75 gives
		// 28.
		return (int) (dpValue * scale + 0.5f);
	}

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * Great-circle distance in metres between two points given as (longitude, latitude) pairs
	 * in degrees, the order in which every caller passes them.
	 */
	public static double GetDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		// Haversine formula, which stays accurate at short range; e.g. 0.001 degrees of latitude
		// gives about 111 m.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}
}
