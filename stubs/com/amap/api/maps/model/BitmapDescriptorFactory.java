/*
 * Plain stand-in for the outside map SDK's BitmapDescriptorFactory (com.amap.api.maps.model),
 * which no registry serves.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
