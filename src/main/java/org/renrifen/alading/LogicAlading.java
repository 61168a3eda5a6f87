/*
 * Holds the platform's start-up calls to the update server, and a class loader that runs tool
 * classes read from a local folder. initBase posts the app name through LogicUpdate and returns
 * the JSON reply. getAndSetTime reads the server's clock and stores it as a string under
 * SERVER_TIME in the platform cache. NetworkClassLoader is a lazily built singleton whose parent
 * is the loader of LogicAlading, so a class that parent can find is loaded there, and only the
 * rest are read from the folder.
 */
package org.renrifen.alading;

import com.renrifen.gui.utils.DateUtils;
import com.renrifen.gui.utils.FileUtils;
import com.renrifen.http.JSONObject;

import java.io.File;

import org.renrifen.alading.constvalue.ConstValue;
import org.jb2011.lnf.beautyeye.component.MessageReport;

/**
 * 平台的基础逻辑：工具列表、网络工具的加载、服务器时间
 */
public class LogicAlading {
	private final static String BASE_INIT = "base_init";
	/**
	 * 缓存中服务器时间的键
	 */
	public final static String SERVER_TIME = "server_time";

	/**
	 * 从服务器获取工具列表
	 */
	public static JSONObject initBase() {
		return LogicUpdate.post("base", BASE_INIT, "app=" + LogicUpdate.getApp());
	}

	/**
	 * 读取服务器的时间，并保存到缓存中供工具使用
	 */
	public static void getAndSetTime() {
		long time = DateUtils.getWebsiteDatetime(LogicUpdate.BASEURL);
		PlatFormStore.getStore().setCache(SERVER_TIME, Long.toString(time));
	}

	/**
	 * 从网络工具文件夹加载工具的类
	 */
	public static class NetworkClassLoader extends ClassLoader {
		/**
		 * Shared by every excuteMethod call, so a class defined once is reused rather than defined
		 * again.
		 */
		private static NetworkClassLoader loader;

		private NetworkClassLoader() {
			super(LogicAlading.class.getClassLoader());
		}

		/**
		 * Synchronized so that two threads calling at the same time cannot each create a loader.
		 */
		private static synchronized NetworkClassLoader getLoader() {
			if (loader == null) {
				loader = new NetworkClassLoader();
			}
			return loader;
		}

		@Override
		protected Class<?> findClass(String name) throws ClassNotFoundException {
			// Maps a binary name to a path under BASE_CLASS_PATH: a.b.Tool becomes a/b/Tool.class
			// with a / separator, and a nested class keeps its $ unchanged.
			File file = new File(ConstValue.BASE_CLASS_PATH + File.separator + name.replace('.', File.separatorChar) + ".class");
			if (!file.exists()) {
				throw new ClassNotFoundException(name);
			}
			byte[] bytes = FileUtils.readFile(file);
			return defineClass(name, bytes, 0, bytes.length);
		}

		/**
		 * 执行工具类的静态无参方法，失败时提示用户
		 */
		public static void excuteMethod(String className, String methodName) {
			try {
				Class<?> cls = getLoader().loadClass(className);
				// getMethod finds only public methods with no parameters, and invoke with a null
				// target works only for static ones. Any failure, including a class that cannot be
				// found, is caught below and shown to the user instead of thrown.
				cls.getMethod(methodName).invoke(null);
			} catch (Exception e) {
				e.printStackTrace();
				MessageReport.msgtip("工具运行失败：" + className + "." + methodName);
			}
		}
	}
}
