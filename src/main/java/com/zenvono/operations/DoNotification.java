/*
 * Fetches push notifications and applies receive settings through JSON-RPC calls made by
 * JsonRpcUtils, turning the responses into Notification beans. Each method makes one remote call
 * with the caller's function name and parameter map, then interprets the reply. Parse failures
 * come back as null for a single notification, as false for the setting call, or as the list
 * gathered so far for the notification list.
 */
package com.zenvono.operations;

import android.util.Log;

import com.zenvono.bean.Notification;
import com.zenvono.net.JsonRpcUtils;

import it.sauronsoftware.base64.Base64;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoNotification {

	// 功能:获得通知内容
	public static Notification getNotification(String funName, Map map) {
		Notification notification = new Notification();
		String resJsonString = JsonRpcUtils.getResJsonString(funName, map);
		System.out.println("resJsonString:" + resJsonString);
		JSONObject jsonObject = JsonRpcUtils.str2JSONObj(resJsonString);
		try {
			int id = jsonObject.getInt("PushID");
			if (id < 0) {
				return null;
			}
			long sendTime = jsonObject.getLong("sendTime");
			String title = jsonObject.getString("MessageTitle");
			String content = jsonObject.getString("MessageContent");
			System.out.println(title+"###"+content);
			// Title and content arrive Base64-encoded and are decoded with the UTF-8 charset
			// before they are stored; the println above shows the still-encoded form.
			title = new String(Base64.decode(title,"UTF-8"));
			content = new String(Base64.decode(content,"UTF-8"));
		
			notification.setId(id);
			notification.setSendTime(sendTime);
			notification.setTitle(title);
			notification.setContent(content);
		} catch (Exception e) {
			Log.e("error", "Donotification."+
					"Notification getNotificationList(String " +
					"method,Map map) have something" +
					" wrong...");
			e.printStackTrace();
			return null;
		}
		return notification;
	}
	/**
	 * 调用指定的接口函数
	 * 
	 * @param funName
	 *            要调用的函数名称
	 * @param map
	 *            参数列表
	 * @return 如果返回值为true的话，说明修改设置成功。 如果返回值为false，说明修改失败。
	 */
	public static boolean setReceiveSetting(String funName, Map map) {
		String resJsonString = JsonRpcUtils.getResJsonString(funName, map);
		boolean boolResult = false;
		System.out.println("resJsonString222:" + resJsonString);
		if (resJsonString.equals("true")) {
			boolResult = true;
		}
		return boolResult;
	}
	
	// 功能:获得最近通知列表
	public static ArrayList<Notification> getNotificationList(String funName, Map map) {
		ArrayList<Notification> notificationList = new ArrayList<Notification>();
		// 调用指定调用的函数
		String resJsonString = JsonRpcUtils.getResJsonString(funName, map);
		System.out.println("resJsonString:" + resJsonString);
		JSONObject jsonObject = JsonRpcUtils.str2JSONObj(resJsonString);
		try {
			int statuscode = jsonObject.getInt("statuscode");
			// A statuscode of zero or below is not an error here: it yields an empty list, the
			// same result as an empty notificationlist.
			if (statuscode > 0) {
				JSONArray JsonArray = jsonObject
						.getJSONArray("notificationlist");
				ArrayList<JSONObject> jsonObjects = JsonRpcUtils
						.resolveJsonArray(JsonArray);
				for (int i = 0; i < jsonObjects.size(); i++) {
					// Only title and content are copied; id and sendTime stay unset in these
					// beans.
					String title = jsonObjects.get(i).getString("title");
					String content = jsonObjects.get(i).getString("content");
					Notification temp = new Notification();
					temp.setTitle(title);
					temp.setContent(content);
					notificationList.add(temp);
				}
				return notificationList;
			}
		} catch (Exception e) {
			Log.e("error", "Donotification."
					+ "ArrayList<Notification> "
					+ "getNotificationList(String method,Map map)"
					+ " have something wrong...");
			e.printStackTrace();
			// Beans built before the failing entry are kept, so a bad third entry still returns
			// the first two.
			return notificationList;
		}
		return notificationList;
	}

	public static void main(String[] args) {

	}

}
