package com.zenvono.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for the station layout JSON text.
 */
public class JsonUtils {

	/**
	 * Takes the JSON object text out of a layout text: from the first "{" to the last "}", so a
	 * byte-order mark or text around the object is dropped.
	 * 
	 * @return the object text, or "" when the text holds none
	 */
	public static String getJsonStr(String content) {
		if (content == null) {
			return "";
		}
		int start = content.indexOf('{');
		int end = content.lastIndexOf('}');
		// end < start also covers a "}" that comes only before the first "{": "} x {" gives "".
		if (start == -1 || end < start) {
			return "";
		}
		// end + 1 keeps the closing brace; the text between is not checked to be valid JSON.
		return content.substring(start, end + 1);
	}

	/**
	 * @return the JSON object of the text, or null when the text is not one
	 */
	public static JSONObject resolveJson(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
