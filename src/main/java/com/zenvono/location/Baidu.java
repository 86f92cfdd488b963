/*
 * Wraps the Baidu location client to get a single location fix. The constructor configures and
 * starts the client and requests a location. The inner listener passes each non-null result to
 * setLocation, which stores it, sends a success message to the caller's handler and stops the
 * client. Callers read the stored fix through getLocation once that message arrives.
 */
package com.zenvono.location;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class Baidu {
	private LocationClient mLocClient;
	private BDLocation location;
	private Handler handler;
	public Baidu(Context vContext, Handler handler) {
		mLocClient = new LocationClient(vContext.getApplicationContext());
		mLocClient.registerLocationListener(new LocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all");
		option.setServiceName("com.baidu.location.service_v2.9");
		mLocClient.setLocOption(option);
		mLocClient.start();
		this.handler = handler;
		mLocClient.requestLocation();
	}

	private void startLoc() {
		mLocClient.registerLocationListener(new LocationListenner());
		mLocClient.requestLocation();
	}

	private void stopLoc() {
		mLocClient.stop();
	}

	public BDLocation getLocation() {
		// Returns null until the first non-null fix has been delivered.
		return this.location;
	}

	// Stores the first fix, notifies the handler and stops further updates.
	private void setLocation(BDLocation location) {		
		this.location = location;
		this.handler.sendEmptyMessage(IBaidu.SUCCEED);
		stopLoc();
	}

	private class LocationListenner implements BDLocationListener {		
		public void onReceiveLocation(BDLocation location) {
			// Null results are ignored, so the client keeps running and the handler gets no
			// message.
			if (location != null) {
				setLocation(location);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
