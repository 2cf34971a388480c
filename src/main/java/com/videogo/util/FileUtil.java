/*
 * Deletes files and directory trees recursively, and checks whether a path exists.
 */
package com.videogo.util;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * 删除文件或目录（包括目录下的所有文件）
	 */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// Children go first because File.delete fails on a non-empty directory. Child
					// results are ignored, so only the final delete decides the return value.
					deleteFile(child);
				}
			}
		}
		return file.delete();
	}

	public static boolean isFileExists(String path) {
		return path != null && new File(path).exists();
	}
}
