/*
 * Plain stand-in for the outside location SDK's AMapLocationClient (com.amap.api.location),
 * which no registry serves. The position comes from the one setting of this machine, the system
 * property standin.LocationSetting.PROPERTY ("latitude,longitude"). Each startLocation() hands
 * the listener one AMapLocation on the main thread: with that position and error code 0 when
 * the property is set, or with a non-zero error code and no position when it is unset.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.LocationSetting;

public class AMapLocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();

	public AMapLocationClient(Context context) {
		this.context = context;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				AMapLocation location = locate();
				if (listener != null) {
					listener.onLocationChanged(location);
				}
			}
		});
	}

	/** One location read from the setting of this machine. */
	static AMapLocation locate() {
		AMapLocation location = new AMapLocation("lbs");
		double[] position = LocationSetting.read();
		if (position == null) {
			location.setError(AMapLocation.ERROR_CODE_LOCATION_UNAVAILABLE,
					"location unavailable: " + LocationSetting.PROPERTY + " is not set");
		} else {
			location.setLatitude(position[0]);
			location.setLongitude(position[1]);
		}
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
