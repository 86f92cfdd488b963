package com.zenvono.tile.view;

/**
 * How items given to the network map are shown: NORMAL moves the map to the first of them,
 * DISPLAY_POI shows them where the map stands.
 */
public enum CurMode {
	NORMAL,
	DISPLAY_POI
}
