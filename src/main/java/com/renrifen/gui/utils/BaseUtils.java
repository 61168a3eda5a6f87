/*
 * Static helpers that turn JSON values and text into typed results, falling back to a default on
 * any failure. They also format numbers, sleep, and name or clear files in the shared temp folder.
 */
package com.renrifen.gui.utils;

import com.renrifen.http.JSONException;
import com.renrifen.http.JSONObject;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

import org.jb2011.lnf.beautyeye.component.ComponentConst;

public class BaseUtils {
	/**
	 * 取字符串值，键不存在或不是字符串时返回默认值
	 */
	public static String getString(JSONObject json, String key, String defaultValue) {
		try {
			return json.getString(key);
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	/**
	 * 取布尔值，键不存在或不是布尔值时返回默认值
	 */
	public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
		try {
			return json.getBoolean(key);
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	/**
	 * 解析整数，不能解析时返回默认值
	 */
	public static int getInt(String text, int defaultValue) {
		try {
			// Trimming lets " 42 " parse. A null text throws NullPointerException, which is caught
			// too, so null also gives the default.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Same as getInt for a long; the int default is widened to long.
	 */
	public static long getLong(String text, int defaultValue) {
		try {
			return Long.parseLong(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * parseFloat also accepts forms such as "1e3" and "NaN"; the int default is widened to float.
	 */
	public static float getFloat(String text, int defaultValue) {
		try {
			return Float.parseFloat(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static double getDouble(String text, int defaultValue) {
		try {
			return Double.parseDouble(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Text outside -128 to 127 fails, so "200" gives the default.
	 */
	public static byte getByte(String text, byte defaultValue) {
		try {
			return Byte.parseByte(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * 保留两位小数，如 1.25
	 */
	public static String getDoubleStr(double value) {
		// Locale.ROOT keeps the dot as the decimal separator whatever the default locale is.
		return String.format(Locale.ROOT, "%.2f", value);
	}

	/**
	 * 暂停一秒
	 */
	public static void delay() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			// The sleep ends early, and restoring the interrupt flag lets the caller still see the
			// interrupt.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 解析 JSON 对象文本，不是 JSON 对象时返回空对象
	 */
	public static JSONObject makeJSON(String text) {
		try {
			// A null text is turned into JSONException by the JSONObject constructor, so it also
			// yields an empty object.
			return new JSONObject(text);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/**
	 * 临时文件夹里一个新的、不重名的文件（尚未创建）
	 */
	public static File getTempFile(String extension) {
		// The name is the 32 hex characters of a random UUID, a dot, then the extension, so the
		// extension is passed without its dot.
		return new File(ComponentConst.TEMP_DIR, UUID.randomUUID().toString().replace("-", "") + "." + extension);
	}

	/**
	 * 删除临时文件夹里的文件
	 */
	public static void clearTempFiles() {
		File[] files = new File(ComponentConst.TEMP_DIR).listFiles();
		// listFiles gives null when the folder is missing or is not a directory.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Subfolders and their contents are left alone, and a failed delete is ignored.
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}
