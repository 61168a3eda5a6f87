/*
 * Carries a call's outcome: a code where 0 means success, a message, raw result text and a
 * free-form cache map, with instance setters that return this for chaining.
 * createRetMessage(result) leaves code at 0, so it reads as success, and getRetryOutMessage
 * reports code -1.
 */
package org.renrifen.alading;

import com.renrifen.gui.utils.BaseUtils;
import com.renrifen.http.JSONObject;
import com.modnut.framework2.tool.ToolStr;

import java.util.HashMap;

public class RetMessage {
	public String message;
	public String result;
	public int code;
	public HashMap<String, Object> cache = new HashMap<String, Object>();

	public RetMessage success() {
		this.code = 0;
		return this;
	}
	
	public RetMessage error(int code,String message) {
		this.code = code;
		this.message = message;
		return this;
	}
	
	/**
	 * Sets any code, so success(2, "x").isSuccess() is false; only code 0 counts.
	 */
	public RetMessage success(int code,String message) {
		this.code = code;
		this.message = message;
		return this;
	}
	
	public RetMessage error(int code) {
		this.code = code;
		return this;
	}
	
	/**
	 * Parses result through BaseUtils.makeJSON; result is set by createRetMessage(String) or
	 * through the public field.
	 */
	public JSONObject getJSON() {
		return BaseUtils.makeJSON(result);
	}

	public static RetMessage createRetMessage(String result) {
		RetMessage retMessage = new RetMessage();
		retMessage.result = ToolStr.nullToEmpty(result);
		return retMessage;
	}
	
	public static RetMessage createRetMessage(String message, int code) {
		RetMessage retMessage = new RetMessage();
		retMessage.message = message;
		retMessage.code = code;
		return retMessage;
	}

	public static RetMessage getRetryOutMessage() {
		RetMessage retMessage = new RetMessage();
		retMessage.code = -1;
		retMessage.message = "重试次数超过限度";
		return retMessage;
	}

	public boolean isSuccess() {
		if (code == 0)
			return true;
		return false;
	}
	
}
