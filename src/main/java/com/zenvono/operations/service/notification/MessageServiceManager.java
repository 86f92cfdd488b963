/*
 * Starts and stops MessageService through its action intent, limited to this app's package, and
 * stores a notification icon number under "icon" in the private "notification" preferences.
 */
package com.zenvono.operations.service.notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class MessageServiceManager
{
	private Context context;

	public MessageServiceManager(Context context)
	{
		this.context = context;
	}

	public void startService()
	{
		// startService is issued from a short-lived thread, while stopService below is called
		// directly.
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Intent intent = MessageService.getIntent();
				intent.setPackage(context.getPackageName());
				context.startService(intent);
			}
		});

		thread.start();

	}
	public void stopService()
	{
		Intent intent = MessageService.getIntent();
		intent.setPackage(context.getPackageName());
		context.stopService(intent);
	}
	public void setNotificationIcon(int num)
	{
		SharedPreferences sp = context.getSharedPreferences("notification", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		
		ed.putInt("icon", num);
		ed.commit();
	}
}
