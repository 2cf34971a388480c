/*
 * Resolves the directory where captures and recordings are saved, from LocalInfo when it exists or
 * from external storage otherwise, and checks that directory's writability and free space.
 */
package com.videogo.util;

import android.os.Environment;

import java.io.File;

/**
 * 存储卡工具类，以应用保存抓图、录像的目录为准
 */
public class SDCardUtil {

	static File getStorageDir() {
		LocalInfo localInfo = LocalInfo.getInstance();
		if (localInfo != null) {
			return new File(localInfo.getFilePath());
		}
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * 存储卡是否可用（可写）
	 */
	public static boolean isSDCardUseable() {
		File dir = getStorageDir();
		if (dir == null) {
			return false;
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.isDirectory() && dir.canWrite();
	}

	/**
	 * 存储卡剩余空间（字节）
	 */
	public static long getSDCardRemainSize() {
		File dir = getStorageDir();
		if (dir == null) {
			return 0;
		}
		// Climbs to the nearest existing ancestor, so a directory not yet created still reports
		// the usable space of the location that contains it.
		while (dir != null && !dir.exists()) {
			dir = dir.getParentFile();
		}
		return dir == null ? 0 : dir.getUsableSpace();
	}
}
