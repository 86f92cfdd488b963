package com.zenvono.net;

import com.zenvono.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON-RPC 2.0 calls of the message server (AppConstants.SEVER_URL) and JSON helpers.
 * 
 * A call POSTs {"jsonrpc":"2.0","method":name,"params":{...},"id":n} as application/json and
 * hands back the text of the reply's "result" member (a string result as it is, any other value
 * as its JSON text).
 */
public class JsonRpcUtils {

	/**
	 * Counts calls in this process. It is read and raised only through the synchronized nextId, so
	 * concurrent calls get distinct ids. It wraps to negative after Integer.MAX_VALUE calls.
	 */
	private static int requestId = 0;

	/**
	 * Calls the method with the named parameters on the calling thread.
	 * 
	 * @return the text of the result, or "" when the call fails or the reply carries no result
	 */
	public static String getResJsonString(String method, Map params) {
		try {
			JSONObject request = new JSONObject();
			request.put("jsonrpc", "2.0");
			request.put("method", method);
			// A null map becomes an empty object, so "params" is always present, as {}.
			request.put("params", params == null ? new JSONObject() : new JSONObject(params));
			request.put("id", nextId());
			JSONObject reply = new PostRequest(null, false).newDoReq(AppConstants.SEVER_URL,
					new HashMap<String, String>(), request.toString());
			// No reply, a failed call and a JSON null result all give "", so "" cannot be told
			// apart from an empty string result.
			if (reply == null || reply.isNull("result")) {
				return "";
			}
			Object result = reply.get("result");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static synchronized int nextId() {
		requestId++;
		return requestId;
	}

	/**
	 * @return the JSON object of the text, or null when the text is not one
	 */
	public static JSONObject str2JSONObj(String str) {
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	/**
	 * @return the objects of the array in order; entries that are not objects are left out
	 */
	public static ArrayList<JSONObject> resolveJsonArray(JSONArray jsonArray) {
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		if (jsonArray == null) {
			return list;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject item = jsonArray.optJSONObject(i);
			if (item != null) {
				list.add(item);
			}
		}
		return list;
	}
}
