/*
 * Reads a whole InputStream into a String, decoding it as UTF-8.
 */
package com.videogo.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * 输入输出工具类
 */
public class IOUtil {

	/**
	 * 读取输入流的全部文本（UTF-8），读取出错时返回已读到的内容
	 */
	public static String inputStreamToChars(InputStream in) {
		StringBuilder sb = new StringBuilder();
		if (in == null) {
			return sb.toString();
		}
		try {
			Reader reader = new InputStreamReader(in, "UTF-8");
			char[] buffer = new char[4096];
			int len;
			// Reads in 4096-char chunks until the end of the stream. On IOException, the text
			// gathered so far is returned. The stream is never closed here.
			while ((len = reader.read(buffer)) != -1) {
				sb.append(buffer, 0, len);
			}
		} catch (IOException e) {
			LogUtil.errorLog("IOUtil", "inputStreamToChars", e);
		}
		return sb.toString();
	}
}
