/*
 * Part of the replacement of the app's servers (see ReplacementServer): the push-message service
 * of the older version (".../c2devicemobileio/client.do"). Every request is one form field
 * "jsonrequest" holding a JSON object whose "method" picks the answer: "get" gives the messages of
 * the app ("appid") for the platform ("platform") that the device ("code") has not read, as a JSON
 * array of {id, appid, title, type, platform, text, createdate}; "read" marks the messages of the
 * ids ("id", a JSON array as text) read for the device. What each device has read is kept in
 * memory.
 */
package com.zenvono.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class MessageEndpoints {

	/** Messages: id, app id, type, platform (1 iOS, 2 Android), title, text, time. */
	static final String[][] MESSAGES = {
			{ "11", "0", "1", "2", "五一假期运营安排", "假期间各线路延长运营30分钟。", "2024-04-28 10:00:00" },
			{ "12", "0", "1", "2", "云购票上线", "可在App内购买单程票、一日票和三日票。", "2024-05-06 09:30:00" },
			{ "13", "0", "1", "1", "云购票上线", "可在App内购买单程票、一日票和三日票。", "2024-05-06 09:30:00" } };

	/** The ids each device has read, by device code. */
	private final Map<String, Set<Integer>> read = new HashMap<String, Set<Integer>>();

	MessageEndpoints(ReplacementServer server) {
		server.on("client.do", this::client);
	}

	private synchronized Object client(Map<String, String> params, String body) throws Exception {
		JSONObject request = new JSONObject(params.get("jsonrequest"));
		String code = request.optString("code");
		if (!read.containsKey(code)) {
			read.put(code, new HashSet<Integer>());
		}
		Set<Integer> readIds = read.get(code);
		if ("read".equals(request.optString("method"))) {
			JSONArray ids = new JSONArray(request.getString("id"));
			for (int i = 0; i < ids.length(); i++) {
				readIds.add(ids.getInt(i));
			}
			return new JSONObject().put("status", 0).put("read", ids.length()).toString();
		}
		JSONArray messages = new JSONArray();
		for (String[] m : MESSAGES) {
			if (m[1].equals(request.optString("appid")) && m[3].equals(request.optString("platform"))
					&& !readIds.contains(Integer.valueOf(m[0]))) {
				messages.put(new JSONObject().put("id", Integer.parseInt(m[0])).put("appid", Integer.parseInt(m[1]))
						.put("type", Integer.parseInt(m[2])).put("platform", Integer.parseInt(m[3])).put("title", m[4])
						.put("text", m[5]).put("createdate", m[6]));
			}
		}
		return messages.toString();
	}
}
