/*
 * Plain stand-in for the outside 2D map SDK's AMap (com.amap.api.maps2d), which no registry
 * serves. Nothing is drawn: the map keeps its markers and its camera, and the getters return
 * what was set. A camera animation takes effect at once and then reports that it finished.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface CancelableCallback {
		void onFinish();
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition cameraPosition;

	AMap() {
	}

	public synchronized Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
		synchronized (this) {
			cameraPosition = update.position;
		}
		if (callback != null) {
			// onFinish runs before this call returns; the SDK calls it only when the animation
			// ends.
			callback.onFinish();
		}
	}

	/** The markers on the map, in the order they were added. */
	public synchronized List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** The camera last set, or null while none was set. */
	public synchronized CameraPosition getCameraPosition() {
		return cameraPosition;
	}
}
