package com.renrifen.craky.util;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class Util {

	/**
	 * 界面字体。系统未安装此字体时，Java 以其逻辑字体 Dialog 绘制。
	 */
	public static final String FONT_NAME = "微软雅黑";

	public static final int FONT_SIZE = 12;

	/**
	 * 把Swing默认值中的每一个字体都设为同一个字体，须在界面绘制之前调用
	 */
	public static void setUIFont() {
		FontUIResource font = new FontUIResource(FONT_NAME, Font.PLAIN, FONT_SIZE);
		// The keys are copied first, because UIManager.put changes the defaults being read.
		ArrayList<Object> keys = Collections.list(UIManager.getDefaults().keys());
		for (Object key : keys) {
			if (UIManager.get(key) instanceof Font) {
				UIManager.put(key, font);
			}
		}
	}
}
