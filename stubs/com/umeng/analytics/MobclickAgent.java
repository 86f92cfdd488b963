/*
 * Stand-in for the analytics SDK's MobclickAgent, which no registry serves: the app reports page
 * and session events through it; analytics is not rebuilt, so every call does nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public enum EScenarioType {
		E_UM_NORMAL
	}

	public enum PageMode {
		AUTO
	}

	public static void setScenarioType(Context context, EScenarioType type) {
	}

	public static void setPageCollectionMode(PageMode mode) {
	}

	public static void onPageStart(String viewName) {
	}

	public static void onPageEnd(String viewName) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
