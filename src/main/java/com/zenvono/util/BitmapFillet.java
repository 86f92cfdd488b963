package com.zenvono.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Rounds the corners of a bitmap.
 */
public class BitmapFillet {

	/** All four corners are rounded. */
	public static final int ALL = 0;
	/** Only the two top corners are rounded. */
	public static final int TOP = 1;
	/** Only the two left corners are rounded. */
	public static final int LEFT = 2;
	/** Only the two right corners are rounded. */
	public static final int RIGHT = 3;
	/** Only the two bottom corners are rounded. */
	public static final int BOTTOM = 4;

	/**
	 * Returns a copy of the bitmap whose corners are cut round.
	 * 
	 * @param bitmap
	 *            source, null gives null
	 * @param roundPx
	 *            corner radius in pixels
	 * @param type
	 *            which corners: ALL, TOP, LEFT, RIGHT or BOTTOM
	 */
	public static Bitmap fillet(Bitmap bitmap, int roundPx, int type) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// ARGB_8888 keeps an alpha channel, which the corners need in order to be transparent.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xff000000);
		Rect rect = new Rect(0, 0, width, height);

		// The mask is a rounded rectangle; for one-sided types the other half is filled square.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		switch (type) {
		case TOP:
			// TOP fills the bottom half square, so only the top corners stay round; the other
			// one-sided types work the same way.
			canvas.drawRect(0, height / 2, width, height, paint);
			break;
		case LEFT:
			canvas.drawRect(width / 2, 0, width, height, paint);
			break;
		case RIGHT:
			canvas.drawRect(0, 0, width / 2, height, paint);
			break;
		case BOTTOM:
			canvas.drawRect(0, 0, width, height / 2, paint);
			break;
		// An unknown type rounds all four corners, like ALL.
		default:
			break;
		}
		// SRC_IN keeps the source only where the mask is drawn, so the output takes the mask's
		// shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
