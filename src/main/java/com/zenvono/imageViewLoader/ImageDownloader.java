package com.zenvono.imageViewLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads pictures from URLs into ImageViews off the main thread, keeping the recent ones in a
 * memory cache shared by all instances. When a view is given a new URL before an earlier load
 * ends (a recycled list row), only the last one is shown.
 */
public class ImageDownloader {
	/**
	 * The limit counts bytes, since sizeOf returns each bitmap's byte count. 4 MB holds about four
	 * 512x512 ARGB_8888 pictures at 1 MB each.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/**
	 * Weak keys, so a view that is gone does not stay in the map; the value is the key of the load
	 * the view wants last.
	 */
	private static final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	public ImageDownloader(Context context) {
	}

	/** Shows the picture at its own size. */
	public void download(String url, ImageView imageView) {
		load(url, imageView, 0, 0);
	}

	/** Shows the picture scaled to width x height pixels. */
	public void downloadTargat(String url, ImageView imageView, int width, int height) {
		load(url, imageView, width, height);
	}

	private void load(final String url, final ImageView imageView, final int width, final int height) {
		// The size is part of the key, so the same URL at different sizes is cached apart: "u#0x0"
		// for download, "u#100x80" for 100 by 80.
		final String key = url + "#" + width + "x" + height;
		// Recorded before the cache check, so a load still running for the view's older URL cannot
		// overwrite this one.
		wanted.put(imageView, key);
		Bitmap bitmap = cache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					InputStream is = conn.getInputStream();
					Bitmap b = BitmapFactory.decodeStream(is);
					is.close();
					if (b != null && width > 0 && height > 0) {
						b = Bitmap.createScaledBitmap(b, width, height, true);
					}
					return b;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}

			@Override
			protected void onPostExecute(Bitmap b) {
				if (b == null) {
					return;
				}
				cache.put(key, b);
				// Cached even when the view has moved on, so a later request for this key is
				// served at once.
				if (key.equals(wanted.get(imageView))) {
					imageView.setImageBitmap(b);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
