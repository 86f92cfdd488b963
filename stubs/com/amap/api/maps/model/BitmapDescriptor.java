/*
 * Plain stand-in for the outside map SDK's BitmapDescriptor (com.amap.api.maps.model), which no
 * registry serves: it names the drawable resource of a marker or location icon. The stand-in map
 * draws nothing, so the image is never decoded.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
