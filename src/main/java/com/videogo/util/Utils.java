/*
 * Collects app-wide helpers: toasts marshalled onto the main thread, per-user cache cleanup,
 * notification and process queries, package metadata, unit and layout conversions, string checks
 * and formatting, fixed-pattern time parsing, and PCM volume estimation. Every toast overload ends
 * in the private show method. The time helpers share one parse routine that returns the current
 * time when the input is too short or unparseable.
 */
package com.videogo.util;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceManager;
import com.videogo.leavemessage.LeaveMessageManager;
import com.videogo.share.ShareInfoManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具类
 */
public class Utils {

	private static final String TAG = "Utils";

	/** 推送消息通知的id */
	private static final int APP_NOTIFICATION_ID = 0;

	private static final Pattern IP_PATTERN = Pattern
			.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

	/**
	 * Allows no sign, decimal point or empty string, so "-1" and "" are rejected.
	 */
	private static final Pattern NUMERIC_PATTERN = Pattern.compile("[0-9]+");

	/* ------------------------------ 提示 ------------------------------ */

	private static void show(final Context context, final CharSequence text) {
		if (context == null || text == null) {
			return;
		}
		// A toast needs a looper thread, so calls from other threads are posted to the main looper
		// instead.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private static String withErrorCode(String text, int errCode) {
		// An error code of 0 means none: ("Failed", 0) gives "Failed", and ("Failed", 102) gives
		// "Failed (102)".
		return errCode != 0 ? text + " (" + errCode + ")" : text;
	}

	public static void showToast(Context context, int resId) {
		if (context != null) {
			show(context, context.getString(resId));
		}
	}

	public static void showToast(Context context, CharSequence text) {
		show(context, text);
	}

	/**
	 * 显示提示，带错误码
	 */
	public static void showToast(Context context, int resId, int errCode) {
		if (context != null) {
			show(context, withErrorCode(context.getString(resId), errCode));
		}
	}

	/**
	 * 显示服务器返回的错误描述，带错误码
	 */
	public static void showToast(Context context, String msg, int errCode) {
		// A null message is treated as empty, so only the code text, such as " (5)", is shown.
		show(context, withErrorCode(msg == null ? "" : msg, errCode));
	}

	/**
	 * 有服务器返回的错误描述时显示描述，否则显示资源中的提示
	 */
	public static void showToast(Context context, String msg, int errCode, int resId) {
		showToast(context, msg, errCode, resId, false);
	}

	/**
	 * 有服务器返回的错误描述时显示描述，否则显示资源中的提示
	 *
	 * @param showErrorCode
	 *            是否带上错误码
	 */
	public static void showToast(Context context, String msg, int errCode, int resId, boolean showErrorCode) {
		if (context == null) {
			return;
		}
		// TextUtils.isEmpty treats null and "" alike, so both fall back to the resource text; a
		// whitespace-only message is shown as it is.
		String text = TextUtils.isEmpty(msg) ? context.getString(resId) : msg;
		show(context, showErrorCode ? withErrorCode(text, errCode) : text);
	}

	/**
	 * 调试信息
	 */
	public static void showLog(Context context, String msg) {
		// Both log helpers ignore the context and only write a debug log, so they work from any
		// thread.
		LogUtil.debugLog(TAG, msg);
	}

	/**
	 * 调试信息（可在子线程中调用）
	 */
	public static void showLogAsyn(Context context, String msg) {
		LogUtil.debugLog(TAG, msg);
	}

	/* ------------------------------ 应用 ------------------------------ */

	/**
	 * 切换帐号或注销时清除上一个用户的缓存数据
	 */
	public static void clearData() {
		// Empties each singleton manager's per-user lists in place while the managers stay alive.
		// If it ran after the next user's lists were loaded, it would wipe them.
		DeviceManager deviceManager = DeviceManager.getInstance();
		deviceManager.clearDeviceList();
		deviceManager.clearOldDeviceList();
		CameraManager cameraManager = CameraManager.getInstance();
		cameraManager.setAddedCameras(new ArrayList<CameraInfoEx>());
		cameraManager.clearCameraGroupList();
		AlarmLogInfoManager alarmLogInfoManager = AlarmLogInfoManager.getInstance();
		alarmLogInfoManager.clearAllOutsideAlarmList();
		alarmLogInfoManager.clearAlarmListFromNotifier();
		alarmLogInfoManager.clearDeviceOfflineAlarmList();
		alarmLogInfoManager.clearLeaveMessageCameraPushInfo();
		LeaveMessageManager.getInstance().clearLeaveMessageList();
		ShareInfoManager.getInstance().clearReceiveInviteList();
	}

