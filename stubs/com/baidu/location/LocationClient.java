/*
 * Plain stand-in for the outside location SDK's LocationClient (com.baidu.location), which no
 * registry serves. The position comes from the one setting of this machine, the system property
 * standin.LocationSetting.PROPERTY ("latitude,longitude"), as for the other location stand-in.
 * While the client is started, each requestLocation() hands every registered listener one
 * location on the main thread: a BDLocation with that position, or null when the property is
 * unset (the caller treats a null location as "no fix"). stop() cancels what is still pending.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import standin.LocationSetting;

public class LocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		// The option is kept but never read, so no address type set here yields an address.
		this.option = option;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	public void requestLocation() {
		if (!started) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				double[] position = LocationSetting.read();
				BDLocation location = position == null ? null : new BDLocation(position[0], position[1]);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					if (!started) {
						return;
					}
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
