/*
 * Wraps an org.json array, turning its parse failures and null text into this package's checked
 * JSONException.
 */
package com.renrifen.http;

/**
 * JSON 数组，文本的读写交给 org.json
 */
public class JSONArray {
	/**
	 * Package-private so that JSONObject can wrap and unwrap arrays directly.
	 */
	final org.json.JSONArray array;

	public JSONArray() {
		this.array = new org.json.JSONArray();
	}

	/**
	 * 解析 JSON 数组文本
	 */
	public JSONArray(String text) throws JSONException {
		try {
			this.array = new org.json.JSONArray(text);
		} catch (org.json.JSONException | NullPointerException e) {
			throw new JSONException("not a JSON array: " + e.getMessage(), e);
		}
	}

	JSONArray(org.json.JSONArray array) {
		this.array = array;
	}

	public int length() {
		return array.length();
	}

	/**
	 * 第 index 个元素，不存在或不是 JSON 对象时抛出 JSONException
	 */
	public JSONObject getJsonObject(int index) throws JSONException {
		// opt gives null for an index out of range, so -1 or an index at or beyond length throws
		// here as well.
		Object value = array.opt(index);
		if (value instanceof org.json.JSONObject) {
			return new JSONObject((org.json.JSONObject) value);
		}
		throw new JSONException("JSONArray[" + index + "] is not a JSON object");
	}

	public JSONArray put(JSONObject value) {
		// Stores the wrapped org.json object, not the wrapper.
		array.put(value.object);
		return this;
	}

	@Override
	public String toString() {
		return array.toString();
	}
}
