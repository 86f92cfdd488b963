/*
 * Shows a station on an AMap map and plans a walking route to it from the device's position.
 * onCreate and onNewIntent set up the map (initView), read the station and its coordinates from
 * the intent (initData), and place the destination marker (doSearchQuery). Enabling the location
 * layer makes the map call MapLocationSource.activate, which starts location updates. Each fix
 * adds a start marker and sends an asynchronous walk query from that marker to targetMk, and
 * onWalkRouteSearched draws the first path. onPause drops aMap and onResume rebuilds the map and
 * marker, so targetMk has to exist before a fix arrives.
 */
package com.zenvono.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.bean.Station;
import com.umeng.analytics.MobclickAgent;

/**
 * Acts as the marker-click listener, info-window adapter and route-search listener for the map it
 * sets up; of the route callbacks, only the walk one does any work.
 */
public class StationLocationLineActivity extends FragmentActivity implements AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener{
	/**
	 * Created lazily in activate and destroyed and nulled in deactivate.
	 */
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * The map hands this listener to activate, and fixes are forwarded to it to move the location
	 * dot; once it is null, fixes no longer add markers or start route queries.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private Intent intentData;
	private AMap aMap;
	private Button btn_left;
	private Button btn_right;
	private TextView title_text;
	private Marker targetMk;
	private Marker startMk;
	private Station stationInfo;
	private String stationname;
	private String stationname_en;
	/**
	 * Destination coordinates are kept as fields so that onResume can place the station marker
	 * again without rereading the intent.
	 */
	private double lat;
	private double lng;
	private RouteSearch routeSearch;
	/**
	 * Holds the last walk result that had at least one path.
	 */
	private WalkRouteResult walkRouteResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_location);
		ZenvoNo.addActivity(this);
		// setTitle has to run before initData, which writes title_text, and initView has to run
		// before it too, because doSearchQuery needs aMap.
		setTitle();
		initView();
		initData();
		
	}
	private void setTitle() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StationLocationLineActivity.this.finish();
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.INVISIBLE);
		title_text = (TextView) findViewById(R.id.title_text);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent replaces the stored one so that initData's getIntent reads the newly sent
		// station.
		setIntent(intent);
		initView();
		initData();
    }
	private void initView() {

		// If the fragment yields no map, checkReady shows a toast and none of the listeners, the
		// location source or routeSearch are set.
		aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		if(checkReady(this, aMap)){
			/* 设置标记点击监听和信息窗口 */
			aMap.setOnMarkerClickListener(this);
			aMap.setInfoWindowAdapter(this);
			/* 设置当前地图显示为普通风格地图，亮色 */
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
			/* 设置定位源 */
			aMap.setLocationSource(new MapLocationSource());
			/* 设置地图的初始缩放级别 */
			aMap.moveCamera(CameraUpdateFactory.zoomTo(18.0F));
			/* 设置可以显示定位层 */
			aMap.setMyLocationEnabled(true);
			// routeSearch exists only when the map was ready; its results come back in
			// onWalkRouteSearched.
			routeSearch = new RouteSearch(this);
			routeSearch.setRouteSearchListener(this);
		}
	}
	
	/**
	 * 把LatLng对象转化为LatLonPoint对象
	 */
	public  static LatLonPoint convertToLatLonPoint(LatLng latlon) {
		return new LatLonPoint(latlon.latitude, latlon.longitude);
	}

	private void initData() {
		intentData = getIntent();
		// The caller must put a Station under "stationInfo"; without it, the name reads below
		// fail.
		stationInfo = (Station)intentData.getSerializableExtra("stationInfo");
		stationname = stationInfo.name_cn;
		stationname_en = stationInfo.name_en;
		// The station screens send the station's position as "lat" and "lng", since a station read
		// by its id holds them swapped; a nearest station holds them as they are.
		lat = intentData.getDoubleExtra("lat", stationInfo.latitude);
		lng = intentData.getDoubleExtra("lng", stationInfo.longitude);
		// CN_EN chooses the title language: 0 gives the Chinese name, 1 the English name, and any
		// other value leaves the layout's title text.
		if(ZenvoNo.CN_EN == 0){
			title_text.setText(stationname);
		}else if(ZenvoNo.CN_EN == 1){
			title_text.setText(stationname_en);
		}
		doSearchQuery();

	}
	
	/**
	 * 在地图上标记车站位置并移动到该位置
	 */
	protected void doSearchQuery() {
		// Called from onCreate, onNewIntent and onResume on the UI thread, so the Runnable runs at
		// once rather than being queued.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// targetMk is used later as the route's destination.
				if (aMap == null) {
					return;
				}
				targetMk = aMap.addMarker(new MarkerOptions()
				.position(new LatLng(lat, lng))
				.title(stationname)
				.snippet(stationname)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_mark)));
				// The instant zoom is followed by an animated move that centers on (lat, lng) at
				// the same level, 18.
				aMap.moveCamera(CameraUpdateFactory.zoomTo(18.0F));
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 18.0F));
			}
		});

	}


	/**
	 * 判断地图是否初始化完成
	 */
	public static boolean checkReady(Context context, AMap aMap) {
		boolean isReady = false;
		// A null map counts as not ready, and the user sees the map_not_ready toast.
		if (aMap == null) {
			Toast.makeText(context, R.string.map_not_ready, Toast.LENGTH_SHORT).show();
		}else {
			isReady = true;
		}
		return isReady;
	}
	
	/**
	 * Connects the map's location layer to LocationManagerProxy, and passes the map's listener to
	 * MapLocationListener through mListener.
	 */
	private class MapLocationSource implements LocationSource {
		
		/* 激活定位 */
		@Override
		public void activate(LocationSource.OnLocationChangedListener listener) {
			mListener = listener;
			if (mAMapLocationManager == null) {
				/* 得到定位的实例对象 */
				mAMapLocationManager = LocationManagerProxy.getInstance(StationLocationLineActivity.this);
			}
			/*
			 * 设置定位监听,参数1：定位的类型,参数2：定位的间隔时间(ms),参数3：定位间隔的最小范围(m)
			 */
			mAMapLocationManager.requestLocationUpdates("lbs", 60000, 10, new MapLocationListener());
		}
		/* 移除定位 */
		@Override
		public void deactivate() {
			// Nulling aMap here as well makes onResume's null check rebuild the map.
			aMap = null;
			mListener = null;
			if (mAMapLocationManager != null) {
				mAMapLocationManager.removeUpdates(new MapLocationListener());
				mAMapLocationManager.destory();
			}
			// Cleared so that the next activate gets a fresh instance from getInstance.
			mAMapLocationManager = null;
		}
		
	}
	
	/**
	 * Only the AMapLocation overload acts; the other callbacks are left empty.
	 */
	private class MapLocationListener implements AMapLocationListener {
		
		@Override
		public void onLocationChanged(Location location) {
			
		}
		
		@Override
		public void onLocationChanged(AMapLocation aLocation) {
			if (mListener != null) {
				/* 标记当前位置，并规划到车站的步行路线 */
				mListener.onLocationChanged(aLocation);
				if (aLocation != null) {

					// Each fix adds another start marker; a route that is drawn later clears them
					// with aMap.clear.
					startMk = aMap.addMarker(new MarkerOptions()
							.position(new LatLng(aLocation.getLatitude(), aLocation.getLongitude()))
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_mark)));
					
					aMap.moveCamera(CameraUpdateFactory.zoomTo(18.0F));
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aLocation.getLatitude(), aLocation.getLongitude()), 18.0F));
					
					// The route runs from the newest start marker to the station marker placed by
					// doSearchQuery.
					RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
							convertToLatLonPoint(startMk.getPosition()), convertToLatLonPoint(targetMk.getPosition()));
					// 第一个参数表示路径规划的起点和终点，第二个参数表示计算路径的模式
					RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
							fromAndTo, 0);
					// The query runs asynchronously, and the answer arrives in
					// onWalkRouteSearched.
					routeSearch.calculateWalkRouteAsyn(query);
				}
			}
			
			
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
	}
	
	@Override
	public View getInfoContents(Marker marker) {
		// Both adapter methods return null, so the map draws its default window with the marker's
		// title and snippet, here the station name.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		
		marker.showInfoWindow();
		// Returning false lets the map go on with its default click handling after the window is
		// shown.
		return false;
	}

	/**
	 * Only walk queries are ever sent, so the drive and bus callbacks have nothing to do.
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rcode) {
		
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rcode) {
		
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rcode) {
		// Only rcode 0 with at least one path draws a route. Other results leave the map as it is.
		// A result that comes after a pause has no map to draw on; onResume asks again.
		if (rcode == 0 && aMap != null) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				walkRouteResult = result;
				// Only the first path is drawn, even when the result holds several.
				WalkPath walkPath = walkRouteResult.getPaths().get(0);
				// This removes every marker, the station and start markers included; the overlay
				// then draws from the result's start and target positions.
				aMap.clear();// 清理地图上的所有覆盖物
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
						this, aMap, walkPath,
						walkRouteResult.getStartPos(),
						walkRouteResult.getTargetPos());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				// The camera is moved to fit the whole route.
				walkRouteOverlay.zoomToSpan();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// aMap becomes null here; onResume sets the map up again.
		aMap.clear();
		aMap.setMyLocationEnabled(false);
		aMap=null;
		// The analytics session is closed here and opened again in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// aMap is null after onPause or deactivate; rebuilding it enables the location layer
		// again, so activate restarts updates and a new fix asks for a new route.
		if (aMap == null) {
			initView();
			doSearchQuery();
		}
		MobclickAgent.onResume(this);
	}
	
}
