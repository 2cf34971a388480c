/*
 * Coordinates a singleton's account sign-in, sign-out and post-login background work against the
 * VideoGoNetSDK and shared LocalInfo state. The login variants build a LoginInfo, send it, then
 * post a LoginEvent. taskWhenLogin queues a batch of fetch and report jobs on one shared executor.
 * logout tears the session down in a fixed order and ends with the server logout.
 * clearTaskWhenLogin swaps in a fresh executor and resets the notice-refresh throttle, so work
 * queued before a logout does not carry into the next session.
 */
package com.videogo.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.accountmgt.UserInfo;
import com.videogo.alarm.NoticeInfo;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.common.NoticeInfoManager;
import com.videogo.eventbus.GetInvitationDoneEvent;
import com.videogo.eventbus.LoginEvent;
import com.videogo.eventbus.LogoutEvent;
import com.videogo.main.AppManager;
import com.videogo.message.MessageCtrl;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.AdvertisementRequestInfo;
import com.videogo.restful.bean.req.ClientReport;
import com.videogo.restful.bean.req.GetImageCode;
import com.videogo.restful.bean.req.LoginInfo;
import com.videogo.restful.bean.req.OAuthBind;
import com.videogo.restful.bean.resp.AdvertisementInfo;
import com.videogo.restful.bean.resp.NoticeMessage;
import com.videogo.restful.bean.resp.friend.FriendInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.other.GetImageCodeReq;
import com.videogo.restful.model.other.GetImageCodeResp;
import com.videogo.restful.model.social.OAuthBindReq;
import com.videogo.restful.model.social.OAuthBindResp;
import com.videogo.share.ShareInfoManager;
import com.videogo.stat.MobileStatManager;
import com.videogo.update.CheckVersionAsyncTask;
import com.videogo.update.ICheckVersionTaskCallBack;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Future;

/**
 * 登录相关业务控制
 */
public class LoginCtrl {
	private static final String TAG = "LoginCtrl";
	/**
	 * Lazily created by getInstance; there is no locking around creation.
	 */
	private static LoginCtrl mLoginCtrl = null;
	/** VideoGoNetSDK实例对象 */
	private VideoGoNetSDK mVideoGoNetSDK = null;
	/** 硬件编号 */
	private String mHardwareCode = null;
	/** 硬件名称 */
	private String mHardwareName = null;
	/** 上下文 */
	private Context mContext = null;
	/** 全局变量 */
	private LocalInfo mLocalInfo = null;
	/**
	 * Time in epoch milliseconds of the last full notice and ad load; 0 forces the next
	 * getNoticeInfos run to load; reset by clearTaskWhenLogin.
	 */
	private long mLastLoadTime = 0;
	private AppManager mAppManager = null;
	/**
	 * Executor for every background job here; replaced by clearTaskWhenLogin, so jobs read the
	 * field at submit time rather than caching it.
	 */
	private ThreadManager.ThreadPoolProxy mExecutorService;
	/**
	 * Handle of the pending getNoticeInfos job, kept so a second call is ignored while one is
	 * still running.
	 */
	private Future<?> mGetNoticeInfosFuture;
	private CameraListCtrl mCameraListCtrl = null;
	private AccountMgtCtrl mAccountMgtCtrl = null;

	/**
	 * Reads hardware code and name once, so every login overload that defaults them sends the
	 * values captured at construction. The pool choice depends on isHuaweiPhone and matches the
	 * one in clearTaskWhenLogin.
	 */
	private LoginCtrl() {
		this.mLocalInfo = LocalInfo.getInstance();
		this.mVideoGoNetSDK = VideoGoNetSDK.getInstance();
		this.mContext = mLocalInfo.getContext();
		this.mHardwareCode = mLocalInfo.getHardwareCode();
		LogUtil.debugLog(TAG, "mHardwareCode =" + this.mHardwareCode);
		this.mHardwareName = mLocalInfo.getHardwareName();
		LogUtil.debugLog(TAG, "mHardwareName =" + this.mHardwareName);
		this.mAppManager = AppManager.getInstance();
		this.mCameraListCtrl = CameraListCtrl.getInstance();
		this.mAccountMgtCtrl = AccountMgtCtrl.getInstance();
		this.mExecutorService = mLocalInfo.isHuaweiPhone() ? ThreadManager.getSinglePool() : ThreadManager.getLongPool();
	}

