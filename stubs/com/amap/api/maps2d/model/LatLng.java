/*
 * Plain stand-in for the outside 2D map SDK's LatLng (com.amap.api.maps2d.model), which no
 * registry serves: a latitude/longitude pair in degrees.
 */
package com.amap.api.maps2d.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
