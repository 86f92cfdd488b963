/*
 * Plain stand-in for the outside map SDK's CameraPosition (com.amap.api.maps.model), which no
 * registry serves: where the camera of a map looks (target may be null while only the zoom has
 * been set), its zoom level, tilt and bearing.
 */
package com.amap.api.maps.model;

public final class CameraPosition {

	public final LatLng target;
	public final float zoom;
	public final float tilt;
	public final float bearing;

	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
		this.bearing = bearing;
	}
}
