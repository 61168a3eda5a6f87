/*
 * Stand-in for the outside JNI Windows registry library's value (no registry serves it): a
 * named value of a key in the in-memory tree.
 */
package com.ice.jni.registry;

/**
 * 注册表值
 */
public abstract class RegistryValue {

	final String name;

	/**
	 * key 为值所属的键；写入仍由 RegistryKey.setValue 完成
	 */
	protected RegistryValue(RegistryKey key, String name) {
		this.name = name;
	}

	/**
	 * 值的原始字节
	 */
	public abstract byte[] getByteData();
}
