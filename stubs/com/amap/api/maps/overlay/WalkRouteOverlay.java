/*
 * Plain stand-in for the outside map SDK's WalkRouteOverlay (com.amap.api.maps.overlay), which no
 * registry serves: it keeps the walking path and its end points. The stand-in map draws nothing,
 * so adding, removing and zooming to the overlay change nothing visible.
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

public class WalkRouteOverlay {

	private final Context context;
	private final AMap map;
	private final WalkPath walkPath;
	private final LatLonPoint start;
	private final LatLonPoint end;

	public WalkRouteOverlay(Context context, AMap map, WalkPath walkPath, LatLonPoint start, LatLonPoint end) {
		this.context = context;
		this.map = map;
		this.walkPath = walkPath;
		this.start = start;
		this.end = end;
	}

	public void addToMap() {
	}

	public void removeFromMap() {
	}

	public void zoomToSpan() {
	}
}
