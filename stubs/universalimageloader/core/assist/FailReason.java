/*
 * Small working replacement of the outside library copy Universal Image Loader that the app keeps
 * under the package universalimageloader: the reason of a failed load, as reported by the served
 * library com.nostra13.universalimageloader and passed to the app's ImageLoadingListener.
 */
package universalimageloader.core.assist;

/**
 * No getType or getCause, unlike the library's FailReason.
 */
public class FailReason {

	private final com.nostra13.universalimageloader.core.assist.FailReason reason;

	public FailReason(com.nostra13.universalimageloader.core.assist.FailReason reason) {
		this.reason = reason;
	}
}
