package com.zenvono.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject that hands out its nested objects and arrays as IJSONObject and IJSONArray.
 */
public class IJSONObject extends JSONObject {

	public IJSONObject() {
		super();
	}

	/**
	 * Parses the JSON text of an object.
	 * 
	 * @throws JSONException
	 *             when the text is not a JSON object
	 */
	public IJSONObject(String json) throws JSONException {
		super(json);
	}

	/**
	 * Returns the array under the name, or null when the name is absent or its value is null.
	 * 
	 * @throws JSONException
	 *             when the value is not an array
	 */
	public IJSONArray getIJSONArray(String name) throws JSONException {
		// opt gives null for an absent name; JSONObject.NULL stands for an explicit JSON null.
		Object value = opt(name);
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		if (value instanceof IJSONArray) {
			return (IJSONArray) value;
		}
		if (value instanceof JSONArray) {
			// Rebuilt from its text as a new array, so changes to it do not reach this object.
			return new IJSONArray(value.toString());
		}
		// Any other value, e.g. a string or a number, throws rather than giving null.
		throw new JSONException("Value at " + name + " is not a JSONArray");
	}

	/**
	 * Returns the object under the name, or null when the name is absent or its value is null.
	 * 
	 * @throws JSONException
	 *             when the value is not an object
	 */
	public IJSONObject getIJSONObject(String name) throws JSONException {
		Object value = opt(name);
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		if (value instanceof IJSONObject) {
			return (IJSONObject) value;
		}
		if (value instanceof JSONObject) {
			// Rebuilt from its text as a new object, so changes to it do not reach this one.
			return new IJSONObject(value.toString());
		}
		throw new JSONException("Value at " + name + " is not a JSONObject");
	}
}
