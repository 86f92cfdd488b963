package com.zenvono.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Version of the installed app.
 */
public class AppUtils {

	/**
	 * @return the version name read as a number (e.g. "4.79" gives 4.79f), or 0 when it cannot be
	 *         read
	 */
	public static float getAppVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return Float.parseFloat(info.versionName);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * @return the version code, or 0 when it cannot be read
	 */
	public static int getAppCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
