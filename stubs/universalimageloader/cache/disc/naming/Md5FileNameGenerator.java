/*
 * Small working replacement of the outside library copy Universal Image Loader that the app keeps
 * under the package universalimageloader: names cached files by the MD5 of their URI, done by the
 * served library's (com.nostra13.universalimageloader) Md5FileNameGenerator.
 */
package universalimageloader.cache.disc.naming;

public class Md5FileNameGenerator extends
		com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator {
}
