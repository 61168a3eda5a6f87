/*
 * String helpers: a null-safe blank test, and a literal split that keeps empty pieces.
 */
package com.renrifen.gui.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

public class StringUtils {
	/**
	 * 不为 null 且含有空白以外的字符
	 */
	public static boolean isNotBlank(String text) {
		return text != null && !text.isBlank();
	}

	/**
	 * 按分隔符（按字面，不是正则）切分，空的段也保留：如 "a=b=" 按 "=" 得到 a、b、""
	 */
	public static ArrayList<String> split(String text, String separator) {
		// A limit of -1 keeps trailing empty pieces, and a null text throws NullPointerException.
		return new ArrayList<String>(Arrays.asList(text.split(Pattern.quote(separator), -1)));
	}
}
