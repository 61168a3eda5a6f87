/*
 * Stand-in for the outside JNI Windows registry library's key (no registry serves it): a node
 * of the in-memory tree. Names of keys and values ignore case, as in the Windows registry; a
 * missing key or value throws NoSuchElementException.
 */
package com.ice.jni.registry;

import java.util.NoSuchElementException;
import java.util.TreeMap;

/**
 * 注册表键
 */
public class RegistryKey {

	private final String name;
	private final TreeMap<String, RegistryKey> subKeys = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final TreeMap<String, RegistryValue> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	RegistryKey(String name) {
		this.name = name;
	}

	/**
	 * 打开子键，路径可用 '\' 分隔多级；不存在时抛出异常
	 */
	public RegistryKey openSubKey(String path) {
		RegistryKey key = this;
		for (String part : path.split("\\\\")) {
			RegistryKey sub = key.subKeys.get(part);
			if (sub == null) {
				throw new NoSuchElementException("registry key not found: " + name + "\\" + path);
			}
			key = sub;
		}
		return key;
	}

	/**
	 * 打开子键，不存在的各级一并创建；className 不使用
	 */
	public RegistryKey createSubKey(String path, String className) {
		RegistryKey key = this;
		for (String part : path.split("\\\\")) {
			RegistryKey sub = key.subKeys.get(part);
			if (sub == null) {
				sub = new RegistryKey(part);
				key.subKeys.put(part, sub);
			}
			key = sub;
		}
		return key;
	}

	/**
	 * 读取值；不存在时抛出异常
	 */
	public RegistryValue getValue(String valueName) {
		RegistryValue value = values.get(valueName);
		if (value == null) {
			throw new NoSuchElementException("registry value not found: " + name + "\\" + valueName);
		}
		return value;
	}

	/**
	 * 读取字符串值；不存在或不是字符串时抛出异常
	 */
	public String getStringValue(String valueName) {
		return ((RegStringValue) getValue(valueName)).getData();
	}

	/**
	 * 写入值（同名覆盖）
	 */
	public void setValue(RegistryValue value) {
		values.put(value.name, value);
	}

	/**
	 * 内存中的树无需写盘
	 */
	public void flushKey() {
	}

	public void closeKey() {
	}
}
