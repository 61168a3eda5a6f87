/*
 * Checked exception raised by the JSON wrappers, optionally keeping the underlying parse error as
 * its cause.
 */
package com.renrifen.http;

/**
 * JSON 文本不能解析，或键不存在、值的类型不符时抛出
 */
public class JSONException extends Exception {
	private static final long serialVersionUID = 1L;

	public JSONException(String message) {
		super(message);
	}

	public JSONException(String message, Throwable cause) {
		super(message, cause);
	}
}
