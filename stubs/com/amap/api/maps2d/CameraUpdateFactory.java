/*
 * Plain stand-in for the outside 2D map SDK's CameraUpdateFactory (com.amap.api.maps2d), which no
 * registry serves.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position);
	}
}
