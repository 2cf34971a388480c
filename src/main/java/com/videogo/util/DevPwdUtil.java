/*
 * Stores device passwords in per-user SharedPreferences files, keyed by device serial, with a
 * separate file for devices flagged as supporting password change. The flag picks the file in
 * getPreferences, so a save and a later read must pass the same flag to meet. Verify codes are
 * written to both files at once.
 */
package com.videogo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设备密码的本地保存。每个用户两份：普通设备保存在"用户名_devinfo"中，
 * 支持修改加密密码（安全模式）的设备保存在"用户名_devinfosafemode"中，以设备序列号为键。
 * 不保存设备信息时，注销时清除这两份（见LoginCtrl）。
 */
public class DevPwdUtil {

	private static final String DEV_INFO = "_devinfo";
	private static final String DEV_INFO_SAFE_MODE = "_devinfosafemode";

	private static SharedPreferences getPreferences(Context context, String userName, int supportChangeSafePasswd) {
		// A null user name gives "_devinfo" or "_devinfosafemode". For example, user "abc" with
		// flag 1 gives "abc_devinfosafemode". Any flag other than 1 selects the plain file.
		String name = (userName == null ? "" : userName)
				+ (supportChangeSafePasswd == 1 ? DEV_INFO_SAFE_MODE : DEV_INFO);
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * 保存设备密码
	 *
	 * @param supportChangeSafePasswd
	 *            设备是否支持修改加密密码：1支持
	 */
	public static void savePwd(Context context, String deviceSerial, String password, String userName,
			int supportChangeSafePasswd) {
		if (context == null || deviceSerial == null) {
			return;
		}
		// commit writes synchronously. A null password removes the serial's entry, since
		// SharedPreferences treats putString with null as remove.
		getPreferences(context, userName, supportChangeSafePasswd).edit().putString(deviceSerial, password).commit();
	}

	/**
	 * 获取保存的设备密码，没有时返回null
	 */
	public static String getPwd(Context context, String deviceSerial, String userName, int supportChangeSafePasswd) {
		if (context == null || deviceSerial == null) {
			return null;
		}
		return getPreferences(context, userName, supportChangeSafePasswd).getString(deviceSerial, null);
	}

	/**
	 * 添加设备时把设备验证码保存为设备密码（两种设备都适用）
	 */
	public static void saveVerifyCodePwd(Context context, String deviceSerial, String verifyCode, String userName) {
		// Writing to both files means a later read finds the code whichever flag the device
		// reports.
		savePwd(context, deviceSerial, verifyCode, userName, 0);
		savePwd(context, deviceSerial, verifyCode, userName, 1);
	}
}
