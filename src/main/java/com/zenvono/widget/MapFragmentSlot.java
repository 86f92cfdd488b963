package com.zenvono.widget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.SupportMapFragment;

/**
 * The map of layout main, which two screens share: MainActivity, a FragmentActivity that finds the
 * AMap SupportMapFragment under the slot's id, and the older map screen
 * com.ls.demo.demo1.ExBrowseMapActivity, a plain Activity, which has no use for it and could not
 * hold a support fragment (a <fragment> tag fails to inflate there). In a FragmentActivity the
 * slot holds the map fragment under its id, as <fragment android:id=...> would; else it stays empty.
 */
public class MapFragmentSlot extends FrameLayout {

	public MapFragmentSlot(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (context instanceof FragmentActivity
				&& ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(getId()) == null) {
			((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
					.add(getId(), new SupportMapFragment()).commitNow();
		}
	}
}
