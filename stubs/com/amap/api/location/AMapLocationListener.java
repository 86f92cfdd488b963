/*
 * Plain stand-in for the outside location SDK's AMapLocationListener (com.amap.api.location),
 * which no registry serves. The code uses it in two ways: the older proxy API's listeners
 * override the android.location.LocationListener methods as well, while the newer client API's
 * listeners implement only onLocationChanged(AMapLocation). So it extends LocationListener and
 * gives the plain-Location callback an empty default body.
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);

	@Override
	default void onLocationChanged(Location location) {
	}
}
