/*
 * Small working replacement of the outside library copy Universal Image Loader that the app keeps
 * under the package universalimageloader: the decoding scale types the app uses, each standing for
 * the served library's (com.nostra13.universalimageloader) type of the same name.
 */
package universalimageloader.core.assist;

public enum ImageScaleType {
	/**
	 * Only two of the library's six scale types.
	 */
	NONE_SAFE, IN_SAMPLE_INT;

	public com.nostra13.universalimageloader.core.assist.ImageScaleType toServed() {
		return com.nostra13.universalimageloader.core.assist.ImageScaleType.valueOf(name());
	}
}
