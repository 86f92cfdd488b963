package com.zenvono.location;

import android.content.Context;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * One-shot location through the AMap client, the counterpart of Baidu: the fix is kept for
 * getLocation and the handler gets IBaidu.SUCCEED, or IBaidu.FAIL when no position was found.
 */
public class GaodeLocation {
	private AMapLocation location;
	private Handler handler;

	public GaodeLocation(Context vContext, Handler handler) {
		this.handler = handler;
		// Application context is used so the client does not hold the caller's activity after it
		// closes.
		AMapLocationClient client = new AMapLocationClient(vContext.getApplicationContext());
		AMapLocationClientOption option = new AMapLocationClientOption();
		// Asks the client for a single fix rather than continuous updates.
		option.setOnceLocation(true);
		client.setLocationOption(option);
		client.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation aLocation) {
				// A non-null location with a nonzero error code also counts as a failure; location
				// then keeps its earlier value.
				if (aLocation != null && aLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
					location = aLocation;
					// location is set before the message is sent, so the handler can call
					// getLocation at once.
					GaodeLocation.this.handler.sendEmptyMessage(IBaidu.SUCCEED);
				} else {
					GaodeLocation.this.handler.sendEmptyMessage(IBaidu.FAIL);
				}
			}
		});
		client.startLocation();
	}

	/** The last fix, or null until one arrives. */
	public AMapLocation getLocation() {
		return location;
	}
}
