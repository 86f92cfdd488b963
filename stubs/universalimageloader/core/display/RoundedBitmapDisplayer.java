/*
 * Small working replacement of the outside library copy Universal Image Loader that the app keeps
 * under the package universalimageloader: shows bitmaps with rounded corners, done by the served
 * library's (com.nostra13.universalimageloader) RoundedBitmapDisplayer.
 */
package universalimageloader.core.display;

public class RoundedBitmapDisplayer extends
		com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer {

	public RoundedBitmapDisplayer(int cornerRadiusPixels) {
		super(cornerRadiusPixels);
	}
}
