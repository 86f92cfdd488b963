package com.zenvono.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONArray that hands out its objects as IJSONObject.
 */
public class IJSONArray extends JSONArray {

	public IJSONArray() {
		super();
	}

	/**
	 * Parses the JSON text of an array.
	 * 
	 * @throws JSONException
	 *             when the text is not a JSON array
	 */
	public IJSONArray(String json) throws JSONException {
		super(json);
	}

	/**
	 * Returns the object at the index.
	 * 
	 * @throws JSONException
	 *             when the index is out of range or the value is not an object
	 */
	public IJSONObject getIJSONObject(int index) throws JSONException {
		Object value = get(index);
		if (value instanceof IJSONObject) {
			return (IJSONObject) value;
		}
		if (value instanceof JSONObject) {
			// A plain JSONObject is rebuilt from its text, so changes to the result do not reach
			// this array.
			return new IJSONObject(value.toString());
		}
		// A JSON null also ends up here, since JSONObject.NULL is not a JSONObject.
		throw new JSONException("Value at " + index + " is not a JSONObject");
	}
}
