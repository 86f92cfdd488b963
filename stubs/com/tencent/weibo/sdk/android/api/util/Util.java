/*
 * Plain stand-in for the second microblog SDK's Util (com.tencent.weibo.sdk.android.api.util),
 * which no registry serves. The sign-in values (e.g. "ACCESS_TOKEN", "EXPIRES_IN") are kept in
 * the app's shared preferences; a value that was never stored reads as null. getConfig() reads
 * the SDK's settings ("APP_KEY", "APP_KEY_SEC") from a config.properties beside this class on the
 * class path (the app's, in src/main/resources: placeholders, as no app is registered with the
 * service).
 */
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Util {

	private static final String PREFERENCES_NAME = "microblog_sdk_account";

	public static String getSharePersistent(Context context, String key) {
		return preferences(context).getString(key, null);
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).commit();
	}

	public static void clearSharePersistent(Context context) {
		preferences(context).edit().clear().commit();
	}

	public static Properties getConfig() {
		Properties config = new Properties();
		InputStream in = Util.class.getResourceAsStream("config.properties");
		if (in != null) {
			try {
				config.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return config;
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
