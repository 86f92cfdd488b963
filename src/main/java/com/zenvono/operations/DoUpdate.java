/*
 * Wraps JSON-RPC calls made through JsonRpcUtils for an update check, a receive-setting change and
 * a notification list. getVersion calls the named function with an empty parameter map and hands
 * back the raw reply text without parsing it. The other two methods read the reply the same way
 * the notification helpers do: exact "true" text for success, or a statuscode plus a
 * notificationlist array.
 */
package com.zenvono.operations;

import android.util.Log;

import com.zenvono.bean.Notification;
import com.zenvono.net.JsonRpcUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoUpdate {

	// 功能:获得服务器版本号
	public static String getVersion(String funName) {
		
		// The remote function takes no arguments here, so an empty map is sent and the reply
		// string is returned unchanged, not trimmed or decoded.
		Map map = new HashMap();
		String resJsonString = JsonRpcUtils.getResJsonString(funName, map);
		System.out.println("resJsonString:" + resJsonString);
		
		return resJsonString;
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
	
	public static ArrayList<Notification> getNotificationList(String funName, Map map) {
		ArrayList<Notification> notificationList = new ArrayList<Notification>();
		// 调用指定调用的函数
		String resJsonString = JsonRpcUtils.getResJsonString(funName, map);
		System.out.println("resJsonString:" + resJsonString);
		JSONObject jsonObject = JsonRpcUtils.str2JSONObj(resJsonString);
		try {
			int statuscode = jsonObject.getInt("statuscode");
			// A statuscode at or below zero returns the empty list with no logging.
			if (statuscode > 0) {
				JSONArray JsonArray = jsonObject
						.getJSONArray("notificationlist");
				ArrayList<JSONObject> jsonObjects = JsonRpcUtils
						.resolveJsonArray(JsonArray);
				for (int i = 0; i < jsonObjects.size(); i++) {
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
			// Notifications parsed before the exception stay in the returned list.
			return notificationList;
		}
		return notificationList;
	}

	public static void main(String[] args) {

	}

}
