package com.zenvono.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decoding of large images.
 */
public class ImageHelper {

	/** Longest side, in pixels, of a decoded image. */
	private static final int MAX_SIDE = 2048;

	/**
	 * Decodes the image file, scaled down by a power of two until its longest side is at most
	 * 2048 px.
	 * 
	 * @return the bitmap, or null when the file is missing or cannot be decoded
	 */
	public static Bitmap loadImageAuto(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		String path = file.getAbsolutePath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longest = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		while (longest / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}
}
