/*
 * Plain stand-in for the outside location SDK's older LocationManagerProxy
 * (com.amap.api.location), which no registry serves. The position comes from the one setting of
 * this machine (see standin.LocationSetting). requestLocationUpdates hands the listener one
 * update on the main thread: the AMapLocation with that position, or null when no position is
 * set (the callers of this API treat a null location as "no fix"). The position never moves, so
 * one update is all a request yields; removeUpdates and destory cancel one that is still pending.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> pending = new HashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy(Context context) {
		this.context = context;
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public synchronized void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		Runnable update = new Runnable() {
			@Override
			public void run() {
				synchronized (LocationManagerProxy.this) {
					if (pending.get(listener) != this) {
						return;
					}
					pending.remove(listener);
				}
				AMapLocation location = AMapLocationClient.locate();
				if (location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
					location = null;
				}
				listener.onLocationChanged(location);
			}
		};
		Runnable previous = pending.put(listener, update);
		if (previous != null) {
			handler.removeCallbacks(previous);
		}
		handler.post(update);
	}

	public synchronized void removeUpdates(AMapLocationListener listener) {
		Runnable update = pending.remove(listener);
		if (update != null) {
			handler.removeCallbacks(update);
		}
	}

	public synchronized void destory() {
		for (Runnable update : pending.values()) {
			handler.removeCallbacks(update);
		}
		pending.clear();
	}
}
