/*
 * Small working replacement of the outside library copy Universal Image Loader that the app keeps
 * under the package universalimageloader: the callbacks of a load, which ImageLoader adapts to the
 * served library's (com.nostra13.universalimageloader) listener.
 */
package universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import universalimageloader.core.assist.FailReason;

public interface ImageLoadingListener {

	void onLoadingStarted(String imageUri, View view);

	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	void onLoadingCancelled(String imageUri, View view);
}
