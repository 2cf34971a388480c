/*
 * Limits text entered into an Android text field by its encoded byte length rather than its
 * character count, measuring with Utils.countTextBytes in the given charset (UTF-8 by default).
 * filter works out how many bytes remain once the range being replaced is removed, then trims the
 * incoming text to fit.
 */
package com.videogo.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * BytesLengthFilter class
 *
 */
public class BytesLengthFilter implements InputFilter {
	private int mMax;
	private String mCharset;

	public BytesLengthFilter(int max) {
		mMax = max;
		mCharset = "UTF-8";
	}
	
	public BytesLengthFilter(int max, String charset) {
		mMax = max;
		mCharset = charset;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		CharSequence ret = null;
		// 剩余可输入的字节数
		int keep = mMax
				- (Utils.countTextBytes(dest.toString(), mCharset) - Utils
						.countTextBytes(dest.subSequence(dstart, dend)
								.toString(), mCharset));
		if (keep <= 0) {
			ret = "";
		} else {
			// If the new text fits, ret stays null, which InputFilter treats as accepting the
			// input unchanged.
			if (keep < Utils.countTextBytes(source.subSequence(start, end)
					.toString(), mCharset)) {
				int nend = start;
				// Takes whole characters from the front until the budget is exceeded. For example,
				// with keep 5 and three characters of 3 bytes each, keep drops to 2 and then -1,
				// so only the first character is kept.
				for (int i = start; i < end; i++) {
					String temp = String.valueOf(source.charAt(i));
					keep -= Utils.countTextBytes(temp, mCharset);
					if (keep < 0) {
						break;
					} else {
						nend++;
					}
				}
				// 设置过滤后的CharSequence
				ret = source.subSequence(start, nend);
			}
		}

		return ret;
	}
}
