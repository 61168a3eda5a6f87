/*
 * Holds process-wide settings and lookup tables as static fields, all filled when the class loads.
 * Paths are built from the working directory. The static block creates the user folder, fills the
 * two escape tables and reads both logo images, and initSDemension later caches the usable screen
 * area once a window exists.
 */
package org.renrifen.alading.constvalue;

import com.renrifen.gui.utils.FileUtils;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;

import javax.imageio.ImageIO;

public class ConstValue {
	/**
	 * 统一编码
	 */
	public static final Charset charset = Charset.forName("utf-8");
	/**
	 * 当前用户
	 */
	public static final String USERNAME=System.getProperty("user.name");
	/**
	 * 平台的配置文件所在文件夹
	 */
	public static String BASE_CONF_PATH = System.getProperty("user.dir") + File.separator;
	/**
	 * 字体
	 */
	public static final String FONTNAME = "微软雅黑";
	public static final int TITLESIZE = 14;
	public static final int NORMALSIZE = 14;
	public static final int SMALLSIZE = 12;
	public static final int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
	public static final int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
	/**
	 * 获取网络工具文件的文件夹
	 */
	public static final String BASE_CLASS_PATH = BASE_CONF_PATH + "toolext";
	/**
	 * 满屏时候的高度和屏幕的宽度
	 */
	public static double swidth = -1, sheight = -1;
	public static String app = "alading_platform";
	public static String appClassData = "alading_platform_class_data";
	public static boolean isOEM = false;
	public static boolean isTest = false;
	public static final String USER_INFO_DIR = BASE_CONF_PATH + "user" + File.separator;
	
	/**
	 * 一些基本的静态变量
	 */
	public static Robot ROBOT;
	public static HashMap<String, String> ESCAPE = new HashMap<String, String>();
	public static HashMap<String, String> REESCAPE = new HashMap<String, String>();
	
	static {
		logoOutImage = null;
		logoInImage = null;
		try {
			ROBOT = new Robot();
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			FileUtils.createDictory(USER_INFO_DIR);
			// 静态配置表
			ESCAPE.put("&amp;", "&");
			ESCAPE.put("&lt;", "<");
			ESCAPE.put("&gt;", ">");
			ESCAPE.put("&quot;", "\"");
			ESCAPE.put("&nbsp;", " ");
			ESCAPE.put("&copy;", "©");
			ESCAPE.put("&reg;", "®");
			ESCAPE.put("&#92;", "\\");
			REESCAPE.put("&", "&amp;");
			REESCAPE.put("<", "&lt;");
			REESCAPE.put(">", "&gt;");
			REESCAPE.put("\"", "&quot;");
			REESCAPE.put(" ", "&nbsp;");
			REESCAPE.put("©", "&copy;");
			REESCAPE.put("®", "&reg;");
			REESCAPE.put("\\", "&#92;");
			logoOutImage = ImageIO.read(new File(ConstValue.getPath("image", "logo_out.png")));
			logoInImage = ImageIO.read(new File(ConstValue.getPath("image", "logo_in.png")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 初始化屏幕大小
	 */
	public static void initSDemension(Window window) {
		// Measured only on the first call; later calls, even with another window, keep the first
		// values. Example: a 1920x1080 screen with a 40-pixel bottom taskbar gives 1920 by 1040.
		if (swidth < 0) {
			Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
			int w = (int) screensize.getWidth();// 得到屏幕宽度
			int h = (int) screensize.getHeight();// 得到屏幕高度
			Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(window.getGraphicsConfiguration());
			swidth = w - (screenInsets.left + screenInsets.right);
			sheight = h - (screenInsets.top + screenInsets.bottom);
		}
	}

	
	/**
	 * 图标
	 */
	public static BufferedImage logoOutImage, logoInImage;
	/**
	 * 计算路径
	 */
	public static String getPath(String... paths) {
		final StringBuilder builder = new StringBuilder(BASE_CONF_PATH);
		for (String path : paths) {
			// Every part gets a trailing separator and the last character is then cut off, so
			// getPath("image", "logo_out.png") gives BASE_CONF_PATH plus image, separator,
			// logo_out.png. With no parts, only the separator after the working directory is
			// removed.
			builder.append(path).append(File.separator);
		}
		return builder.substring(0, builder.length() - 1);
	}

}
