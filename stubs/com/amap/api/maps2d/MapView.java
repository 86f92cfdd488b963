/*
 * Plain stand-in for the outside 2D map SDK's MapView (com.amap.api.maps2d), which no registry
 * serves: a plain, empty View (declared in a layout) whose AMap draws nothing and keeps its
 * markers and camera. The lifecycle calls the activity forwards have nothing to start, stop,
 * save or release.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private AMap map;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		if (map == null) {
			map = new AMap();
		}
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}
}
