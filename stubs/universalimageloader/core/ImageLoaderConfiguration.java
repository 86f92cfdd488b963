/*
 * Small working replacement of the outside library copy Universal Image Loader that the app keeps
 * under the package universalimageloader: the loader's configuration, built into the served
 * library's com.nostra13.universalimageloader configuration.
 */
package universalimageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;

import universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import universalimageloader.core.assist.QueueProcessingType;

public final class ImageLoaderConfiguration {

	final com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration;

	private ImageLoaderConfiguration(
			com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}

	public static class Builder {

		private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder;
		private FileNameGenerator fileNameGenerator;
		private UnlimitedDiskCache diskCache;

		public Builder(Context context) {
			builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(
					context);
		}

		public Builder threadPriority(int threadPriority) {
			builder.threadPriority(threadPriority);
			return this;
		}

		public Builder denyCacheImageMultipleSizesInMemory() {
			builder.denyCacheImageMultipleSizesInMemory();
			return this;
		}

		public Builder diskCacheFileNameGenerator(Md5FileNameGenerator fileNameGenerator) {
			this.fileNameGenerator = fileNameGenerator;
			builder.diskCacheFileNameGenerator(fileNameGenerator);
			return this;
		}

		public Builder diskCacheSize(int maxCacheSize) {
			builder.diskCacheSize(maxCacheSize);
			return this;
		}

		public Builder memoryCacheExtraOptions(int maxImageWidthForMemoryCache,
				int maxImageHeightForMemoryCache) {
			builder.memoryCacheExtraOptions(maxImageWidthForMemoryCache,
					maxImageHeightForMemoryCache);
			return this;
		}

		public Builder tasksProcessingOrder(QueueProcessingType tasksProcessingType) {
			builder.tasksProcessingOrder(tasksProcessingType.toServed());
			return this;
		}

		public Builder writeDebugLogs() {
			builder.writeDebugLogs();
			return this;
		}

		/**
		 * This disk cache replaces the size-limited one; its files are named by the generator set
		 * with diskCacheFileNameGenerator, in whichever order the two calls come.
		 */
		public Builder diskCache(UnlimitedDiskCache diskCache) {
			this.diskCache = diskCache;
			return this;
		}

		public ImageLoaderConfiguration build() {
			if (diskCache != null) {
				FileNameGenerator names = fileNameGenerator != null ? fileNameGenerator
						: DefaultConfigurationFactory.createFileNameGenerator();
				// In Universal Image Loader a cache handed to diskCache keeps its own file naming
				// (the default generator for UnlimitedDiskCache(File)), so
				// diskCacheFileNameGenerator goes unused; here the cache is built now with the set
				// generator, or the default one if none was set.
				builder.diskCache(diskCache.toDiskCache(names));
			}
			return new ImageLoaderConfiguration(builder.build());
		}
	}
}
