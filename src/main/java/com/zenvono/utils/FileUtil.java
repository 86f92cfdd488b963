package com.zenvono.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Storage paths.
 */
public class FileUtil {

	/**
	 * A writable folder for the log: "zenvono/log" on the external storage when it is mounted,
	 * otherwise the app's own files folder.
	 * 
	 * @return the folder path, or "" when none can be made
	 */
	public static String getValidPath(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), "zenvono/log");
			if (!dir.exists() && !dir.mkdirs()) {
				dir = null;
			}
		}
		if (dir == null && context != null) {
			dir = context.getFilesDir();
		}
		if (dir == null || !dir.canWrite()) {
			return "";
		}
		return dir.getAbsolutePath();
	}
}
