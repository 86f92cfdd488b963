/*
 * Plain stand-in for the outside map SDK's SupportMapFragment (com.amap.api.maps), which no
 * registry serves: a support-library Fragment (declared with <fragment android:name=...> in the
 * layouts) whose view is a plain, empty View. Its AMap draws nothing and keeps what is set on it.
 */
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private AMap map;

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(inflater.getContext());
	}

	public AMap getMap() {
		if (map == null) {
			map = new AMap();
		}
		return map;
	}
}
