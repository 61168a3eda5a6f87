/*
 * Stand-in for the outside JNI Windows registry library's DWORD value (no registry serves it).
 */
package com.ice.jni.registry;

/**
 * DWORD 值
 */
public class RegDWordValue extends RegistryValue {

	private int data;

	public RegDWordValue(RegistryKey key, String name) {
		super(key, name);
	}

	public void setData(int data) {
		this.data = data;
	}

	public int getData() {
		return data;
	}

	/**
	 * 4 个字节，低位在前（little-endian），如 96 为 0x60 0x00 0x00 0x00
	 */
	@Override
	public byte[] getByteData() {
		return new byte[] { (byte) data, (byte) (data >>> 8), (byte) (data >>> 16), (byte) (data >>> 24) };
	}
}
