/*
 * Encodes a string as a 400 by 400 pixel QR code bitmap with ZXing, using UTF-8 text and a
 * one-module quiet zone. Each set matrix cell becomes a black pixel and each clear cell a white
 * one. An encoding failure is logged and yields null.
 */
package com.videogo.localmgt.confwifi;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.videogo.util.LogUtil;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class QRutil {

	/** 二维码图片的边长（像素） */
	private static final int QR_SIZE = 400;

	/**
	 * 把文本（UTF-8）编码为黑白二维码图片，失败时返回null
	 */
	public static Bitmap createQRBitmap(String content) {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
		} catch (WriterException e) {
			LogUtil.errorLog("QRutil", "createQRBitmap", e);
			return null;
		}
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are stored row by row: in a 400-wide matrix the cell at x=3, y=2 lands at
				// index 2*400+3 = 803. setPixels uses the same stride.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
