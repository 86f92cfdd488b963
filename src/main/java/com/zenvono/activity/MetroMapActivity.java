/*
 * Shows an AMap map centred on the device's location and looks up a station for each fix. onCreate
 * gets the map from the fragment once and configures it, and enabling my-location makes the map
 * call MapLocationSource.activate, which stores the map's listener and requests updates. Each fix
 * is forwarded to that listener and then passed to doSearchQuery, which queries the station
 * database on a worker thread and then calls deactivate, clearing the shared map, listener and
 * location manager fields.
 */
package com.zenvono.activity;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.bean.Station;
import com.zenvono.db.DatabaseHelper;

public class MetroMapActivity extends FragmentActivity
{
	/**
	 * Null until initMap fetches it from the fragment; deactivate resets it to null.
	 */
	private AMap aMap;
	
	/**
	 * Fixes are forwarded only while this is non-null, that is between activate and deactivate.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.metro_map_activity);
		ZenvoNo.addActivity(this);
		initMap();
	}

	private void initMap() {
		if (aMap == null) {
			// The fragment's map may be null, in which case checkReady shows a toast and setup is
			// skipped.
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			if (checkReady(this, aMap)) {
				setUpMap();
			}
		}
	}

	private void setUpMap() {
		
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				marker.showInfoWindow();
				// Returning false lets the map's default marker click handling run after the info
				// window is shown.
				return false;
			}
		});
		
		aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker arg0) {
				// Returning null from both methods leaves the map's default info window in use.
				return null;
			}
			
			@Override
			public View getInfoContents(Marker arg0) {
				return null;
			}
		});
		
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.radiusFillColor(android.R.color.transparent);
		// Zero stroke width and a transparent fill leave only the custom marker icon visible.
		myLocationStyle.strokeWidth(0);
		myLocationStyle.strokeColor(android.R.color.transparent);
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.map_mark));
		
		aMap.setMyLocationStyle(myLocationStyle);
		mAMapLocationManager = LocationManagerProxy.getInstance(this);

		// 普通地图
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		
		aMap.setLocationSource(new MapLocationSource());
		
		aMap.moveCamera(CameraUpdateFactory.zoomTo(18));

		// Turning this on makes the map call activate on the location source set above.
		aMap.setMyLocationEnabled(true);
	}

	private boolean checkReady(Context context, AMap aMap) {
		boolean result = true;
		if (aMap == null) {
			Toast.makeText(context, R.string.map_not_ready, Toast.LENGTH_SHORT)
					.show();
			result = false;
		}

		return result;
	}

	// 查找定位点对应的车站，之后停止定位
	protected void doSearchQuery(final double lng, final double lat) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs the database lookup off the main thread, longitude first, in the order the
				// caller passes them.
				Station station = new DatabaseHelper().getStationForLocation(lng, lat);
				if (station != null) {
					Message message = new Message();
					message.what = 100;
					message.obj = station;
				}
				// A new MapLocationSource holds no state of its own, so calling deactivate on it
				// clears the activity's shared fields.
				new MapLocationSource().deactivate();
			}
		}).start();
		
	}

	private class MapLocationListener implements AMapLocationListener {

		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
		
		@Override
		public void onLocationChanged(AMapLocation aLocation) {
			// Checks the listener because a fix can arrive after deactivate has cleared it.
			if (mListener != null) {
				mListener.onLocationChanged(aLocation);// 显示系统小蓝点
				if (aLocation != null) {
					doSearchQuery(aLocation.getLongitude(), aLocation
							.getLatitude());
				}
			}
		}
		
	}
	
	private class MapLocationSource implements LocationSource {

		@Override
		public void activate(LocationSource.OnLocationChangedListener listener) {
			mListener = listener;
			if (mAMapLocationManager == null) {
				mAMapLocationManager = LocationManagerProxy
						.getInstance(MetroMapActivity.this);
			}
			// Uses the "lbs" provider, with updates no more often than every 60000 ms and only
			// after 10 m of movement.
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 60000, 10,
					new MapLocationListener());
		}
		
		@Override
		public void deactivate() {
			aMap = null;
			mListener = null;
			if (mAMapLocationManager != null) {
				mAMapLocationManager.removeUpdates(new MapLocationListener());
				mAMapLocationManager.destory();
			}
			mAMapLocationManager = null;
		}
	}

}
