/*
 * Plain stand-in for the outside push SDK's JPushInterface (cn.jpush.android.api), which no
 * registry serves. There is no push server here: the service starts, has nothing to deliver and
 * sends no broadcasts of its own. Setting an alias and tags is answered on the main thread with
 * code 0 and what was set. The action and extra names are those a push broadcast carries (the
 * manifest's receiver filters on the actions).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.Set;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.RICHPUSH_CALLBACK";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION_ID";
	public static final String EXTRA_TITLE = "cn.jpush.android.intent.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.intent.MESSAGE";
	public static final String EXTRA_ALERT = "cn.jpush.android.intent.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.intent.EXTRA";

	private static volatile boolean debugMode;
	private static volatile boolean pushStopped;

	private JPushInterface() {
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
	}

	public static boolean isPushStopped(Context context) {
		return pushStopped;
	}

	public static void resumePush(Context context) {
		pushStopped = false;
	}

	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.gotResult(0, alias, tags);
				}
			}
		});
	}

	/** The id of this device: its Android id. */
	public static String getUdid(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