	/**
	 * 清除本应用的所有通知
	 */
	public static void clearAllNotification(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			nm.cancelAll();
		}
	}

	/**
	 * 应用回到前台时消除推送消息的通知
	 */
	public static void hideAppNotification(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			// Only the notification with id 0 is cancelled, so push notifications are hidden here
			// only if posted under that id.
			nm.cancel(APP_NOTIFICATION_ID);
		}
	}

	/**
	 * 本应用是否在前台
	 */
	public static boolean isTopActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String packageName = context.getPackageName();
		// Matches the process named after the package, and the first match decides; activities in
		// separately named processes are not considered.
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (packageName.equals(process.processName)) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/**
	 * 服务是否在运行
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		// Integer.MAX_VALUE requests every running service; services are compared by fully
		// qualified class name across all packages.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo service : services) {
			if (service.service != null && className.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public static String getVersionName(Context context) {
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// A null version name and a missing package both yield "", never null.
			return versionName == null ? "" : versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.errorLog(TAG, "getVersionName", e);
			return "";
		}
	}

	/**
	 * 读取application的meta-data，没有时返回空字符串
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(key) != null) {
				// Non-string values go through String.valueOf, so an integer meta-data value 123
				// gives "123".
				return String.valueOf(info.metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.errorLog(TAG, "getMetaData", e);
		}
		return "";
	}

	/**
	 * 网络类型名称：WIFI、2G、3G，无网络时为UNKNOWN
	 */
	public static String getNetTypeName(Context context) {
		// Any value other than the three listed, including no network, maps to "UNKNOWN".
		switch (ConnectionDetector.getConnectionType(context)) {
			case ConnectionDetector.WIFI:
				return "WIFI";
			case ConnectionDetector.MOBILE_2G:
				return "2G";
			case ConnectionDetector.MOBILE_3G:
				return "3G";
			default:
				return "UNKNOWN";
		}
	}

	/**
	 * 禁止截屏
	 */
	public static void setWindowSecure(Window window) {
		if (window != null) {
			window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	/* ------------------------------ 尺寸 ------------------------------ */

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel; for example, 3
		// dp at density 1.5 is 4.5, which becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 按视频宽高比计算播放窗口的大小
	 *
	 * @param ratio
	 *            视频的高/宽
	 * @param orientation
	 *            屏幕方向
	 * @param localWidth
	 *            竖屏时的默认宽度
	 * @param localHeight
	 *            竖屏时的默认高度
	 * @param screenWidth
	 *            可用宽度
	 * @param screenHeight
	 *            可用高度
	 */
	public static RelativeLayout.LayoutParams getPlayViewLp(double ratio, int orientation, int localWidth,
			int localHeight, int screenWidth, int screenHeight) {
		int width;
		int height;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			width = localWidth;
			// Portrait keeps the given width and derives the height from the ratio; width 1080
			// with ratio 0.5625 gives 607. A ratio of 0 or less uses the default height.
			height = ratio > 0 ? (int) (localWidth * ratio) : localHeight;
		} else {
			// 横屏时宽高互换，在整个屏幕内保持宽高比
			int maxWidth = Math.max(screenWidth, screenHeight);
			// Taking the max and min makes the result independent of which orientation the screen
			// size was measured in.
			int maxHeight = Math.min(screenWidth, screenHeight);
			width = maxWidth;
			height = ratio > 0 ? (int) (maxWidth * ratio) : maxHeight;
			// A ratio too tall for the screen caps the height and derives the width back: on
			// 1920x1080 with ratio 0.75, 1440 exceeds 1080, giving 1440 by 1080. A ratio of 0 or
			// less never reaches the division, because the height then equals maxHeight.
			if (height > maxHeight) {
				height = maxHeight;
				width = (int) (maxHeight / ratio);
			}
		}
		return new RelativeLayout.LayoutParams(width, height);
	}

	/* ------------------------------ 字符串 ------------------------------ */

	/**
	 * 是否为空：null、空白或字符串"null"
	 */
	public static boolean isBlankExt(String str) {
		// Whitespace and case are ignored, so " NULL " counts as blank.
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	public static boolean isIp(String str) {
		return str != null && IP_PATTERN.matcher(str.trim()).matches();
	}

	public static boolean isNumeric(String str) {
		return str != null && NUMERIC_PATTERN.matcher(str).matches();
	}

	/**
	 * 按编码计算文本的字节数
	 */
	public static int countTextBytes(String text, String charset) {
		if (text == null) {
			return 0;
		}
		try {
			return text.getBytes(charset).length;
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name falls back to the platform default encoding instead of
			// failing.
			return text.getBytes().length;
		}
	}

	public static String inputStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// Collects everything before decoding once, so multi-byte UTF-8 characters split across
		// buffers stay intact; the stream is left open.
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toString("UTF-8");
	}

	/**
	 * 字节数转为MB，保留两位小数，如"1.50MB"
	 */
	public static String bytes2MB(long bytes) {
		// Locale.US keeps the decimal separator a dot; 1572864 bytes gives "1.50MB".
		return String.format(Locale.US, "%.2fMB", bytes / 1024f / 1024f);
	}

	/**
	 * 计算百分比（不保留小数），如"45%"
	 */
	public static String calcPercent(long part, long total) {
		if (total <= 0) {
			return "0%";
		}
		// Multiplying before dividing keeps integer precision, and the result is truncated: 45 of
		// 100 gives "45%", and 1 of 3 gives "33%".
		return (int) (100 * part / total) + "%";
	}

	/**
	 * 秒数转为时:分:秒
	 */
	public static String secToHms(int seconds) {
		// Hours do not wrap at 24, so 90061 seconds gives "25:01:01".
		int h = seconds / 3600;
		int m = seconds % 3600 / 60;
		int s = seconds % 60;
		return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
	}

	/* ------------------------------ 时间 ------------------------------ */

	private static Calendar parse(String time, String pattern) {
		Calendar calendar = Calendar.getInstance();
		// Quotes are stripped to get the real text length, so "yyyyMMdd'T'HHmmss" needs 15
		// characters; shorter or null input returns the current time.
		if (time == null || time.length() < pattern.replace("'", "").length()) {
			return calendar;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		try {
			// Only the leading characters are parsed, so a trailing suffix is ignored; a parse
			// failure is logged and leaves the current time.
			Date date = format.parse(time.substring(0, pattern.replace("'", "").length()));
			calendar.setTime(date);
		} catch (ParseException e) {
			LogUtil.errorLog(TAG, "parse time failed: " + time);
		}
		return calendar;
	}

	/**
	 * 14位时间（yyyyMMddHHmmss）转为Calendar
	 */
	public static Calendar convert14Calender(String time) {
		return parse(time, "yyyyMMddHHmmss");
	}

	/**
	 * 16位时间（yyyyMMddTHHmmssZ）转为Calendar
	 */
	public static Calendar convert16Calender(String time) {
		// Only the first 15 characters are parsed, so a trailing zone letter is dropped and the
		// time is read in the default time zone.
		return parse(time, "yyyyMMdd'T'HHmmss");
	}

	/**
	 * 14位时间（yyyyMMddHHmmss，可带3位毫秒）转为毫秒
	 */
	public static long get14TimeInMillis(String time) {
		long millis = convert14Calender(time).getTimeInMillis();
		if (time != null && time.length() == 17 && isNumeric(time.substring(14))) {
			// A 17-character input carries milliseconds in its last three digits, which replace
			// the millisecond part; an input ending in 123 yields a value ending in 123 ms.
			millis = millis / 1000 * 1000 + Integer.parseInt(time.substring(14));
		}
		return millis;
	}

	/**
	 * 19位时间（yyyy-MM-dd HH:mm:ss）转为毫秒
	 */
	public static long get19TimeInMillis(String time) {
		return parse(time, "yyyy-MM-dd HH:mm:ss").getTimeInMillis();
	}

	/* ------------------------------ 音频 ------------------------------ */

	/**
	 * 计算16位PCM数据的音量（0-100）：100 + 10·ln(均方 / 1.070792704E09)
	 */
	public static int getVoiceVolume(byte[] data, int len) {
		// Samples are 16-bit, so count is half the usable bytes; an odd trailing byte is ignored,
		// and a len beyond the array is clipped.
		int count = Math.min(len, data == null ? 0 : data.length) / 2;
		double sum = 0;
		for (int i = 0; i < count; i++) {
			short sample = ByteUtil.getShort(data, i * 2);
			// Dividing each square by count as it accumulates yields the mean square directly.
			sum += (double) sample * (double) sample / count;
		}
		// Silence, or no samples, gives a sum of 0, whose log is negative infinity, and the clamp
		// turns that into 0; loud input is capped at 100.
		double volume = 100.0 + 10.0 * Math.log(sum / 1.070792704E09);
		return (int) Math.min(Math.max(volume, 0), 100);
	}
}
