/*
 * Plain stand-in for the outside map SDK's CameraUpdate (com.amap.api.maps), which no registry
 * serves: a change of the camera (a new zoom level, and a new target when one is given).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

	private final LatLng target;
	private final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	/** The camera after this update, from the camera before it (null if none was set yet). */
	CameraPosition applyTo(CameraPosition current) {
		LatLng newTarget = target;
		float tilt = 0;
		float bearing = 0;
		if (current != null) {
			if (newTarget == null) {
				newTarget = current.target;
			}
			tilt = current.tilt;
			bearing = current.bearing;
		}
		return new CameraPosition(newTarget, zoom, tilt, bearing);
	}
}
