/*
 * Draws a watermark bitmap onto a new ARGB_8888 copy of an image at its bottom-right corner; the
 * source bitmap is only read.
 */
package com.videogo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 图片水印
 */
public class WaterMarkUtil {

	/** 水印距图片右下角的边距（像素） */
	private static final int MARGIN = 5;

	/**
	 * 在图片右下角加上水印，返回新的图片，失败时返回null
	 */
	public static Bitmap createBitmap(Bitmap src, Bitmap waterMark) {
		if (src == null || waterMark == null) {
			return null;
		}
		int width = src.getWidth();
		int height = src.getHeight();
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);
		// Keeps MARGIN pixels from the right and bottom edges: 1920x1080 with a 100x40 mark draws
		// at (1815, 1035). A mark larger than the image is clipped.
		canvas.drawBitmap(waterMark, width - waterMark.getWidth() - MARGIN, height - waterMark.getHeight() - MARGIN,
				null);
		return result;
	}
}
