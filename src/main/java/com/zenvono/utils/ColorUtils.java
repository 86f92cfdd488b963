package com.zenvono.utils;

import android.graphics.Color;

/**
 * Colour helpers.
 */
public class ColorUtils {

	/**
	 * @return the opaque colour of the red, green and blue parts (0-255 each)
	 */
	public static int toColor(int red, int green, int blue) {
		return Color.rgb(red, green, blue);
	}
}
