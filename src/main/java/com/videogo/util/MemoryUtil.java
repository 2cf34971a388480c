/*
 * Reports free space of the app's storage directory, either as raw bytes from SDCardUtil or as
 * text scaled to GB from 1 GiB upward and to MB below that.
 */
package com.videogo.util;

import java.util.Locale;

/**
 * 存储空间工具类
 */
public class MemoryUtil {

	/**
	 * 剩余存储空间（字节）
	 */
	public static long getUnusedMemoryByte() {
		return SDCardUtil.getSDCardRemainSize();
	}

	/**
	 * 剩余存储空间，如"1.25GB"、"300.00MB"
	 */
	public static String getUnusedMemory() {
		long bytes = getUnusedMemoryByte();
		if (bytes >= 1024L * 1024 * 1024) {
			return String.format(Locale.US, "%.2fGB", bytes / 1024f / 1024f / 1024f);
		}
		return String.format(Locale.US, "%.2fMB", bytes / 1024f / 1024f);
	}
}
