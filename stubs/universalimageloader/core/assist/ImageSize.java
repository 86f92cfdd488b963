/*
 * Small working replacement of the outside library copy Universal Image Loader that the app keeps
 * under the package universalimageloader: the target size of a load, the served library's
 * (com.nostra13.universalimageloader) ImageSize.
 */
package universalimageloader.core.assist;

public class ImageSize extends com.nostra13.universalimageloader.core.assist.ImageSize {

	public ImageSize(int width, int height) {
		super(width, height);
	}
}
