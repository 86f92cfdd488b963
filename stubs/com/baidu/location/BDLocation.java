/*
 * Plain stand-in for the outside location SDK's BDLocation (com.baidu.location), which no
 * registry serves: a position in degrees. There is no address data on this machine, so the
 * address string is null.
 */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The street address of the position; null, as no address lookup is available here. */
	public String getAddrStr() {
		return null;
	}
}
