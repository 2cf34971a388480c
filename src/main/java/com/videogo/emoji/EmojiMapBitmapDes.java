/*
 * Holds one emoji's key text, its bitmap, its Chinese and English descriptions and a position.
 * Emoji attaches the bitmap by list index and indexes entries by key. EmojiListLayout reads the
 * key to insert text and reads the position to spot its delete cell.
 */
package com.videogo.emoji;

import android.graphics.Bitmap;

/**
 * 存取表情声明与图片及描述关系
 */
public class EmojiMapBitmapDes {

	/**
	 * 表情图片bitmap
	 */
	private Bitmap mEmojiBitmap;
	/**
	 * 表情(key,位置id)
	 */
	private String mEmojiKey;
	/**
	 * 表情图片中文描述
	 */
	private String mEmojiDesChina;
	/**
	 * 表情图片英文描述
	 */
	private String mEmojiDesEng;

	/**
	 * 表情图片位置id
	 */
	private int position = -1;

	public Bitmap getmEmojiBitmap() {
		return mEmojiBitmap;
	}
	public void setmEmojiBitmap(Bitmap mEmojiBitmap) {
		this.mEmojiBitmap = mEmojiBitmap;
	}
	/**
	 * Defaults to -1, the value EmojiListLayout treats as its delete cell.
	 */
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getmEmojiKey() {
		return mEmojiKey;
	}
	public void setmEmojiKey(String mEmojiKey) {
		this.mEmojiKey = mEmojiKey;
	}

	public String getmEmojiDesChina() {
		return mEmojiDesChina;
	}

	public void setmEmojiDesChina(String mEmojiDesChina) {
		this.mEmojiDesChina = mEmojiDesChina;
	}

	public String getmEmojiDesEng() {
		return mEmojiDesEng;
	}

	public void setmEmojiDesEng(String mEmojiDesEng) {
		this.mEmojiDesEng = mEmojiDesEng;
	}
}
