/*
 * Plain stand-in for the outside map SDK's AMap (com.amap.api.maps), which no registry serves.
 * Nothing is drawn: the map keeps its markers, its camera and the settings it is given, and the
 * getters return what was set. Enabling the my-location layer activates the location source that
 * was set (once per source), disabling it deactivates that source; the locations the source
 * reports are kept as the map's my-location. Callers add markers and move the camera from worker
 * threads too, so those methods are synchronized.
 */
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition cameraPosition;
	private int mapType = MAP_TYPE_NORMAL;
	private MyLocationStyle myLocationStyle;
	private OnMarkerClickListener onMarkerClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private LocationSource locationSource;
	private LocationSource activeLocationSource;
	private Location myLocation;

	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			synchronized (AMap.this) {
				myLocation = location;
			}
		}
	};

	AMap() {
	}

	public synchronized Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** Removes every marker from the map. */
	public synchronized void clear() {
		markers.clear();
	}

	public synchronized void moveCamera(CameraUpdate update) {
		cameraPosition = update.applyTo(cameraPosition);
	}

	public synchronized void animateCamera(CameraUpdate update) {
		cameraPosition = update.applyTo(cameraPosition);
	}

	public synchronized void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public synchronized void setMyLocationStyle(MyLocationStyle myLocationStyle) {
		this.myLocationStyle = myLocationStyle;
	}

	public synchronized void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.onMarkerClickListener = listener;
	}

	public synchronized void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.infoWindowAdapter = adapter;
	}

	public synchronized void setLocationSource(LocationSource locationSource) {
		this.locationSource = locationSource;
	}

	public void setMyLocationEnabled(boolean enabled) {
		LocationSource toActivate = null;
		LocationSource toDeactivate = null;
		synchronized (this) {
			if (enabled) {
				if (locationSource != null && locationSource != activeLocationSource) {
					activeLocationSource = locationSource;
					toActivate = locationSource;
				}
			} else if (activeLocationSource != null) {
				toDeactivate = activeLocationSource;
				activeLocationSource = null;
				myLocation = null;
			}
		}
		if (toActivate != null) {
			toActivate.activate(myLocationListener);
		}
		if (toDeactivate != null) {
			toDeactivate.deactivate();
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

	/** The location the active location source last reported, or null. */
	public synchronized Location getMyLocation() {
		return myLocation;
	}
}
