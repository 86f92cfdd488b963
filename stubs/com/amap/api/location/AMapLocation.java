/*
 * Plain stand-in for the outside location SDK's AMapLocation (com.amap.api.location), which no
 * registry serves: an android.location.Location that also carries the SDK's error code
 * (0 = a position was found) and error text.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	/** The error code of a location that holds a position. */
	public static final int LOCATION_SUCCESS = 0;
	/** The error code of a request that found no position (none is set on this machine). */
	public static final int ERROR_CODE_LOCATION_UNAVAILABLE = 1;

	private int errorCode = LOCATION_SUCCESS;
	private String errorInfo = "success";

	public AMapLocation(String provider) {
		super(provider);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	void setError(int errorCode, String errorInfo) {
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}
}
