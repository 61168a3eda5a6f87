/*
 * Redirects standard output and error into per-day files in the logs directory and removes older
 * ones. startup does nothing unless debug is true. In that case one background thread checks the
 * day once, names the two files after the date, redirects the streams and only then deletes old
 * logs. The day start and the file names are shared static state that initLogs reads.
 */
package org.renrifen.alading.utils;

import com.renrifen.gui.utils.FileUtils;
import com.modnut.framework2.tool.ToolDate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.renrifen.alading.constvalue.ConstValue;

/**
 * 进行日志启动和清理
 */
public class LogLauncher {

	private static AtomicLong todayStart = new AtomicLong();
	private static AtomicReference<String> errorLogName = new AtomicReference<String>(null);
	private static AtomicReference<String> consoleLogName = new AtomicReference<String>(null);

	/**
	 * 打开总日志
	 */
	public static void startup(boolean debug) {
		if (debug) {
			// 调试模式下需要检测时间，进行日志开启
			new Thread(() -> {
				long start = ToolDate.getDayStart(ToolDate.now());
				// todayStart begins at 0, so the first check always differs and sets up logging.
				if (start != todayStart.get()) {
					todayStart.set(start);
					String logName = ToolDate.format(ToolDate.now(), "yyyy-MM-dd");
					errorLogName.set(logName + "_error.log");
					consoleLogName.set(logName + "_console.log");
					initLogs();
					deleteLogs();
				}
			}).start();
		}
	}

	/**
	 * 初始化日志
	 */
	private static void initLogs() {
		String logDir = ConstValue.getPath("logs") + File.separator;
		if (!FileUtils.isExist(logDir)) {
			FileUtils.createDictory(logDir);
		}
		try {
			// Both streams append, so restarting on the same day keeps earlier lines; a failure is
			// printed to whatever error stream is in place at that moment.
			System.setErr(new PrintStream(new FileOutputStream(new File(logDir + errorLogName.get()), true)));
			System.setOut(new PrintStream(new FileOutputStream(new File(logDir + consoleLogName.get()), true)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 仅保留一周内的日志
	 */
	private static void deleteLogs() {
		try {
			// Starts exactly seven days back and, while that day's error log exists, deletes both
			// of its files and moves one more day back. The first missing day ends the loop, so
			// older files beyond a gap are kept.
			long times = ToolDate.now() - 7 * 24 * 60 * 60 * 1000L;
			String logName = ToolDate.format(times, "yyyy-MM-dd");
			String logDir = ConstValue.getPath("logs") + File.separator;
			String errorLogPath = logDir + logName + "_error.log";
			String consoleLogPath = logDir + logName + "_console.log";
			while (FileUtils.isExist(errorLogPath)) {
				FileUtils.deleteFile(errorLogPath);
				FileUtils.deleteFile(consoleLogPath);
				times -= 24 * 60 * 60 * 1000L;
				logName = ToolDate.format(times, "yyyy-MM-dd");
				errorLogPath = logDir + logName + "_error.log";
				consoleLogPath = logDir + logName + "_console.log";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
