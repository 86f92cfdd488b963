/*
 * Plain stand-in for the outside location SDK's AMapLocationClientOption
 * (com.amap.api.location), which no registry serves: it keeps the options it is given. The
 * stand-in client has one position source (see standin.LocationSetting), so the mode changes
 * nothing.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

	/** Hight_Accuracy: high accuracy; Battery_Saving: low power; Device_Sensors: device only. */
	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	private boolean onceLocation;

	public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
		this.locationMode = locationMode;
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
		return this;
	}
}
