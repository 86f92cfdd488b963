/*
 * Plain stand-in for the outside 2D map SDK's Marker (com.amap.api.maps2d.model), which no
 * registry serves: a marker added to the stand-in AMap, holding the options it was added with.
 */
package com.amap.api.maps2d.model;

public class Marker {

	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}
}
