/*
 * Holds the app's settings and per-run state in one process-wide instance. Persisted values live
 * in one SharedPreferences file, reached through small get and put helpers, most of which commit
 * synchronously. Run-time flags, screen sizes, location and cached lists are plain fields that are
 * lost on restart. The instance comes from init, or lazily from getInstance via the application
 * object, and must exist before any instance method is used. The server address is chosen in
 * order: custom address, then saved region address, then the default.
 */
package com.videogo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.dianping.app.MyApplication;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.accountmgt.UserInfo;
import com.videogo.map.HikLocation;
import com.videogo.pre.model.device.alarmhost.DefendTypeInfo;
import com.videogo.restful.VideoGoNetSDK;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 本地信息：应用的设置和会话状态，设置保存在SharedPreferences中，应用重启后仍然有效
 */
public class LocalInfo {

	/** 自定义服务器地址，不为空时所有请求都发往该地址 */
	public static String CUSTOM_SERVER_URL = "";

	/** 默认服务器地址 */
	private static final String DEFAULT_SERV_ADDR = "https://www.example";

	/**
	 * The single preferences file that every KEY_ constant below is stored in.
	 */
	private static final String PREFS_NAME = "videogo_local_info";

	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_REAL_USER_NAME = "real_user_name";
	private static final String KEY_PRE_USER_NAME = "pre_user_name";
	private static final String KEY_OAUTH = "oauth";
	private static final String KEY_REGON_TEXT = "regon_text";
	private static final String KEY_LOGIN_TYPE = "login_type";
	private static final String KEY_SERV_ADDR = "serv_addr";
	private static final String KEY_DOMAIN = "domain";
	private static final String KEY_HARDWARE_CODE = "hardware_code";
	private static final String KEY_FIRST_USED = "first_used";
	private static final String KEY_MESSAGE_PUSH = "message_push";
	private static final String KEY_BOOT_RECEIVE_PUSH = "boot_receive_push";
	private static final String KEY_DEVICE_UPGRADE_AUTO_DOWNLOAD = "device_upgrade_auto_download";
	private static final String KEY_SAVE_DEV_INFO = "save_dev_info";
	private static final String KEY_NET_WARN = "net_warn";
	private static final String KEY_LIMIT_FLOW = "limit_flow";
	private static final String KEY_SOUND_OPEN = "sound_open";
	private static final String KEY_NOTICE_VOICE_NEW = "notice_voice_new";
	private static final String KEY_NOTICE_VOICE_STRONG = "notice_voice_strong";
	private static final String KEY_CLOUD_DOWN_FINISH_TIP = "cloud_down_finish_tip";
	private static final String KEY_CLOSE_ALARM_PROMPT = "close_alarm_prompt";
	private static final String KEY_DEFENCE_PLAN_NEW = "defence_plan_new";
	private static final String KEY_BIND_CAMERA_NEW = "bind_camera_new";
	/**
	 * A prefix key: a device serial is appended to it, giving one flag per device.
	 */
	private static final String KEY_FIRST_ENTER_CLOUD = "first_enter_cloud_";
	/**
	 * A prefix key: a Wi-Fi BSSID is appended to it, giving one password per access point.
	 */
	private static final String KEY_WIFI_PASSWORD = "wifi_password_";
	private static final String KEY_CUR_FLOW = "cur_flow";
	private static final String KEY_TODAY_FLOW = "today_flow";
	private static final String KEY_MONTH_FLOW = "month_flow";
	private static final String KEY_TOTLE_FLOW = "totle_flow";
	private static final String KEY_DATE = "date";
	private static final String KEY_CHECK_VERSION_LAST_TIME = "check_version_last_time";
	private static final String KEY_CLOUDSERVICE_SHIELD = "cloudservice_shield";

	/**
	 * The singleton. init replaces it outright, so calling init again discards all run-time
	 * fields.
	 */
	private static LocalInfo mLocalInfo = null;

	private Context mContext = null;
	private SharedPreferences mPreferences = null;

