/*
 * Thin file helpers over java.io and java.nio that mostly report failure as false or an empty
 * result, printing the exception instead of throwing it.
 */
package com.renrifen.gui.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

public class FileUtils {
	public static boolean isExist(String path) {
		return new File(path).exists();
	}

	/**
	 * 创建文件夹（连同上级文件夹）
	 */
	public static boolean createDictory(String path) {
		File dir = new File(path);
		// True if the path is already a directory. Otherwise mkdirs runs, and it gives false when
		// a plain file holds the path or creation fails.
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * 创建文件（连同上级文件夹），已存在时不动它
	 */
	public static boolean createFile(String path) {
		// An absolute path makes getParentFile non-null even for a bare name such as "a.txt".
		File file = new File(path).getAbsoluteFile();
		file.getParentFile().mkdirs();
		try {
			// createNewFile is false when the path already exists. isFile then counts an existing
			// file as success, but not an existing directory.
			return file.createNewFile() || file.isFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 创建空文件（如空的数据库文件）并返回它
	 */
	public static File createAndOpen(String path) {
		// The result of createFile is ignored, so the File is returned whether or not creation
		// worked.
		createFile(path);
		return new File(path);
	}

	/**
	 * 文件的全部字节，读不了时为空数组
	 */
	public static byte[] readFile(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			e.printStackTrace();
			return new byte[0];
		}
	}

	/**
	 * 按 UTF-8 逐行读取
	 */
	public static ArrayList<String> readFileByLines(File file) {
		ArrayList<String> lines = new ArrayList<String>();
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After a read error, the lines read before it are still returned.
		return lines;
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}
}
