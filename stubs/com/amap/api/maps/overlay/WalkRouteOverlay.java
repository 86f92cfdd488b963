/*
 * Plain stand-in for the outside map SDK's WalkRouteOverlay (com.amap.api.maps.overlay), which no
 * registry serves: it keeps the walking path and its end points. Added to the map, it puts the
 * path's two ends on it as markers titled with the path's length in metres (the stand-in path is
 * the straight line between them); the stand-in map draws nothing, so removing the overlay (which
 * the callers do before adding it) and zooming to it change nothing visible.
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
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
		String length = Math.round(walkPath.getDistance()) + "m";
		map.addMarker(new MarkerOptions().position(new LatLng(start.getLatitude(), start.getLongitude())).title(length));
		map.addMarker(new MarkerOptions().position(new LatLng(end.getLatitude(), end.getLongitude())).title(length));
	}

	public void removeFromMap() {
	}

	public void zoomToSpan() {
	}
}
