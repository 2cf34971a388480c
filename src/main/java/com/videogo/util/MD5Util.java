/*
 * Computes MD5 digests of UTF-8 strings and of file contents and renders them as 32-character
 * lowercase hex. Each public method takes a fresh MessageDigest and finishes through the shared
 * hex encoder.
 */
package com.videogo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类，结果为32位小写十六进制字符串
 */
public class MD5Util {

	private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
			'd', 'e', 'f'};

	/**
	 * A new instance is created per call because MessageDigest keeps internal state and is not
	 * thread-safe. A missing algorithm becomes an unchecked exception.
	 */
	private static MessageDigest getDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The mask after the shift drops sign-extended bits of negative bytes; for example,
			// byte 0xAB gives index 10 ('a') then index 11 ('b').
			chars[2 * i] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
			chars[2 * i + 1] = HEX_DIGITS[bytes[i] & 0x0f];
		}
		return new String(chars);
	}

	/**
	 * 字符串（UTF-8）的MD5，null按空字符串计算
	 */
	public static String getMD5String(String str) {
		try {
			return toHex(getDigest().digest((str == null ? "" : str).getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 密码加密（登录、注册、重置密码时传给服务器）
	 */
	public static String md5Crypto(String str) {
		return getMD5String(str);
	}

	/**
	 * 文件的MD5
	 */
	public static String getFileMD5String(File file) throws IOException {
		InputStream is = new FileInputStream(file);
		try {
			MessageDigest digest = getDigest();
			byte[] buffer = new byte[8192];
			int len;
			// Reads in 8 KB chunks, so memory stays fixed whatever the file size; the finally
			// block closes the stream even when a read throws.
			while ((len = is.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			return toHex(digest.digest());
		} finally {
			is.close();
		}
	}
}
