/*
 * Small working replacement of the outside library copy Universal Image Loader that the app keeps
 * under the package universalimageloader: a disk cache without size limit in the given directory,
 * made into the served library's (com.nostra13.universalimageloader) UnlimitedDiskCache when the
 * configuration is built.
 */
package universalimageloader.cache.disc.impl;

import java.io.File;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

/**
 * Not a DiskCache itself, unlike the library's class; toDiskCache makes one.
 */
public class UnlimitedDiskCache {

	private final File cacheDir;

	public UnlimitedDiskCache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * The served library's cache over this directory, naming its files with the given generator.
	 */
	public DiskCache toDiskCache(FileNameGenerator fileNameGenerator) {
		return new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir,
				null, fileNameGenerator);
	}
}
