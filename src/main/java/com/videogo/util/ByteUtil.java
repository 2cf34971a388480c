/*
 * Static byte decoding helper with no state.
 */
package com.videogo.util;

/**
 * 字节工具类
 */
public class ByteUtil {

	/**
	 * 从index处读取一个小端序的short
	 */
	public static short getShort(byte[] data, int index) {
		// Masking the low byte prevents sign extension; bytes 0x34 then 0x12 give 0x1234.
		return (short) ((data[index] & 0xff) | (data[index + 1] << 8));
	}
}
