/*
 * Plain stand-in for the outside route-search SDK's RouteSearch (com.amap.api.services.route),
 * which no registry serves. There is no road data here: a walking route search answers, on the
 * main thread, with result code 0 and one WalkPath that is the straight line between the two
 * points, its length by the haversine formula and its time at a walking speed of 1.2 m/s.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {

	private static final double EARTH_RADIUS_METRES = 6371000.0;
	private static final double WALKING_SPEED_METRES_PER_SECOND = 1.2;

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rcode);

		void onDriveRouteSearched(DriveRouteResult result, int rcode);

		void onWalkRouteSearched(WalkRouteResult result, int rcode);
	}

	public static class FromAndTo {
		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}

		public LatLonPoint getFrom() {
			return from;
		}

		public LatLonPoint getTo() {
			return to;
		}
	}

	public static class WalkRouteQuery {
		private final FromAndTo fromAndTo;
		/**
		 * The mode is kept but never read; every walk query gets the same straight-line path.
		 */
		private final int mode;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}
	}

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
		this.context = context;
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		LatLonPoint from = query.getFromAndTo().getFrom();
		LatLonPoint to = query.getFromAndTo().getTo();
		float distance = (float) haversine(from, to);
		long duration = Math.round(distance / WALKING_SPEED_METRES_PER_SECOND);
		List<WalkPath> paths = new ArrayList<WalkPath>();
		paths.add(new WalkPath(distance, duration));
		final WalkRouteResult result = new WalkRouteResult(from, to, paths);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onWalkRouteSearched(result, 0);
				}
			}
		});
	}

	/** The great-circle distance between two points, in metres. */
	private static double haversine(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1.0, Math.sqrt(h)));
	}
}
