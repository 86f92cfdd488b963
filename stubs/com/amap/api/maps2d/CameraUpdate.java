/*
 * Plain stand-in for the outside 2D map SDK's CameraUpdate (com.amap.api.maps2d), which no
 * registry serves: a move of the camera to a given position.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public final class CameraUpdate {

	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
