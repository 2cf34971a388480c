/*
 * Converts Chinese text to toneless ASCII pinyin through a lazily built ICU transliterator, and
 * derives an uppercase A–Z index letter for sorting names.
 */
package com.videogo.util;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（用于好友名称的排序和索引）
 */
public class PinyinUtil {

	private static Transliterator mTransliterator = null;

	/**
	 * Synchronized so that concurrent first calls build only one transliterator.
	 */
	private static synchronized Transliterator getTransliterator() {
		if (mTransliterator == null) {
			mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		return mTransliterator;
	}

	/**
	 * 转为拼音（不带声调），非汉字保持不变，转换失败时返回原字符串
	 */
	public static String converterToSpell(String str) {
		if (str == null) {
			return "";
		}
		try {
			return getTransliterator().transliterate(str);
		} catch (RuntimeException e) {
			LogUtil.errorLog("PinyinUtil", "converterToSpell", e);
			return str;
		}
	}

	/**
	 * 拼音的首字母，不是A-Z时返回defaultChar
	 */
	public static char firstLetterAToZ(String str, char defaultChar) {
		String spell = converterToSpell(str).trim();
		if (spell.length() > 0) {
			// For example, "alice" gives 'A', while "3d", an empty string or null falls back to
			// defaultChar.
			char c = Character.toUpperCase(spell.charAt(0));
			if (c >= 'A' && c <= 'Z') {
				return c;
			}
		}
		return defaultChar;
	}
}
