/*
 * Provides static accessors for three ints kept in the "setting" preference store under the keys
 * "d", "t" and "v", creating a new SHSharedPreferences wrapper on every call. VersionService reads
 * "t" to pick its mode: 0 means the full app and data check, and any other value means data only.
 * It writes "t" with the newest app version code when the user declines further install prompts.
 */
package com.zenvono.utils;

import android.content.Context;

public class CommonSharedPreferences {

	public static int getSPDisclaimer(Context context){
		 SHSharedPreferences sp = new SHSharedPreferences(context, "setting");
		 int d = sp.getIntValue("d");
		 return d;
	}
	 public static void putSPDisclaimer(Context context, int d) {
	        SHSharedPreferences sp = new SHSharedPreferences(context, "setting");
	        sp.putIntValue("d", d);
	    }
	 public static int getSPTip(Context context){
		 SHSharedPreferences sp = new SHSharedPreferences(context, "setting");
		 int t = sp.getIntValue("t");
		 return t;
	}
	 public static void putSPTip(Context context, int t) {
	        SHSharedPreferences sp = new SHSharedPreferences(context, "setting");
	        sp.putIntValue("t", t);
	    }
	 public static int getSPVersion(Context context){
		 SHSharedPreferences sp = new SHSharedPreferences(context, "setting");
		 int t = sp.getIntValue("v");
		 return t;
	}
	 public static void putSPVersion(Context context, int v) {
	        SHSharedPreferences sp = new SHSharedPreferences(context, "setting");
	        sp.putIntValue("v", v);
	    }
	 
}
