package com.zenvono.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Receiver of the payment server's push messages (a ticket was taken at the gate). The push
 * service delivers each message as a broadcast of ACTION_RECEIVE_MESSAGE with its content in the
 * EXTRA_MESSAGE extra; the content goes to every screen registered in ehListRefresh.
 */
public class DemoMessageReceiver extends BroadcastReceiver {

	/**
	 * The push service must send this action name and extra key; a change on either side stops
	 * delivery.
	 */
	public static final String ACTION_RECEIVE_MESSAGE = "com.zenvono.push.RECEIVE_MESSAGE";
	public static final String EXTRA_MESSAGE = "message";

	/** Screens showing tickets add themselves in onResume and remove themselves in onPause. */
	public static List<EventHandler> ehListRefresh = new ArrayList<EventHandler>();

	/**
	 * This is called on the main thread, as onReceive is, once per message.
	 */
	public interface EventHandler {
		void onMessage(String message);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// This is null when the broadcast carries no such extra, and handlers get it as it is.
		String message = intent.getStringExtra(EXTRA_MESSAGE);
		// A handler may remove itself while it is called (finish, then onPause), so a copy is walked.
		for (EventHandler handler : new ArrayList<EventHandler>(ehListRefresh)) {
			handler.onMessage(message);
		}
	}
}
