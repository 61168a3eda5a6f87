/*
 * Stand-in for the outside framework's date helper (no registry serves that framework):
 * the current time, a day's local midnight and formatting, in milliseconds.
 */
package com.modnut.framework2.tool;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Date;

/**
 * 日期工具
 */
public class ToolDate {

	/**
	 * 当前时间（毫秒）
	 */
	public static long now() {
		return System.currentTimeMillis();
	}

	/**
	 * 该时刻所在日期的本地零点（毫秒）
	 */
	public static long getDayStart(long time) {
		ZoneId zone = ZoneId.systemDefault();
		return Instant.ofEpochMilli(time).atZone(zone).toLocalDate().atStartOfDay(zone).toInstant().toEpochMilli();
	}

	/**
	 * 按 SimpleDateFormat 的格式输出该时刻
	 */
	public static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}
}
