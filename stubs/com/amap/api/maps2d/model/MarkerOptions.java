/*
 * Plain stand-in for the outside 2D map SDK's MarkerOptions (com.amap.api.maps2d.model), which
 * no registry serves: it keeps what is set on it.
 */
package com.amap.api.maps2d.model;

public class MarkerOptions {

	private LatLng position;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