	/** 以下为只在本次运行中有效的状态 */
	private String mVersionName = "";
	private int mVersionCode = 0;
	private String mHardwareName = null;
	private String mFilePath = null;
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	private int mNavigationBarHeight = 0;
	private HikLocation mMyLocation = null;
	private boolean mIsBackground = false;
	private boolean mIsOnRusumed = false;
	private boolean mIsStopPreP2PRealPlay = false;
	private boolean mIsLogout = false;
	private boolean mFromTabClick = false;
	private boolean mNextPlayPrompt = false;
	private boolean mDisplayDeviceUpgrade = false;
	private boolean mShowPreviewAdvertisement = false;
	private boolean mAddDeviceFlag = false;
	private String mAddDeviceId = null;
	private boolean mIpcAssociatationChanged = false;
	private boolean mGCMRunning = false;
	private String mDeviceSerial = null;
	/**
	 * Cache keyed by "serial_type" strings. It is a plain HashMap with no synchronization.
	 */
	private Map<String, List<DefendTypeInfo>> mDetOrDefLists = new HashMap<String, List<DefendTypeInfo>>();

	private LocalInfo(Context context) {
		// The application context is kept where available, so the long-lived singleton does not
		// hold on to an Activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		mHardwareName = Build.MODEL;
		try {
			PackageInfo packInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			mVersionName = packInfo.versionName != null ? packInfo.versionName : "";
			mVersionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.debugLog("LocalInfo", "get version name failed!");
		}
	}

	/**
	 * 初始化，应用启动时调用，读取保存的设置
	 */
	public static synchronized void init(Context context) {
		// Each call builds a new instance, so per-run fields reset and preferences are reopened.
		mLocalInfo = new LocalInfo(context);
	}

	/**
	 * 获取实例。应用对象创建后即可取用：清单里的广播接收者可能先于Application.onCreate创建
	 */
	public static LocalInfo getInstance() {
		// If the application object is also null, this returns null and any call on the result
		// fails.
		if (mLocalInfo == null && MyApplication.instance() != null) {
			init(MyApplication.instance());
		}
		return mLocalInfo;
	}

	public Context getContext() {
		return mContext;
	}

	private String getString(String key, String def) {
		return mPreferences.getString(key, def);
	}

	private void putString(String key, String value) {
		// commit blocks until the value is written to disk.
		mPreferences.edit().putString(key, value).commit();
	}

	private boolean getBoolean(String key, boolean def) {
		return mPreferences.getBoolean(key, def);
	}

	private void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	private long getLong(String key) {
		// Missing long keys read as 0, so traffic counters and the last version-check time start
		// at zero.
		return mPreferences.getLong(key, 0);
	}

	private void putLong(String key, long value) {
		mPreferences.edit().putLong(key, value).commit();
	}

	/* ------------------------------ 服务器地址 ------------------------------ */

	/**
	 * 获取服务器地址（登录后为区域域名），格式为scheme://host[:port]，不带结尾的斜杠
	 */
	public String getServAddr() {
		return getServAddr(false);
	}

	/**
	 * 获取服务器地址
	 *
	 * @param isDefault
	 *            true时返回默认服务器地址，false时返回登录后保存的区域地址（没有时为默认地址）
	 */
	public String getServAddr(boolean isDefault) {
		if (!CUSTOM_SERVER_URL.isEmpty()) {
			return trimAddr(CUSTOM_SERVER_URL);
		}
		if (!isDefault) {
			// The saved address was already normalized by setServAddr, so it is returned as
			// stored.
			String addr = getString(KEY_SERV_ADDR, "");
			if (!TextUtils.isEmpty(addr)) {
				return addr;
			}
		}
		return DEFAULT_SERV_ADDR;
	}

	/**
	 * 保存服务器地址（区域域名），可以是主机名或完整的URL
	 */
	public void setServAddr(String servAddr) {
		String domain = servAddr == null ? "" : servAddr.trim();
		// The trimmed raw value is kept as the domain, even when it is empty or "null".
		putString(KEY_DOMAIN, domain);
		// An empty value or the literal text "null" clears the saved address, so getServAddr falls
		// back to the default.
		if (TextUtils.isEmpty(domain) || domain.equals("null")) {
			putString(KEY_SERV_ADDR, "");
		} else {
			if (!domain.contains("://")) {
				domain = "https://" + domain;
			}
			putString(KEY_SERV_ADDR, trimAddr(domain));
		}
	}

