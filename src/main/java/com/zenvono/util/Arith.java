package com.zenvono.util;

import java.math.BigDecimal;

/**
 * Exact arithmetic on doubles through BigDecimal.
 */
public class Arith {

	/** Digits kept after the point by {@link #div(double, double)}. */
	private static final int DEF_DIV_SCALE = 10;

	public static double mul(double v1, double v2) {
		// Double.toString gives the shortest decimal, so 0.1 counts as exactly 0.1; e.g. mul(0.1,
		// 3) gives 0.3, not 0.30000000000000004. NaN or infinite input throws
		// NumberFormatException.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * Divides v1 by v2, rounded half up to 10 digits after the point.
	 */
	public static double div(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		// A v2 of zero throws ArithmeticException; e.g. div(1, 3) gives 0.3333333333.
		return b1.divide(b2, DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
