/*
 * Plain stand-in for the outside 2D map SDK's CameraPosition (com.amap.api.maps2d.model), which
 * no registry serves: where the camera of a map looks, its zoom level, tilt and bearing.
 */
package com.amap.api.maps2d.model;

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
