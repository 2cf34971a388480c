/*
 * LruCache whose budget is counted in bytes: each entry's size is its bitmap's getByteCount, so
 * maxSize caps the total pixel memory held.
 */
package com.videogo.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 按图片占用的字节数计算大小的LruCache
 */
public class BitmapLruCache<K> extends LruCache<K, Bitmap> {

	/**
	 * @param maxSize
	 *            最大字节数
	 */
	public BitmapLruCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(K key, Bitmap value) {
		return value.getByteCount();
	}
}
