/*
 * Small working replacement of the outside library copy Universal Image Loader that the app keeps
 * under the package universalimageloader: the singleton loader, handing every call on to the served
 * library com.nostra13.universalimageloader, which loads, caches and displays the images.
 */
package universalimageloader.core;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import universalimageloader.core.assist.FailReason;
import universalimageloader.core.assist.ImageSize;
import universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoader {

	private static volatile ImageLoader instance;

	private final com.nostra13.universalimageloader.core.ImageLoader loader;

	public static ImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}

	protected ImageLoader() {
		loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	}

	public synchronized void init(ImageLoaderConfiguration configuration) {
		// A null configuration throws NullPointerException, not the library's
		// IllegalArgumentException.
		loader.init(configuration.configuration);
	}

	public void displayImage(String uri, ImageView imageView) {
		loader.displayImage(uri, imageView);
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		loader.displayImage(uri, imageView, options.options);
	}

	/**
	 * Loads the image without a view; the listener gets the bitmap on the main thread.
	 */
	public void loadImage(String uri, ImageSize targetImageSize, DisplayImageOptions options,
			ImageLoadingListener listener) {
		// Null options or a null listener fail in this stub; the library would use its defaults.
		loader.loadImage(uri, targetImageSize, options.options, new ListenerAdapter(listener));
	}

	/**
	 * Passes the served library's callbacks on to the app's listener.
	 */
	private static class ListenerAdapter implements
			com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

		private final ImageLoadingListener listener;

		ListenerAdapter(ImageLoadingListener listener) {
			this.listener = listener;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			listener.onLoadingStarted(imageUri, view);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				com.nostra13.universalimageloader.core.assist.FailReason failReason) {
			listener.onLoadingFailed(imageUri, view, new FailReason(failReason));
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			listener.onLoadingComplete(imageUri, view, loadedImage);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			listener.onLoadingCancelled(imageUri, view);
		}
	}
}
