package com.zenvono.tile.view;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.zenvono.R;

/**
 * Makes the drawable form of map items.
 */
public class ViewFactory {

	/**
	 * Start and end stations get the start and end markers, the nearest station and POI stations
	 * the map mark; a POI is labelled with its category and number of shops, e.g. "餐饮(3)".
	 */
	public static ItemMode produceItemModes(Context context, ItemInfo info) {
		// The default marker covers NEAREST_STAION, POI and any kind not listed below.
		int res = R.drawable.map_mark;
		String label = null;
		if (info.getContentType() == ContentType.LINE_MAP_BEGIN_STATION) {
			res = R.drawable.imgstationstart;
		} else if (info.getContentType() == ContentType.LINE_MAP_END_STATION) {
			res = R.drawable.imgstationend;
		} else if (info.getContentType() == ContentType.POI) {
			// getShopInfos() must not be null for a POI; an empty list gives "(0)".
			label = info.getTypeName() + "(" + info.getShopInfos().size() + ")";
		}
		// A new bitmap is decoded on every call; decodeResource gives null when the resource
		// cannot be decoded.
		return new ItemMode(info, BitmapFactory.decodeResource(context.getResources(), res), label);
	}
}
