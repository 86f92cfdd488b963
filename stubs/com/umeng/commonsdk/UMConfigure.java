/*
 * Stand-in for the analytics SDK's UMConfigure, which no registry serves: the app initialises the
 * SDK through it at start; analytics is not rebuilt, so init does nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

	public static final int DEVICE_TYPE_PHONE = 1;

	public static void init(Context context, int deviceType, String pushSecret) {
	}
}
