/*
 * Handles JPush broadcasts by action: registration changes and rich push callbacks are only
 * logged, a custom message posts a status bar notification and starts the message service, a
 * received notification starts the service, and an opened notification shows MessageActivity. When
 * the message screen is not already on top, it first sets the isMessage preference so that
 * MessageActivity's back button returns to HomeActivity.
 */
package com.zenvono.activity;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zenvono.R;
import com.zenvono.operations.service.notification.MessageServiceManager;
import com.zenvono.utils.Constants;
import com.zenvono.utils.SHSharedPreferences;

import java.util.List;

/**
 * 自定义接收器
 */
public class MessageReceiver extends BroadcastReceiver {
	private static final String TAG = "MessageReceiver";
	/**
	 * Set at the start of every onReceive; addNotificaction reads it, so that method must only run
	 * after this assignment.
	 */
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		this.context=context;
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收UnRegistration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			String title=bundle.getString(JPushInterface.EXTRA_TITLE);
			String message=bundle.getString(JPushInterface.EXTRA_MESSAGE);
			// A null or empty title falls back to the fixed default title.
			if(title==null||title.equals("")){
				  title = "上海地铁";
			}
			addNotificaction(title,message);
			startService(context);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的通知：" + bundle.getString(JPushInterface.EXTRA_ALERT));
			startService(context);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			gotoActivity(context);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	private void gotoActivity(Context context) {
		// Both branches start MessageActivity in a new task, as starting from a receiver context
		// needs; only the not-on-top branch marks the preference.
		if (isTopActivity(context)) {
			// 跳转界面
			Intent i = new Intent(context, MessageActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else {
			Intent i = new Intent(context, MessageActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 标记从通知进入消息界面
			SHSharedPreferences sharedPreferences = new SHSharedPreferences(context, "shmetor_prefer");
			sharedPreferences.putBoolValue(Constants.isMessage, true);
			context.startActivity(i);
		}

	}

	private boolean isTopActivity(Context context) {

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// 获得当前运行的task
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		// getRunningTasks(1) gives at most the top task, and the full class name of its top
		// activity is compared with MessageActivity's.
		if (tasksInfo.size() > 0) {
			// 判断栈顶是否为消息界面
			String packageName = MessageActivity.class.getName();
			String componentName = tasksInfo.get(0).topActivity.getClassName();
			if (packageName.equals(componentName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 
	 * [启动推送相关的监听服务]
	 */
	private void startService(Context context){
		// Starts the push listening service, with the app icon set for its notifications.
		MessageServiceManager serviceManager = new MessageServiceManager(context);  
	    serviceManager.setNotificationIcon(R.drawable.icon); 
	    serviceManager.startService();  
	    
	}
	
	public void addNotificaction(String title,String content)   
	{  
	    // 创建一个NotificationManager的引用  
	    NotificationManager notificationManager = (NotificationManager)   
	        context.getSystemService(Context.NOTIFICATION_SERVICE);  
	  
	    // 定义Notification的各种属性  
	    Notification notification =new Notification();
	    notification.icon = R.drawable.icon;   //通知图标
	    // The ticker text comes from a string resource, while the title and content come from the
	    // push.
	    String str=context.getResources().getString(R.string.new_notification);
	    notification.tickerText = str;//显示提示
	    notification.defaults = Notification.DEFAULT_SOUND;//通知方式，如响铃、震动等  
	    notification.audioStreamType = -1;  
	  
	  
	    // Tapping the notification opens MessageActivity; FLAG_ONE_SHOT lets the pending intent be
	    // sent only once.
	    Intent intent = new Intent(context, MessageActivity.class);
	    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,  
	        PendingIntent.FLAG_ONE_SHOT);  
	  
	     notification.setLatestEventInfo(context, title, content, pendingIntent); //通知详细信息
	  
	    notification.flags |= Notification.FLAG_AUTO_CANCEL; //在通知栏上点击此通知后自动清除此通知  
	    // The fixed id 1 makes each new message replace the previous notification instead of
	    // adding another.
	    notificationManager.notify(1, notification);// 特定的id标识    
	}
}
