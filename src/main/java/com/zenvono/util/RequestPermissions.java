package com.zenvono.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Run-time permission helper: the network and storage permissions the app needs.
 */
public class RequestPermissions {

	/**
	 * Created on the first getInstance(); the other methods are static and need no instance.
	 */
	private static RequestPermissions instance;

	/** Permissions checked at start-up: network access and reading/writing storage. */
	private static final String[] PERMISSIONS = { Manifest.permission.INTERNET,
			Manifest.permission.ACCESS_NETWORK_STATE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	private RequestPermissions() {
	}

	public static synchronized RequestPermissions getInstance() {
		if (instance == null) {
			instance = new RequestPermissions();
		}
		return instance;
	}

	/**
	 * @return the permissions of the list that are not granted yet (empty when all are)
	 */
	public static String[] Permissions(Context context, Activity activity) {
		List<String> missing = new ArrayList<String>();
		for (String permission : PERMISSIONS) {
			// INTERNET and ACCESS_NETWORK_STATE are granted at install time, so only the storage
			// permissions can show up as missing.
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		// Keeps the order of the list; an empty array means there is nothing to ask for.
		return missing.toArray(new String[missing.size()]);
	}

	/**
	 * @return the requested permissions that the user did not grant
	 */
	public static List<String> getFailPermissions(Activity activity, String[] permissions,
			int[] grantResults) {
		List<String> fail = new ArrayList<String>();
		// Stops at the shorter array, so an empty grantResults from an interrupted request reports
		// no failures.
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				fail.add(permissions[i]);
			}
		}
		return fail;
	}
}
