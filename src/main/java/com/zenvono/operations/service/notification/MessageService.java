/*
 * Started service that fetches pending messages from a remote message service each time it is
 * started. It reads the device id from JPushInterface.getUdid and fetches on a background thread.
 * Each message with a positive id is stored in the local notification database and triggers a
 * refresh broadcast. The stored ids are then reported back as read under the same device id. A
 * helper builds a status-bar notification that opens ActivationActivity.
 */
package com.zenvono.operations.service.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.android.api.JPushInterface;

import com.zenvono.R;
import com.zenvono.activity.ActivationActivity;
import com.zenvono.db.DatabaseNotification;
import com.zenvono.message.JxMessageBodyModel;
import com.zenvono.message.JxMessageService;
import com.zenvono.utils.PhoneState;

import java.util.ArrayList;
import java.util.List;

public class MessageService extends Service
{
    public static final String SERVICE_NAME = "com.zenvono.MessageService";

    private DatabaseNotification databaseNotification;

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        databaseNotification = new DatabaseNotification();
        // The network call runs on a new thread because onStart runs on the main thread; any
        // exception is printed and that fetch ends.
        new Thread()
        {
            public void run()
            {
                try
                {
                    // Overwrites the field; the same device id is then used both for fetching and
                    // for marking messages read.
                    MIEI=JPushInterface.getUdid(getApplicationContext());
                    getNotification(MIEI);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            };
        }.start();
    }
    private String url = "http://api.service.example:8080/c2devicemobileio/client.do";// URL
    private int appid = 0;// APPID
    private String MIEI = "000000000000000";//手机设备号
    
    private void getNotification(String MIEI){
    	// Without a network nothing is fetched, stored or marked read.
    	if(new PhoneState(MessageService.this).netWorkAvailable()){
    		JxMessageService messageService = new JxMessageService(url,
    				appid, MIEI);// 初始化
    		List<JxMessageBodyModel> list = messageService.getMessage();// 得到消息队列
    		List<Integer> idQuery = new ArrayList<Integer>();
    		for (JxMessageBodyModel item : list) {
    			// Items whose id is zero or negative are neither stored nor reported as read.
    			if(item.getId()>0){
    				String title = item.getTitle(); //标题
    				String text = item.getText(); // 内容
    				sendUpdateInfoBroadcast();
    				idQuery.add(item.getId());// 消息编号;
    				databaseNotification.addNotificationDB(item);
    			}
    			
    		}
    		// Read is called only when at least one id was collected, so an empty fetch sends
    		// nothing back.
    		if(idQuery.size()>0)
    			messageService.Read(idQuery, MIEI);
    	}
    }
    public final static String EXTRA_ACTION_REFRESH_INFO = "refresh_info";
    
    private void sendUpdateInfoBroadcast()
    {
        // Implicit broadcast with the action "refresh_info", sent once for each stored message.
        Intent intent = new Intent(EXTRA_ACTION_REFRESH_INFO);
        sendBroadcast(intent);
    }

    /**
     * 创建通知
     */
    private void addNotificaction(String title, String content)
    {
        // 创建一个NotificationManager的引用
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // 定义Notification的各种属性
        Notification notification = new Notification();

        notification.icon = R.drawable.icon;// 应用的图标

        String tickerText = getResources().getString(R.string.new_notification);
        notification.tickerText = tickerText;// 显示在状态栏中的文字

        notification.defaults = Notification.DEFAULT_SOUND;// 默认声音
        notification.audioStreamType = -1;// 默认音频流

        Intent intent = new Intent(this,ActivationActivity.class);
        intent.putExtra("notification", true);

        // FLAG_ONE_SHOT lets this pending intent fire only once.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        notification.setLatestEventInfo(this, title, content, contentIntent);

        notification.flags |= Notification.FLAG_AUTO_CANCEL;// 自动取消
        // With a fixed id, each new notification replaces the previous one instead of adding
        // another.
        final int notificationId = 1;// 消息ID

        // 发送消息
        notificationManager.notify(notificationId,notification);
    }

    /**
     * 返回引用该服务的Intent对象
     * 
     * @return 引用该服务的Intent对象
     */
    public static Intent getIntent()
    {
        // The intent names only the action; MessageServiceManager adds the app's package before
        // starting or stopping.
        return new Intent(SERVICE_NAME);
    }
}
