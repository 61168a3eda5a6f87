/*
 * Stand-in for the outside JNI Windows registry library's string value (no registry serves it).
 */
package com.ice.jni.registry;

import java.nio.charset.StandardCharsets;

/**
 * 字符串值
 */
public class RegStringValue extends RegistryValue {

	private final String data;

	public RegStringValue(RegistryKey key, String name, String data) {
		super(key, name);
		this.data = data;
	}

	public String getData() {
		return data;
	}

	/**
	 * 字符串的 UTF-16LE 字节（Windows 保存字符串的编码，不含结尾的 0）
	 */
	@Override
	public byte[] getByteData() {
		return data.getBytes(StandardCharsets.UTF_16LE);
	}
}