	/**
	 * 获取登录相关业务控制实例对象
	 * 
	 * @return 登陆控制实例
	 */
	public static LoginCtrl getInstance() {
		if (null == mLoginCtrl) {
			mLoginCtrl = new LoginCtrl();
		}

		return mLoginCtrl;
	}

	/**
	 * Quick-login path that uses the stored hardware code and name with an empty SMS code. The
	 * next-play prompt is set only when the server returns a non-null result.
	 */
	public String quickLogin(String userName, String password, String checkCode)
			throws VideoGoNetSDKException {
		String ret = login(userName, password, checkCode, "", mHardwareCode, mHardwareName, true);
		if (ret != null) {
			mLocalInfo.setNextPlayPrompt(true);
		}
		return ret;
	}

	/**
	 * Same as quickLogin but goes through the SDK's normal login call.
	 */
	public String login(String userName, String password, String checkCode)
			throws VideoGoNetSDKException {
		String ret = login(userName, password, checkCode, "", mHardwareCode, mHardwareName, false);
		if (ret != null) {
			mLocalInfo.setNextPlayPrompt(true);
		}
		return ret;
	}

	/**
	 * Synchronized so concurrent logins don't interleave. With no stored OAuth source the password
	 * is MD5-hashed before sending; with one, the password goes as given alongside the OAuth
	 * value. LoginEvent is posted and the preview-ad flag set only when the SDK call returns
	 * rather than throws.
	 */
	public synchronized String login(String userName, String password, String checkCode, String checkFeatureCode,
									 String featureCode, String cuName, boolean quick) throws VideoGoNetSDKException {
		String oAuth = mLocalInfo.getOAuth();
		LoginInfo loginInfo = new LoginInfo();
		loginInfo.setAccount(userName);
		if (TextUtils.isEmpty(oAuth)) {
			loginInfo.setPassword(MD5Util.md5Crypto(password));
		} else {
			loginInfo.setPassword(password);
			loginInfo.setOAuth(oAuth);
		}
		loginInfo.setFeatureCode(featureCode);
		loginInfo.setSmCode(checkFeatureCode);
		loginInfo.setCuName(cuName);
		loginInfo.setImageCode(checkCode);
		String ret;
		if (quick) {
			ret = mVideoGoNetSDK.quickLogin(loginInfo);
		} else {
			ret = mVideoGoNetSDK.login(loginInfo);
		}
		// Posted whatever the returned value, including null.
		EventBus.getDefault().post(new LoginEvent(0));
		mLocalInfo.setmShowPreviewAdvertisement(true);
		return ret;
	}

	//异地登陆（踢下线），需输入验证码
	public String exceptionLogin(String userName, String password, String checkCode) throws VideoGoNetSDKException {
		return exceptionLogin(userName, password, checkCode, "", mHardwareCode, mHardwareName);
	}

	/**
	 * Builds the same request as login but uses the SDK's exceptionLogin call. Unlike login, it
	 * does not set the preview-advertisement flag.
	 */
	public synchronized String exceptionLogin(String userName, String password, String checkCode, 
			String checkFeatureCode, String featureCode, String cuName) throws VideoGoNetSDKException {
		LoginInfo loginInfo = new LoginInfo();
		loginInfo.setAccount(userName);
		String oAuth = mLocalInfo.getOAuth();
		if (TextUtils.isEmpty(oAuth)) {
			loginInfo.setPassword(MD5Util.md5Crypto(password));
		} else {
			loginInfo.setPassword(password);
			loginInfo.setOAuth(oAuth);
		}
		loginInfo.setFeatureCode(featureCode);
		loginInfo.setSmCode(checkFeatureCode);
		loginInfo.setCuName(cuName);
		loginInfo.setImageCode(checkCode);
		String ret = mVideoGoNetSDK.exceptionLogin(loginInfo);
		EventBus.getDefault().post(new LoginEvent(0));
		return ret;
	}

