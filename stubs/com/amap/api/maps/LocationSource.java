/*
 * Plain stand-in for the outside map SDK's LocationSource (com.amap.api.maps), which no registry
 * serves: the source of the my-location layer. The stand-in AMap activates it when the layer is
 * enabled and deactivates it when the layer is disabled.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	public interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
