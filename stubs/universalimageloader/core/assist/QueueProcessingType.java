/*
 * Small working replacement of the outside library copy Universal Image Loader that the app keeps
 * under the package universalimageloader: the task order the app uses, standing for the served
 * library's (com.nostra13.universalimageloader) type of the same name.
 */
package universalimageloader.core.assist;

public enum QueueProcessingType {
	/**
	 * The library's FIFO is absent here.
	 */
	LIFO;

	public com.nostra13.universalimageloader.core.assist.QueueProcessingType toServed() {
		return com.nostra13.universalimageloader.core.assist.QueueProcessingType.valueOf(name());
	}
}