	/**
	 * Four-argument overload that passes the SMS code through. Unlike the three-argument login, it
	 * never sets the next-play prompt.
	 */
	public String login(String userName, String password, String checkCode, String checkFeatureCode)
			throws VideoGoNetSDKException {
		String ret = login(userName, password, checkCode, checkFeatureCode, mHardwareCode, mHardwareName, false);

		return ret;
	}

	/**
	 * 第三方绑定手机信息
	 * 
	 * @param userName
	 *            设置用户名
	 * @param password
	 *            设置密码
	 * @param oAuth
	 *            设置oauth来源
	 * @param oAuthId
	 *            设置oauth id
	 * @param oAuthAccToken
	 *            设置oauth access token
	 * @return boolean 绑定成功返回true，绑定失败返回false
	 * 
	 * @throws VideoGoNetSDKException
	 */
	public boolean oAuthBind(String userName, String password, String oAuth, String oAuthId, String oAuthAccToken)
			throws VideoGoNetSDKException {
		OAuthBind oAuthBind = new OAuthBind();
		oAuthBind.setUserName(userName);
		// The password is always MD5-hashed here, unlike login, which skips hashing when an OAuth
		// source is stored.
		oAuthBind.setPassword(MD5Util.md5Crypto(password));
		oAuthBind.setOAuth(oAuth);
		oAuthBind.setOAuthId(oAuthId);
		oAuthBind.setOAuthAccToken(oAuthAccToken);
		OAuthBindResp oAuthBindResp = (OAuthBindResp) RestfulUtils.getInstance().postData(
				new OAuthBindReq().buidParams(oAuthBind), "/api/social/oauth/bind", new OAuthBindResp());
		// Success means only that postData returned a response object; failures from the server
		// surface as VideoGoNetSDKException.
		if (oAuthBindResp != null) {
			return true;
		}
		return false;
	}

