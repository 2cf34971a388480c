/*
 * Decrypts Base64 text that was encrypted with DES and returns it as UTF-8. Any failure is logged
 * and becomes null.
 */
package com.videogo.util;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密
 */
public class DESHelper {

	/**
	 * 解密Base64编码的DES密文（DES/ECB/PKCS5Padding，密钥取前8个字节），失败时返回null
	 */
	public static String decryptWithBase64(String data, String key) {
		if (data == null || key == null) {
			return null;
		}
		try {
			// copyOf cuts longer keys and pads shorter ones with zero bytes to the 8 bytes DES
			// needs, so a 5-byte key gets 3 zero bytes added.
			byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 8);
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)));
			// Bad Base64 or a padding mismatch throws here, and the catch turns it into null.
			byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
			return new String(plain, "UTF-8");
		} catch (Exception e) {
			LogUtil.errorLog("DESHelper", "decryptWithBase64 failed", e);
			return null;
		}
	}
}
