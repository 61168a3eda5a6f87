/*
 * Wraps an org.json object. Each typed getter calls get, which turns a missing key into
 * JSONException, then checks the value's class and throws on a mismatch. No getter converts
 * between types.
 */
package com.renrifen.http;

import java.util.Set;

/**
 * JSON 对象，文本的读写交给 org.json。
 * 取值时键不存在或类型不符抛出 JSONException。
 */
public class JSONObject {
	final org.json.JSONObject object;

	public JSONObject() {
		this.object = new org.json.JSONObject();
	}

	/**
	 * 解析 JSON 对象文本
	 */
	public JSONObject(String text) throws JSONException {
		try {
			this.object = new org.json.JSONObject(text);
		} catch (org.json.JSONException | NullPointerException e) {
			throw new JSONException("not a JSON object: " + e.getMessage(), e);
		}
	}

	JSONObject(org.json.JSONObject object) {
		this.object = object;
	}

	public boolean has(String key) {
		return object.has(key);
	}

	public Set<String> keySet() {
		return object.keySet();
	}

	public String getString(String key) throws JSONException {
		Object value = get(key);
		// No conversion happens: a number such as 123 fails here, and so does the JSON null value.
		if (value instanceof String) {
			return (String) value;
		}
		throw wrongType(key, "a string");
	}

	public int getInteger(String key) throws JSONException {
		Object value = get(key);
		// Only an Integer value passes, so a stored value like 1.5 throws.
		if (value instanceof Integer) {
			return (Integer) value;
		}
		throw wrongType(key, "an integer");
	}

	public boolean getBoolean(String key) throws JSONException {
		Object value = get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		throw wrongType(key, "a boolean");
	}

	public JSONObject getJsonObject(String key) throws JSONException {
		Object value = get(key);
		if (value instanceof org.json.JSONObject) {
			return new JSONObject((org.json.JSONObject) value);
		}
		throw wrongType(key, "a JSON object");
	}

	public JSONArray getJsonArray(String key) throws JSONException {
		Object value = get(key);
		if (value instanceof org.json.JSONArray) {
			return new JSONArray((org.json.JSONArray) value);
		}
		throw wrongType(key, "a JSON array");
	}

	public JSONObject put(String key, String value) {
		object.put(key, value);
		return this;
	}

	public JSONObject put(String key, boolean value) {
		object.put(key, value);
		return this;
	}

	@Override
	public String toString() {
		return object.toString();
	}

	private Object get(String key) throws JSONException {
		// opt gives null only for a missing key. A JSON null is stored as a non-null marker
		// object, so it passes this check and then fails the type check.
		Object value = object.opt(key);
		if (value == null) {
			throw new JSONException("JSONObject[" + key + "] not found");
		}
		return value;
	}

	private static JSONException wrongType(String key, String type) {
		return new JSONException("JSONObject[" + key + "] is not " + type);
	}
}
