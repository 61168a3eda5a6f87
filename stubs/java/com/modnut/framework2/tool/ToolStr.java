/*
 * Stand-in for the outside framework's string helper (no registry serves that framework):
 * MD5, null defaults, UTF-8 URL coding, comparison and joining.
 */
package com.modnut.framework2.tool;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 字符串工具
 */
public class ToolStr {

	/**
	 * UTF-8 字节的 MD5，32 位小写十六进制
	 */
	public static String MD5(String text) {
		return DigestUtils.md5Hex(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * null 时返回默认值
	 */
	public static String nullToDefault(String text, String defaultValue) {
		return text == null ? defaultValue : text;
	}

	/**
	 * null 时返回空串
	 */
	public static String nullToEmpty(String text) {
		return text == null ? "" : text;
	}

	/**
	 * UTF-8 URL 编码（空格为 '+'）
	 */
	public static String URLEncode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	/**
	 * UTF-8 URL 解码（'+' 为空格）
	 */
	public static String URLDecode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	/**
	 * 比较两个字符串，两者都为 null 时相等
	 */
	public static boolean equals(String a, String b, boolean ignoreCase) {
		if (a == null || b == null) {
			return a == b;
		}
		return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
	}

	/**
	 * 用分隔符连接各项
	 */
	public static String joinList(ArrayList<String> list, String separator) {
		return String.join(separator, list);
	}
}
