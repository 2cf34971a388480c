/*
 * Returns the hashCode of a package's first signing certificate, so callers can compare signatures
 * as an int. 0 means the package was not found or had no signature.
 */
package com.videogo.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * 应用签名工具
 */
public class SigntureUtil {

	/**
	 * 获取应用签名证书的哈希值，获取失败时返回0
	 */
	public static int getSignature(Context context, String packageName) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			if (signatures != null && signatures.length > 0 && signatures[0] != null) {
				// Only the first signature is considered; any additional signers are ignored.
				return signatures[0].hashCode();
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.errorLog("SigntureUtil", "package not found: " + packageName);
		}
		return 0;
	}
}
