package com.zenvono.tile.provider;

/**
 * Where the network map stands: the map point at the middle of the view, in map pixels
 * (negative until the view has placed it), and the scale, screen pixels per map pixel.
 */
public class ViewState {
	public float centerX = -1;
	public float centerY = -1;
	/**
	 * Starting scale: one map pixel covers half a screen pixel.
	 */
	public float scale = 0.5f;
}