	/**
	 * 获取验证码图片
	 */
	public Drawable loadImageCode(String hostAddr, String userName) {
		// Stays null when the request throws VideoGoNetSDKException, so callers must handle a null
		// Drawable.
		Drawable d = null;
		GetImageCode getImageCode = new GetImageCode();
		getImageCode.setIndexCode(userName);
		InputStream is = null;
		try {
			is = (InputStream) RestfulUtils.getInstance().postData(new GetImageCodeReq().buidParams(getImageCode),
					"/checkcodeServlet", new GetImageCodeResp());
			d = Drawable.createFromStream(is, "image.png");
		} catch (VideoGoNetSDKException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally on both the success and the failure path; close
			// errors are only printed.
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return d;
	}

	/**
	 * 清除保存设备信息
	 * 
	 * @param context
	 */
	private void clearDevSaveInfo(Context context) {
		LogUtil.debugLog(TAG, "clearDevSaveInfo");
		// 未设置保存设备信息时，清除保存的设备信息
		if (!mLocalInfo.getIsSaveDevInfo()) {
			UserInfo mUserInfo = mAccountMgtCtrl.getUserInfo();
			if (mUserInfo != null) {
				SharedPreferences sharedPreferences = context.getSharedPreferences(mUserInfo.getUserName()
						+ "_devinfo", Context.MODE_PRIVATE);
				sharedPreferences.edit().clear().commit();
				sharedPreferences = context.getSharedPreferences(mUserInfo.getUserName() + "_devinfosafemode",
						Context.MODE_PRIVATE);
				sharedPreferences.edit().clear().commit();
			}
		}
	}

	/**
	 * 保存移动客户端统计数据
	 */
	private void saveMobileStatData() {
		LogUtil.debugLog(TAG, "saveMobileStatData");
		try {
			// Failures are logged and swallowed so logout continues even if the stats cannot be
			// written.
			MobileStatManager.getInstance().memAndParcel();
		} catch (Exception e) {
			LogUtil.debugLog(TAG, "异常：移动客户端统计信息写入文件异常", e);
		}
	}

	/**
	 * 注销帐号
	 */
	private void logoutAccount(Context context, boolean isLogout) {
		LogUtil.debugLog(TAG, "logoutAccount");
		// Does nothing unless LocalInfo says a user is logged in.
		if (!mLocalInfo.getIsLogin()) {
			return;
		} else {
			// webservice数据
			long logoutStamp = System.currentTimeMillis();
			// 清除用户session id
			mVideoGoNetSDK.setSessionID("");
			// User info is cleared and LogoutEvent posted only for an explicit logout; otherwise
			// the session is dropped but the account data remains.
			if (isLogout) {
				mAccountMgtCtrl.cleanUserInfo();
				EventBus.getDefault().post(new LogoutEvent());
			}
			// Restful注销(不管是否注销成功了，都当注销了，状态也改成注销了)
			try {
				// The session id is already cleared above, and a failure here is only printed, so
				// the client treats itself as logged out either way.
				mVideoGoNetSDK.logout();
			} catch (VideoGoNetSDKException e) {
				e.printStackTrace();
			}
			Utils.showLogAsyn(context,
					"Webservice账号注销成功, Webservice账号注销耗时：" + (System.currentTimeMillis() - logoutStamp));
		}
	}

	/**
	 * 注销Push账号
	 * 
	 * @param context
	 */
	private void unregisterPushAccount(Context context) {
		LogUtil.debugLog(TAG, "unregisterPushAccount");
		// push数据
		long unregisterPushStamp = System.currentTimeMillis();
		// 注销Push账号
		try {
			// An IOException is logged and the logout continues.
			AndroidpnUtils.unregisterPushAccount(context);
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.errorLog("LoginCtrl", " push unregisterPushAccount ", e);
		}
		Utils.showLogAsyn(context,
				"Push账户注销成功, Push账号注销耗时：" + (System.currentTimeMillis() - unregisterPushStamp));
	}

	/**
	 * 注销
	 */
	public synchronized void logout(Context context, boolean isLogout) {
		// The logout flag stays true for the whole teardown and is reset at the end.
		mLocalInfo.setLogout(true);
		if (isLogout) {
			// For an explicit logout, background jobs, threads, camera list loading and pre-play
			// sessions are stopped before any data is cleared, so running tasks do not write into
			// state being wiped.
			clearTaskWhenLogin();
			mLocalInfo.setDisplayDeviceUpgrade(true);
			mLocalInfo.setmCheckVersionLastTime(0);
			mLocalInfo.setPassword("");
			LogUtil.debugLog(TAG, "ThreadManager.stopAll");
			ThreadManager.stopAll();
			LogUtil.debugLog(TAG, "stopGetCameraList");
			this.mCameraListCtrl.stopGetCameraList();
			LogUtil.debugLog(TAG, "stopAllPreRealPlay");
			this.mCameraListCtrl.stopAllPreRealPlay();
		}
		// 清除保存设备信息
		clearDevSaveInfo(context);
		// 保存移动客户端统计数据
		saveMobileStatData();
		// 清除所有的通知消息
		Utils.clearAllNotification(context);
		// 注销Push账号
		unregisterPushAccount(context);
		if (isLogout) {
			LogUtil.debugLog(TAG, "Utils.clearData");
			Utils.clearData();
		}
		// 注销帐号
		logoutAccount(context, isLogout);
		mLocalInfo.setLogout(false);
	}

	/**
	 * 获取首页公告，参数为加载图片的宽:高
	 */
	public List<NoticeInfo> getLatestNoticeInfo() throws VideoGoNetSDKException {
		// The size hint is "width:height" of the loading image, e.g. 720 and 1280 give "720:1280";
		// the returned list is also stored in NoticeInfoManager.
		List<NoticeInfo> result = mVideoGoNetSDK.getNoticeForMobileClient(
				LocalInfo.getInstance().getLoadingWidth() + ":" + LocalInfo.getInstance().getLoadingHeight());
		NoticeInfoManager.getInstance().setNoticeInfoList(result);
		return result;
	}

	public List<AdvertisementInfo> getLastestMainTabAdInfo() throws VideoGoNetSDKException {
		LocalInfo localInfo = LocalInfo.getInstance();
		AdvertisementRequestInfo requestInfo = new AdvertisementRequestInfo();
		// Width, height, position and time fields are sent as 0; adType is fixed at 4.
		requestInfo.setW(0);
		requestInfo.setH(0);
		requestInfo.setAdType(4);
		requestInfo.setSh(localInfo.getScreenHeight());
		requestInfo.setSw(localInfo.getScreenWidth());
		requestInfo.setPt(0);
		requestInfo.setTp(LocalInfo.getInstance().getHardwareName());
		requestInfo.setBrd(LocalInfo.getInstance().getHardwareName());
		TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = manager.getDeviceId();
		String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		requestInfo.setAndid(androidId);
		requestInfo.setSn(imei);
		requestInfo.setMyFeatureCode(LocalInfo.getInstance().getHardwareCode());
		requestInfo.setTm(0);
		int ispType = AppManager.getInstance().getISPType();
		// Maps the ISP type from AppManager to an operator code string; any other type sends an
		// empty string.
		if (ispType == AppManager.ISP_TYPE_YIDONG) {
			requestInfo.setNop("46000");
		} else if (ispType == AppManager.ISP_TYPE_LIANTONG) {
			requestInfo.setNop("46001");
		} else if (ispType == AppManager.ISP_TYPE_DIANXIN) {
			requestInfo.setNop("46003");
		} else {
			requestInfo.setNop("");
		}
		List<AdvertisementInfo> result = mVideoGoNetSDK.getAdvertisementData(requestInfo);
		// Only the first advertisement is stored as the main-tab ad; an empty list leaves the
		// stored one unchanged.
		if (result.size() > 0) {
			NoticeInfoManager.getInstance().setMainTabAd(result.get(0));
		}
		return result;
	}

	/**
	 * 获取最新一条公告
	 */
	public void getLatestNoticeMessage() {
		mExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// Requests one message from offset 0, so only the most recent notice is
					// stored.
					List<NoticeMessage> noticeMessageList = mVideoGoNetSDK.getNoticeMessageList(1, 0);
					if (noticeMessageList != null && noticeMessageList.size() > 0) {
						NoticeInfoManager.getInstance().setNoticeMessage(noticeMessageList.get(0));
					}
				} catch (VideoGoNetSDKException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 获取通知消息信息, 加载启动界面，15分钟过期
	 * 
	 * @param nowait
	 *            为true时不判断过期，直接加载
	 */
	public void getNoticeInfos(final boolean nowait) {
		// Submits a new job only when none exists or the previous one has finished or been
		// cancelled; otherwise the call is ignored.
		if (mGetNoticeInfosFuture == null || mGetNoticeInfosFuture.isDone() || mGetNoticeInfosFuture.isCancelled()) {
			mGetNoticeInfosFuture = mExecutorService.submit(new Runnable() {
				public void run() {
					try {
						// 15 * 60 * 1000 = 900000 ms. With nowait false and the last load 10
						// minutes ago, nothing is fetched; at 15 minutes or more both loads run.
						if (nowait || System.currentTimeMillis() - mLastLoadTime >= 15 * 60 * 1000) {
							// 加载最新公告信息
							getLatestNoticeInfo();
							// 加载定制化信息
							getLastestMainTabAdInfo();
							// Updated only after both fetches return; if either throws, the
							// timestamp stays old and the next call retries.
							mLastLoadTime = System.currentTimeMillis();
						}

					} catch (VideoGoNetSDKException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 获取主页广告信息
	 */
	public void getLatestMainTabAd() {
		mExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				// 加载定制化信息
				try {
					getLastestMainTabAdInfo();
				} catch (VideoGoNetSDKException e) {
					LogUtil.errorLog(TAG, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * 获取未读消息数量
	 */
	public void getUnreadMessage() {
		mExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					MessageCtrl.getInstance().fetchUnreadMsgCount(mContext);
				} catch (VideoGoNetSDKException e) {
					LogUtil.errorLog(TAG, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * 获取token
	 */
	private void getBatchTokens() {
		mExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				VideoGoNetSDK.getInstance().fetchBatchTokens();
			}
		});
	}

	/**
	 * 获取配置列表
	 */
	private void getConfigList() {
		mExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					VideoGoNetSDK.getInstance().getConfigList();
				} catch (VideoGoNetSDKException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Maps TelephonyManager network-type codes 0 to 10 to their names; any other code, e.g. 13,
	 * gives an empty string.
	 */
	private static String getNetType(int type) {
		String networkType = "";
		switch (type) {
			case 0:
				networkType = "NETWORK_TYPE_UNKNOWN";
				break;
			case 1:
				networkType = "NETWORK_TYPE_GPRS";
				break;
			case 2:
				networkType = "NETWORK_TYPE_EDGE";
				break;
			case 3:
				networkType = "NETWORK_TYPE_UMTS";
				break;
			case 4:
				networkType = "NETWORK_TYPE_CDMA";
				break;
			case 5:
				networkType = "NETWORK_TYPE_EVDO_0";
				break;
			case 6:
				networkType = "NETWORK_TYPE_EVDO_A";
				break;
			case 7:
				networkType = "NETWORK_TYPE_1xRTT";
				break;
			case 8:
				networkType = "NETWORK_TYPE_HSDPA";
				break;
			case 9:
				networkType = "NETWORK_TYPE_HSUPA";
				break;
			case 10:
				networkType = "NETWORK_TYPE_HSPA";
				break;
			default:
				break;
		}

		return networkType;
	}

	/**
	 * Static and blocking, so callers run it off the main thread, as reportService does. Errors
	 * from the report call are only printed.
	 */
	public static void reportToService(Context context) {
		LocalInfo localInfo = LocalInfo.getInstance();
		TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int type = tel.getNetworkType();

		ClientReport mClientReport = new ClientReport();
		mClientReport.setDeviceModel(Build.MODEL);
		mClientReport.setDeviceOS("Android " + Build.VERSION.RELEASE);
		// Resolution is sent as "width,height", e.g. "1080,1920".
		mClientReport.setScreenResolution(localInfo.getScreenWidth() + "," + localInfo.getScreenHeight());
		mClientReport.setISP(tel.getNetworkOperatorName());
		mClientReport.setNetType(getNetType(type));
		mClientReport.setClientVersion(localInfo.getVersionName());
		mClientReport.setFeatureCode(localInfo.getHardwareCode());
		mClientReport.setRootFlag(LocalInfo.getInstance().isRootSystem() ? 1 : 0);
		// Without a known location, both coordinates are reported as 0.0.
		if (localInfo.getMyLocation() != null) {
			mClientReport.setLongitude(localInfo.getMyLocation().getLongitude());
			mClientReport.setLatitude(localInfo.getMyLocation().getLatitude());
		} else {
			mClientReport.setLongitude(0.0d);
			mClientReport.setLatitude(0.0d);
		}

		try {
			VideoGoNetSDK.getInstance().reportClientData(mClientReport);
		} catch (VideoGoNetSDKException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上报
	 */
	private void reportService() {
		mExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				// The client report and the stats report run one after another in the same job; a
				// stats failure is logged and does not affect the client report.
				reportToService(mContext);
				try {
					MobileStatManager.getInstance().reportMobileStatInfo();
				} catch (Exception e) {
					LogUtil.debugLog(TAG, "上报异常", e);
				}
			}
		});
	}

	/**
	 * 
	 * stun
	 */
	private void getStunInfo() {
		// The Wi-Fi MAC address is stored on the calling thread before the server-info request is
		// queued.
		mAppManager.setWifiMacAddress(ConnectionDetector.getWifiMacAddress(this.mContext));
		mExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					mAppManager.getServerInfo();
				} catch (VideoGoNetSDKException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 获取邀请信息
	private void getInviteInfoTask() {
		mExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				List<FriendInfo> inviteInfos;
				try {
					// 获取接收到的邀请表
					inviteInfos = VideoGoNetSDK.getInstance().getInviteFriendList(1, "I");
					ShareInfoManager.getInstance().clearReceiveInviteList();
					if (inviteInfos != null && inviteInfos.size() > 0) {
						ShareInfoManager.getInstance().insertReceiveInviteList(inviteInfos);
					}
					// Posted with true even when the fetched list is empty.
					EventBus.getDefault().post(new GetInvitationDoneEvent(true));
				} catch (VideoGoNetSDKException e) {
					LogUtil.errorLog(TAG, e.toString());
				}
			}
		});
	}

	private void getAccountInfo() {
		mExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				mAccountMgtCtrl.fetchUserConfig();
				AccountMgtCtrl.downAvatarEvent(false);
			}
		});
	}

	public void checkVersionAsyncTask(ICheckVersionTaskCallBack checkVersionTaskCallBack) {
		// Runs on the thread pool behind the current executor, so clearTaskWhenLogin's stop also
		// affects where later checks run.
		new CheckVersionAsyncTask(checkVersionTaskCallBack, true).executeOnExecutor(mExecutorService.getThreadPool());
	}

	/**
	 * 登陆后要做的任务，加入到线程池
	 */
	public void doTaskWhenLogin(Runnable runnable) {
		// The task goes to the current executor and is dropped along with it when
		// clearTaskWhenLogin stops that executor.
		mExecutorService.submit(runnable);
	}

	/**
	 * 登陆成功后要做的任务
	 */
	public void taskWhenLogin() {
		// Jobs are submitted in this order; whether they overlap depends on the pool chosen in the
		// constructor. getNoticeInfos(true) bypasses the 15-minute throttle.
		LogUtil.debugLog(TAG, "taskWhenLogin");
		// 获取首页公告
		getNoticeInfos(true);
		// 获取未读消息数量
		getUnreadMessage();
		// 获取最新一条公告
		getLatestNoticeMessage();

		// 获取token
		getBatchTokens();

		getAccountInfo();

		// 获取stun
		getStunInfo();

		getConfigList();
		// 上报
		reportService();
		// 获取邀请信息
		getInviteInfoTask();
	}

	/**
	 * Stops the old executor, then resets the refresh timestamp and the notice future. Without the
	 * reset, getNoticeInfos would still see the old future and could skip loading in the next
	 * session.
	 */
	public void clearTaskWhenLogin() {
		LogUtil.debugLog(TAG, "clearTaskWhenLogin");
		if (mExecutorService != null) {
			mExecutorService.stop();
			mExecutorService = null;
		}
		mLastLoadTime = 0;
		mGetNoticeInfosFuture = null;
		// A new executor is picked by the same rule as the constructor, so callers can keep
		// submitting after a reset.
		mExecutorService = mLocalInfo.isHuaweiPhone() ? ThreadManager.getSinglePool() : ThreadManager.getLongPool();
	}
}
