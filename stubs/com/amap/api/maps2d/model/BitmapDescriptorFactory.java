/*
 * Plain stand-in for the outside 2D map SDK's BitmapDescriptorFactory
 * (com.amap.api.maps2d.model), which no registry serves.
 */
package com.amap.api.maps2d.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	/** The default marker tinted with the given hue (0 to 360 degrees; 0 is red). */
	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(hue);
	}
}
