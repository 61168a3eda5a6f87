/*
 * Stand-in for the outside JNI Windows registry library (no registry serves it, and the
 * Windows registry is not on this host): an in-memory tree of keys and values, one per JVM.
 */
package com.ice.jni.registry;

/**
 * 注册表根键
 */
public class Registry {

	/**
	 * HKEY_CURRENT_USER，启动时带有 Control Panel\Desktop\WindowMetrics 的 AppliedDPI（96）和 Software，
	 * 如同一个新的 Windows 用户
	 */
	public static final RegistryKey HKEY_CURRENT_USER = new RegistryKey("HKEY_CURRENT_USER");

	static {
		RegistryKey metrics = HKEY_CURRENT_USER.createSubKey("Control Panel\\Desktop\\WindowMetrics", "");
		RegDWordValue dpi = new RegDWordValue(metrics, "AppliedDPI");
		dpi.setData(96);
		metrics.setValue(dpi);
		HKEY_CURRENT_USER.createSubKey("Software", "");
	}
}
