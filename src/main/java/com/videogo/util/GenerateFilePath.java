/*
 * Builds time-stamped paths for captures and writes a bitmap plus a scaled thumbnail as JPEG.
 * Callers generate a file path, derive the thumbnail path from it, then pass both paths to
 * saveBitmap2file. If the thumbnail write fails, saveBitmap2file removes the main image again.
 * Both path methods create their directories as a side effect.
 */
package com.videogo.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 生成抓图、录像的保存路径。目录结构为：根目录/yyyyMMdd/文件名，缩略图在根目录/yyyyMMdd/thumbnails/文件名，
 * 文件名为"yyyyMMddHHmmssSSS[_相机ID]_设备序列号"（不含扩展名），与ImageProvider扫描本地文件时的解析一致。
 */
public class GenerateFilePath {

	private static final String THUMBNAILS = "thumbnails";

	/** 缩略图宽度 */
	private static final int THUMBNAIL_WIDTH = 320;

	/**
	 * 生成文件路径（不含扩展名），并创建日期目录
	 */
	public static String generateFilePath(String rootPath, String cameraId, String deviceSerial) throws IOException {
		// One Date feeds both formats, so the day directory and the file time stamp agree even
		// when the call happens at midnight.
		Date now = new Date();
		String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
		String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(now);
		File dir = new File(rootPath, day);
		// The existence check comes first because mkdirs returns false for a directory that
		// already exists.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("create dir failed: " + dir.getAbsolutePath());
		}
		StringBuilder name = new StringBuilder(time);
		// With camera "2" and serial "X1" the name is "<time>_2_X1". With a null or empty camera
		// it is "<time>_X1".
		if (cameraId != null && cameraId.length() > 0) {
			name.append('_').append(cameraId);
		}
		name.append('_').append(deviceSerial);
		return new File(dir, name.toString()).getAbsolutePath();
	}

	/**
	 * 由文件路径生成缩略图路径（不含扩展名），并创建缩略图目录，失败时返回null
	 */
	public static String generateThumbnailPath(String filePath) {
		if (filePath == null) {
			return null;
		}
		File file = new File(filePath);
		// The thumbnail goes in a "thumbnails" folder next to the file, under the same base name.
		File dir = new File(file.getParentFile(), THUMBNAILS);
		if (!dir.exists() && !dir.mkdirs()) {
			LogUtil.errorLog("GenerateFilePath", "create thumbnails dir failed: " + dir.getAbsolutePath());
			return null;
		}
		return new File(dir, file.getName()).getAbsolutePath();
	}

	/**
	 * 保存图片及其缩略图（JPEG）
	 */
	public static boolean saveBitmap2file(Bitmap bitmap, String filePath, String thumbnailPath) {
		if (bitmap == null) {
			return false;
		}
		if (!compress(bitmap, filePath, 100)) {
			return false;
		}
		// The width is capped at 320 and the height keeps the aspect ratio: 1280x720 gives
		// 320x180, while a 200-wide image keeps width 200. The Math.max guards avoid division by
		// zero and a zero height.
		int width = Math.min(THUMBNAIL_WIDTH, bitmap.getWidth());
		int height = Math.max(1, bitmap.getHeight() * width / Math.max(1, bitmap.getWidth()));
		Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, width, height, true);
		if (!compress(thumbnail, thumbnailPath, 80)) {
			// The full image is removed so no main file is left without its thumbnail.
			new File(filePath).delete();
			return false;
		}
		return true;
	}

	private static boolean compress(Bitmap bitmap, String path, int quality) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// The return value of compress is the result. The finally block closes the stream
			// whether compress succeeds or not.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			LogUtil.errorLog("GenerateFilePath", "save bitmap failed: " + path, e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
