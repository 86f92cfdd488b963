package com.zenvono.utils;

import android.content.res.Resources;

/**
 * Unit conversion.
 */
public class CommonUtils {

	/**
	 * Converts dp to pixels with the density of the given resources.
	 */
	public static int dip2px(Resources resources, float dpValue) {
		final float scale = resources.getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