	private static String trimAddr(String addr) {
		String result = addr.trim();
		// This loops to remove repeated slashes, so "x//" becomes "x".
		while (result.endsWith("/")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/**
	 * 获取区域域名
	 */
	public String getDomain() {
		return getString(KEY_DOMAIN, "");
	}

	/* ------------------------------ 登录信息 ------------------------------ */

	/**
	 * 是否已登录（存在会话）
	 */
	public boolean getIsLogin() {
		// Login state is not stored here. It is read from the SDK's current session ID.
		return !TextUtils.isEmpty(VideoGoNetSDK.getInstance().getSessionID());
	}

	/**
	 * 保存登录成功后的登录信息
	 *
	 * @param realUserName
	 *            服务器返回的用户名
	 * @param userName
	 *            登录时输入的用户名，为null时不修改
	 * @param password
	 *            登录密码，为null时不修改
	 */
	public void setLoginInfo(String realUserName, String userName, String password) {
		// realUserName is always written. A null removes the key, and getRealUserName then returns
		// "".
		putString(KEY_REAL_USER_NAME, realUserName);
		if (userName != null) {
			// The previous name is recorded before it is overwritten, even when the new name
			// equals the old one.
			putString(KEY_PRE_USER_NAME, getUserName());
			setUserName(userName);
		}
		if (password != null) {
			setPassword(password);
		}
	}

	public String getUserName() {
		return getString(KEY_USER_NAME, "");
	}

	public void setUserName(String userName) {
		putString(KEY_USER_NAME, userName);
	}

	/**
	 * 上一次登录的用户名
	 */
	public String getPreUserName() {
		return getString(KEY_PRE_USER_NAME, "");
	}

	public String getRealUserName() {
		return getString(KEY_REAL_USER_NAME, "");
	}

	public String getPassword() {
		return getString(KEY_PASSWORD, "");
	}

	public void setPassword(String password) {
		putString(KEY_PASSWORD, password);
	}

	public String getOAuth() {
		return getString(KEY_OAUTH, "");
	}

	public void setOAuth(String oAuth) {
		putString(KEY_OAUTH, oAuth);
	}

	/**
	 * 区号（手机号登录时加在用户名前）
	 */
	public String getRegonText() {
		return getString(KEY_REGON_TEXT, "");
	}

	public void setRegonText(String regonText) {
		putString(KEY_REGON_TEXT, regonText);
	}

	/**
	 * 登录类型：1手机号，2邮箱/用户名
	 */
	public int getLoginType() {
		// Defaults to 1 when no type has been saved.
		return mPreferences.getInt(KEY_LOGIN_TYPE, 1);
	}

	public void setLoginType(int loginType) {
		mPreferences.edit().putInt(KEY_LOGIN_TYPE, loginType).commit();
	}

	/**
	 * 用户微门户类型
	 */
	public int getUserMicroportalType() {
		UserInfo userInfo = AccountMgtCtrl.getInstance().getUserInfo();
		// Returns 0 when the account controller has no user info loaded.
		return userInfo != null ? userInfo.getUserMicroportal() : 0;
	}

	/**
	 * 是否第一次使用，只在第一次读取时返回true
	 */
	public boolean getFirstUsed() {
		// Read-then-clear: the first call ever returns true, and every later call returns false,
		// even after restarts.
		boolean firstUsed = getBoolean(KEY_FIRST_USED, true);
		if (firstUsed) {
			putBoolean(KEY_FIRST_USED, false);
		}
		return firstUsed;
	}

	public boolean isLogout() {
		return mIsLogout;
	}

	public void setLogout(boolean isLogout) {
		mIsLogout = isLogout;
	}

	public void setCloudserviceShield(int cloudserviceShield) {
		mPreferences.edit().putInt(KEY_CLOUDSERVICE_SHIELD, cloudserviceShield).commit();
	}

	/**
	 * 云存储服务是否被屏蔽
	 */
	public boolean isCloudserviceShield() {
		return mPreferences.getInt(KEY_CLOUDSERVICE_SHIELD, 0) == 1;
	}

	/* ------------------------------ 手机信息 ------------------------------ */

	/**
	 * 硬件特征码，首次使用时生成并保存
	 */
	public String getHardwareCode() {
		String code = getString(KEY_HARDWARE_CODE, "");
		if (TextUtils.isEmpty(code)) {
			// Used only on first call. The code is the MD5 of ANDROID_ID plus the model, with a
			// random UUID used when ANDROID_ID is empty.
			String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (TextUtils.isEmpty(androidId)) {
				androidId = UUID.randomUUID().toString();
			}
			code = MD5Util.getMD5String(androidId + Build.MODEL);
			// The code is saved, so a random fallback stays stable from then on.
			putString(KEY_HARDWARE_CODE, code);
		}
		return code;
	}

	public String getHardwareName() {
		return mHardwareName;
	}

	public String getVersionName() {
		return mVersionName;
	}

	public int getVersionCode() {
		return mVersionCode;
	}

	public boolean isHuaweiPhone() {
		// A case-insensitive substring match on the manufacturer string.
		return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("huawei");
	}

	/**
	 * 手机是否已root
	 */
	public boolean isRootSystem() {
		// Only checks for an su binary at these three paths.
		String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 本地文件（抓图、录像、头像等）的根目录
	 */
	public String getFilePath() {
		// Cached after the first call. The external app directory is preferred, and the internal
		// files directory is used when external storage is unavailable.
		if (mFilePath == null) {
			File dir = mContext.getExternalFilesDir(null);
			if (dir == null) {
				dir = mContext.getFilesDir();
			}
			mFilePath = dir.getAbsolutePath();
		}
		return mFilePath;
	}

	public void setScreenWidthHeight(int width, int height) {
		mScreenWidth = width;
		mScreenHeight = height;
	}

	public int getScreenWidth() {
		return mScreenWidth;
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}

	/**
	 * 启动图片的宽度
	 */
	public int getLoadingWidth() {
		return mScreenWidth;
	}

	/**
	 * 启动图片的高度（屏幕高度除去状态栏）
	 */
	public int getLoadingHeight() {
		// For example, 1920 minus a bar height of 120 gives 1800. Both values are 0 until their
		// setters are called.
		return mScreenHeight - mNavigationBarHeight;
	}

	public int getNavigationBarHeight() {
		return mNavigationBarHeight;
	}

	public void setNavigationBarHeight(int navigationBarHeight) {
		mNavigationBarHeight = navigationBarHeight;
	}

	public HikLocation getMyLocation() {
		return mMyLocation;
	}

	public void setMyLocation(HikLocation location) {
		mMyLocation = location;
	}

	/* ------------------------------ 设置 ------------------------------ */

	public boolean isMessagePush() {
		return getBoolean(KEY_MESSAGE_PUSH, true);
	}

	/**
	 * @param save
	 *            是否立即保存
	 */
	public void setIsMessagePush(boolean isMessagePush, boolean save) {
		// commit writes to disk before returning. apply updates memory at once and writes in the
		// background. The other save-flag setters follow the same rule.
		SharedPreferences.Editor editor = mPreferences.edit().putBoolean(KEY_MESSAGE_PUSH, isMessagePush);
		if (save) {
			editor.commit();
		} else {
			editor.apply();
		}
	}

	public boolean isBootReceivePush() {
		return getBoolean(KEY_BOOT_RECEIVE_PUSH, true);
	}

	public void setBootReceivePush(boolean bootReceivePush, boolean save) {
		SharedPreferences.Editor editor = mPreferences.edit().putBoolean(KEY_BOOT_RECEIVE_PUSH, bootReceivePush);
		if (save) {
			editor.commit();
		} else {
			editor.apply();
		}
	}

	public boolean isDeviceUpgradeAutoDownload() {
		return getBoolean(KEY_DEVICE_UPGRADE_AUTO_DOWNLOAD, true);
	}

	public void setIsDeviceUpgradeAutoDownload(boolean autoDownload, boolean save) {
		SharedPreferences.Editor editor = mPreferences.edit().putBoolean(KEY_DEVICE_UPGRADE_AUTO_DOWNLOAD,
				autoDownload);
		if (save) {
			editor.commit();
		} else {
			editor.apply();
		}
	}

	/**
	 * 是否保存设备信息（设备密码等），不保存时注销时清除
	 */
	public boolean getIsSaveDevInfo() {
		return getBoolean(KEY_SAVE_DEV_INFO, true);
	}

	public void setIsSaveDevInfo(boolean isSaveDevInfo, boolean save) {
		SharedPreferences.Editor editor = mPreferences.edit().putBoolean(KEY_SAVE_DEV_INFO, isSaveDevInfo);
		if (save) {
			editor.commit();
		} else {
			editor.apply();
		}
	}

	/**
	 * 流量超出提醒
	 */
	public boolean isNetWarn() {
		return getBoolean(KEY_NET_WARN, false);
	}

	public void setNetWarn(boolean netWarn) {
		putBoolean(KEY_NET_WARN, netWarn);
	}

	/**
	 * 流量提醒上限（MB）
	 */
	public int getLimitFlow() {
		// Defaults to 100 when unset.
		return mPreferences.getInt(KEY_LIMIT_FLOW, 100);
	}

	public void setLimitFlow(int limitFlow) {
		mPreferences.edit().putInt(KEY_LIMIT_FLOW, limitFlow).commit();
	}

	public boolean isSoundOpen() {
		return getBoolean(KEY_SOUND_OPEN, true);
	}

	public void setSoundOpen(boolean soundOpen) {
		putBoolean(KEY_SOUND_OPEN, soundOpen);
	}

	/**
	 * 提醒声音设置是否显示新功能标志
	 */
	public boolean isNoticeVoiceNew() {
		return getBoolean(KEY_NOTICE_VOICE_NEW, true);
	}

	public void setNoticeVoiceNew(boolean noticeVoiceNew) {
		putBoolean(KEY_NOTICE_VOICE_NEW, noticeVoiceNew);
	}

	/**
	 * 提醒声音是否为强提醒
	 */
	public boolean isNoticeVoiceStrong() {
		return getBoolean(KEY_NOTICE_VOICE_STRONG, false);
	}

	public void setNoticeVoiceStrong(boolean noticeVoiceStrong) {
		putBoolean(KEY_NOTICE_VOICE_STRONG, noticeVoiceStrong);
	}

	/**
	 * 云录像下载完成提示
	 */
	public boolean isCloudDownFinishTip() {
		return getBoolean(KEY_CLOUD_DOWN_FINISH_TIP, false);
	}

	public void setCloudDownFinishTip(boolean cloudDownFinishTip) {
		putBoolean(KEY_CLOUD_DOWN_FINISH_TIP, cloudDownFinishTip);
	}

	/**
	 * 关闭活动检测时是否提示
	 */
	public boolean getCloseAlarmPrompt() {
		return getBoolean(KEY_CLOSE_ALARM_PROMPT, true);
	}

	public void setCloseAlarmPrompt(boolean closeAlarmPrompt) {
		putBoolean(KEY_CLOSE_ALARM_PROMPT, closeAlarmPrompt);
	}

	public boolean isDefencePlanNew() {
		return getBoolean(KEY_DEFENCE_PLAN_NEW, true);
	}

	public void setDefencePlanNew(boolean defencePlanNew) {
		putBoolean(KEY_DEFENCE_PLAN_NEW, defencePlanNew);
	}

	public boolean isBindCameraNew() {
		return getBoolean(KEY_BIND_CAMERA_NEW, true);
	}

	public void setBindCameraNew(boolean bindCameraNew) {
		putBoolean(KEY_BIND_CAMERA_NEW, bindCameraNew);
	}

	/**
	 * 该设备是否还未进入过云存储
	 */
	public boolean getFirstEnterCloud(String deviceSerial) {
		// Stays true for a serial until setFirstEnterCloud is called with it.
		return getBoolean(KEY_FIRST_ENTER_CLOUD + deviceSerial, true);
	}

	/**
	 * 标记该设备已进入过云存储
	 */
	public void setFirstEnterCloud(String deviceSerial) {
		putBoolean(KEY_FIRST_ENTER_CLOUD + deviceSerial, false);
	}

	/**
	 * 保存Wi-Fi（以BSSID区分）的密码
	 */
	public void setWifiPassword(String mac, String password) {
		putString(KEY_WIFI_PASSWORD + mac, password);
	}

	public String getWifiPassword(String mac) {
		// Returns "" when no password has been saved for that BSSID.
		return getString(KEY_WIFI_PASSWORD + mac, "");
	}

	public long getmCheckVersionLastTime() {
		return getLong(KEY_CHECK_VERSION_LAST_TIME);
	}

	public void setmCheckVersionLastTime(long checkVersionLastTime) {
		putLong(KEY_CHECK_VERSION_LAST_TIME, checkVersionLastTime);
	}

	/* ------------------------------ 流量统计 ------------------------------ */

	public long getCurFlow() {
		return getLong(KEY_CUR_FLOW);
	}

	public void setCurFlow(long curFlow) {
		putLong(KEY_CUR_FLOW, curFlow);
	}

	public long getTodayFlow() {
		return getLong(KEY_TODAY_FLOW);
	}

	public void setTodayFlow(long todayFlow) {
		putLong(KEY_TODAY_FLOW, todayFlow);
	}

	public long getMonthFlow() {
		return getLong(KEY_MONTH_FLOW);
	}

	public void setMonthFlow(long monthFlow) {
		putLong(KEY_MONTH_FLOW, monthFlow);
	}

	public long getTotleFlow() {
		return getLong(KEY_TOTLE_FLOW);
	}

	public void setTotleFlow(long totleFlow) {
		putLong(KEY_TOTLE_FLOW, totleFlow);
	}

	/**
	 * 流量统计的日期（yyyyMMdd，月份从0开始），未保存时为今天
	 */
	public String getDate() {
		String date = getString(KEY_DATE, "");
		if (TextUtils.isEmpty(date)) {
			Calendar ca = Calendar.getInstance();
			// Calendar.MONTH counts from 0, so the third month formats as "02". This fallback is
			// returned but not saved.
			date = String.format("%04d%02d%02d", ca.get(Calendar.YEAR), ca.get(Calendar.MONTH),
					ca.get(Calendar.DATE));
		}
		return date;
	}

	public void setDate(String date) {
		putString(KEY_DATE, date);
	}

	/* ------------------------------ 运行状态 ------------------------------ */

	public boolean isBackground() {
		return mIsBackground;
	}

	public void setBackground(boolean isBackground) {
		mIsBackground = isBackground;
	}

	public boolean isOnRusumed() {
		return mIsOnRusumed;
	}

	public void setOnRusumed(boolean isOnRusumed) {
		mIsOnRusumed = isOnRusumed;
	}

	public boolean isStopPreP2PRealPlay() {
		return mIsStopPreP2PRealPlay;
	}

	public void setStopPreP2PRealPlay(boolean isStopPreP2PRealPlay) {
		mIsStopPreP2PRealPlay = isStopPreP2PRealPlay;
	}

	public boolean getFromTabClick() {
		return mFromTabClick;
	}

	public void setFromTAbClick(boolean fromTabClick) {
		mFromTabClick = fromTabClick;
	}

	public void setNextPlayPrompt(boolean nextPlayPrompt) {
		mNextPlayPrompt = nextPlayPrompt;
	}

	public void setDisplayDeviceUpgrade(boolean displayDeviceUpgrade) {
		mDisplayDeviceUpgrade = displayDeviceUpgrade;
	}

	public void setmShowPreviewAdvertisement(boolean showPreviewAdvertisement) {
		mShowPreviewAdvertisement = showPreviewAdvertisement;
	}

	public void setAddDeviceFlag(boolean addDeviceFlag) {
		mAddDeviceFlag = addDeviceFlag;
	}

	/**
	 * 刚添加的设备序列号
	 */
	public String getAddDeviceId() {
		return mAddDeviceId;
	}

	public void setAddDeviceId(String addDeviceId) {
		mAddDeviceId = addDeviceId;
	}

	public void setIpcAssociatationChanged(boolean changed) {
		mIpcAssociatationChanged = changed;
	}

	public boolean getGCMRunning() {
		return mGCMRunning;
	}

	/**
	 * 当前操作的设备（报警主机）序列号
	 */
	public String getDeviceSerial() {
		return mDeviceSerial;
	}

	public void setDeviceSerial(String deviceSerial) {
		mDeviceSerial = deviceSerial;
	}

	/**
	 * 获取缓存的防区/探测器类型列表，没有时返回null
	 */
	public List<DefendTypeInfo> getDetOrDefList(String deviceSerial, int type) {
		// The key joins serial and type, so serial "A1" with type 2 gives "A1_2", and a null
		// serial gives "null_2".
		return mDetOrDefLists.get(deviceSerial + "_" + type);
	}

	public void setDetOrDefList(String deviceSerial, int type, List<DefendTypeInfo> list) {
		mDetOrDefLists.put(deviceSerial + "_" + type, list);
	}
}
