/*
 * Sends message requests to a server given by the constructor URL and parses the replies with
 * Gson. Each request is a string map serialized to JSON and sent as the single form field
 * "jsonrequest" through JxHTTP.HttpPost. getMessage fetches unread messages for the stored IMEI
 * and appid, while Read marks message ids as read for an IMEI passed in by the caller.
 */
package com.zenvono.message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JxMessageService {
	private String url;
	private String IMEI;
	private int appid;
	public JxMessageService(String _url,int _appid,String _IMEI)
	{
		this.url =_url;
		this.IMEI=_IMEI;
		this.appid=_appid;
	}

	/**
	 * 已阅读的消息记录
	 */
	public void Read(List<Integer> id,String IMEI) {
		Gson g = new Gson();
		Map<String, String> request = new HashMap<String, String>();
		request.put("method", "read");
		// The id list is serialized on its own first, so [3, 7] is stored as the string "[3,7]"
		// and ends up as a quoted string inside the outer JSON.
		request.put("id", g.toJson(id));
		// Uses the IMEI argument rather than the field set in the constructor.
		request.put("code", IMEI);
		Map<String, String> params = new HashMap<String, String>();
		params.put("jsonrequest", g.toJson(request));
		String resp = JxHTTP.HttpPost(url, params);
		System.out.println(resp);
		return;
	}

	/**
	 * 获取未读消息
	 */
	public List<JxMessageBodyModel> getMessage() {
		List<JxMessageBodyModel> resMsgList =new ArrayList<JxMessageBodyModel>();
		try {
			Gson g = new Gson();
			Map<String, String> request = new HashMap<String, String>();
			request.put("method", "get");
			request.put("code", IMEI);
			request.put("appid", String.valueOf(appid));
			// The platform value is fixed at "2" for every get request.
			request.put("platform", "2");
			Map<String, String> params = new HashMap<String, String>();
			params.put("jsonrequest", g.toJson(request));
			String resp = JxHTTP.HttpPost(url, params);
			System.out.println(resp);
			// A TypeToken is needed because erasure leaves List without its element type, and Gson
			// needs that type to build JxMessageBodyModel objects.
			Type listType = new TypeToken<List<JxMessageBodyModel>>() {
			}.getType();
			resMsgList = g.fromJson(
					resp, listType);
		} catch (Exception e) {
			System.out.println(e);
		}
		return resMsgList;
	}
}
