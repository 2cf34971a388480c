/*
 * Splash screen that shows the app version and waits at least three seconds before choosing where
 * to go. It logs in automatically with stored credentials, goes straight on if a session already
 * exists, or opens the login page. A worker thread makes that choice and posts a message code to
 * MyHandler, which runs on the main thread and opens the next screen. The volatile flag
 * mIsCouldStart is shared between the timer and that thread. The onCreate order matters: init must
 * fill the credentials, mLocalInfo and the handler before startLoading reads them.
 */
package com.calteza.annkevision.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.message.LeaveMessageListActivity;
import com.calteza.annkevision.message.MessageActivity;
import com.calteza.annkevision.util.ActivityUtils;
import com.calteza.annkevision.util.ShortcutUtils;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.login.LoginCtrl;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.SigntureUtil;
import com.videogo.util.Utils;

public class LoadingActivity extends RootActivity {

	protected static final String TAG = "LoadingActivity";
	/** 延迟时长 */
	private static final int SPLASH_DISPLAY_LENGHT = 3 * 1000;

	/**
	 * 自动登录成功
	 */
	private static final int MSG_AUTO_LOGIN_SUCCESS = 0;
	/**
	 * 自动登录失败
	 */
	private static final int MSG_AUTO_LOGIN_FAIL = 1;
	/**
	 * 获取服务器信息失败
	 */
	private static final int MSG_GET_SERVER_INFO_FAIL = 1005;

	/**
	 * 跳转登录界面
	 */
	public static final int MSG_TO_LOGIN_APGE = 2;

	/**
	 * 硬件验证提示dialog
	 */
	private static final int DLG_SET_HARDWARE = 1110;
	/**
	 * 版本信息
	 */
	private TextView loadingVerision = null;

	/***
	 * 延迟时长是否到了
	 */
	private volatile boolean mIsCouldStart = false;

	private CustomApplication mAppObj = null;/* 获取主程序 */
	private String mUserName = null;/* 用户名 */
	private int mUserMicroportalType = 0; /* 用户登录类型 */
	private String mPassword = null;/* 密码 */
	private boolean mFirstUsed = false;/* 是否第一次登录 */
	/**
	 * Created in init on the main thread, so every posted message is handled there; sendMessage
	 * drops messages while it is still null.
	 */
	private MyHandler mMsgHandler = null;
	private LocalInfo mLocalInfo = null;
	/** 推送消息扩展字段 */
	private String mNotificationExt = null;
	/** 推送消息消息内容 */
	private String mNotificationMessage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 调试器未连接且签名校验通过才继续启动
		if (!Debug.isDebuggerConnected()
				&& 350072125 == SigntureUtil.getSignature(
						LoadingActivity.this,
						"com.calteza.annkevision")) {
			((CustomApplication) getApplication()).addSingleActivity(
					getLocalClassName(), LoadingActivity.this);
			// When the main tab already exists, the splash and loading are skipped and that tab is
			// brought up instead.
			if (((CustomApplication) getApplication()).getMainTabActivity() != null) {
				LogUtil.infoLog(TAG, "main is running");
				ActivityUtils.goToMainTab(this);
				finish();
			} else {
				setContentView(R.layout.loading_page);

				// findViews must run before init, because init writes the version label.
				startTimer();
				findViews();
				init();
				startLoading();
			}
		} else {
			finish();
		}
	}

	/***
	 * 启动定时器
	 */
	private void startTimer() {
		// Bound to the main looper because onCreate runs there; the runnable only flips the flag
		// and never navigates.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				mIsCouldStart = true;
			}
		}, SPLASH_DISPLAY_LENGHT);
	}

	private void findViews() {
		loadingVerision = (TextView) findViewById(R.id.loading_verision);
	}

	private void init() {
		mMsgHandler = new MyHandler();
		mAppObj = (CustomApplication) getApplication();

		// 屏幕分辨率
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		mLocalInfo = LocalInfo.getInstance();
		if (mLocalInfo != null) {
			// 保存屏幕分辨率到LocalInfo中
			mLocalInfo.setScreenWidthHeight(width, height);
			// Stores 25 density-independent pixels as real pixels, rounded up; for example,
			// density 1.5 gives 37.5, stored as 38.
			mLocalInfo.setNavigationBarHeight((int) Math.ceil(25
					* metric.density));
			mUserName = mLocalInfo.getUserName();
			mPassword = mLocalInfo.getPassword();
			mFirstUsed = mLocalInfo.getFirstUsed();
			mUserMicroportalType = mLocalInfo.getUserMicroportalType();

			// 初始化当前流量为0
			mLocalInfo.setCurFlow(0);
			String version = mLocalInfo.getVersionName();
			// 未保存版本号时从包信息中读取
			if (Utils.isBlankExt(mLocalInfo.getVersionName())) {
				try {
					PackageManager packageManager = getPackageManager();
					PackageInfo packInfo = packageManager.getPackageInfo(
							getPackageName(), 0);
					version = packInfo.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					LogUtil.debugLog("LocalInfo", "get version name failed!");
				}
			}
			loadingVerision.setText("V" + version);
		}

		// 接收推送的Notification消息
		Bundle bundle = getIntent().getExtras();
		// Kept so handleAutoLoginSuccess can open the screen the push notification points to.
		if (bundle != null) {
			mNotificationExt = bundle.getString("NOTIFICATION_EXT");
			mNotificationMessage = bundle.getString("NOTIFICATION_MESSAGE");
		}

		// 判断快捷方式是否已创建
		if (ShortcutUtils.hasShortcut(this, getString(R.string.app_old_name))) {
			// 删除旧快捷方式
			ShortcutUtils.delShortcut(this,
					getString(R.string.app_old_name),
					LoadingActivity.class.getName());
			// 创建新快捷方式
			ShortcutUtils.addShortcut(this, null,
					LoadingActivity.class.getName());
		}

		// 从网页中打开该APP
		Intent i_getvalue = getIntent();
		String action = i_getvalue.getAction();

		// For links opened from a browser, the url query parameter is only logged.
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = i_getvalue.getData();
			if (null != uri) {
				String url = uri.getQueryParameter("url");
				LogUtil.debugLog(TAG, "网页中打开app url = " + url);
			}
		}
	}

	private void startLoading() {
		new Thread() {
			@Override
			public void run() {
				// Polls every 50 ms until the timer fires, so navigation never happens before
				// three seconds even when loading is quick; an interrupt is logged and the loop
				// keeps waiting.
				while (!mIsCouldStart) {
					try {
						sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// 本地有用户名和密码时自动登录
				if (!TextUtils.isEmpty(mUserName)
						&& !TextUtils.isEmpty(mPassword)) {
					autoLogin();
				} else {
					if (mLocalInfo.getIsLogin()) {
						// 已登录，直接进入主页面
						if (mAppObj.getMainTabActivity() == null) {
							try {
								CameraListCtrl.getInstance().getAllCameraList();
							} catch (VideoGoNetSDKException e) {
								e.printStackTrace();
							}
						}
						sendMessage(MSG_AUTO_LOGIN_SUCCESS);
					} else {
						sendMessage(MSG_TO_LOGIN_APGE);
					}
				}
			}
		}.start();
	}

	/**
	 * 自动登录
	 */
	private void autoLogin() {
		String realUserName = null;
		// Reported when login returns null without throwing, because only the catch block replaces
		// this value.
		int errorCode = 100000;
		try {
			// Same already-logged-in path as in startLoading, so a stored session skips a fresh
			// network login.
			if (mLocalInfo.getIsLogin()) {
				// 已登录，直接进入主页面
				if (mAppObj.getMainTabActivity() == null) {
					try {
						CameraListCtrl.getInstance().getAllCameraList();
					} catch (VideoGoNetSDKException e) {
						e.printStackTrace();
					}
				}
				sendMessage(MSG_AUTO_LOGIN_SUCCESS);
				return;
			}
			// The login name is the stored region text followed by the stored user name; a
			// non-null result means success.
			realUserName = LoginCtrl.getInstance().login(
					LocalInfo.getInstance().getRegonText() + mUserName,
					mPassword, null);

		} catch (VideoGoNetSDKException e) {
			errorCode = e.getErrorCode();
		}

		if (realUserName != null) {
			// On success, cached data is cleared and the shortcut updated before the new login
			// info is saved and the camera list prefetched.
			Utils.clearData();
			ShortcutUtils.updateUserMicroportalShortcut();
			mLocalInfo.setLoginInfo(realUserName, mUserName, mPassword);
			try {
				CameraListCtrl.getInstance().getAllCameraList();
			} catch (VideoGoNetSDKException e) {
				e.printStackTrace();
			}
			sendMessage(MSG_AUTO_LOGIN_SUCCESS);

		} else {
			sendMessage(MSG_AUTO_LOGIN_FAIL, errorCode);
		}

	}

	/**
	 * 发送消息
	 * 
	 * @param msgCode
	 */
	private void sendMessage(int msgCode) {
		if (mMsgHandler != null) {
			Message msg = Message.obtain();
			msg.what = msgCode;
			mMsgHandler.sendMessage(msg);
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param msgCode
	 * @param errCode
	 */
	private void sendMessage(int msgCode, int errCode) {
		if (mMsgHandler != null) {
			Message msg = Message.obtain();
			msg.what = msgCode;
			msg.arg1 = errCode;
			mMsgHandler.sendMessage(msg);
		}
	}

	/**
	 * Runs on the main thread; push is started before the top-activity check, so it starts even
	 * when the method then finishes without navigating.
	 */
	private void handleAutoLoginSuccess() {
		if (mLocalInfo.isMessagePush()) {
			// 设置消息推送
			AndroidpnUtils.startPushServer(this);
		}
		
		if(!Utils.isTopActivity(this)){
			finish();
			return;
		}

		// The first comma-separated field is read as a type: "1,..." opens MessageActivity and
		// "2,..." opens LeaveMessageListActivity. A non-numeric field stays -1, so it and any
		// other value open the main tab.
		if (mNotificationExt != null && !"".equals(mNotificationExt)) {
			String data[] = mNotificationExt.split(",");
			int message_type = -1;
			if (data.length > 0) {
				try {
					message_type = Integer.parseInt(data[0]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			if (message_type == 1 || message_type == 2) {
				Intent intent = new Intent(LoadingActivity.this,
						message_type == 1 ? MessageActivity.class
								: LeaveMessageListActivity.class);
				intent.putExtra("NOTIFICATION_MESSAGE", mNotificationMessage);
				intent.putExtra("NOTIFICATION_EXT", mNotificationExt);
				// CLEAR_TOP closes any activities above an existing instance of the target so it
				// is not stacked twice.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else
				ActivityUtils.goToMainTab(this);
		} else {
			ActivityUtils.goToMainTab(this);
		}
		finish();
	}

	/**
	 * Codes 99991 and 99999 show a specific toast and go to login, and 101015 goes to verification
	 * with the stored credentials. 106002 shows the hardware dialog and keeps this screen open.
	 * Any other code shows a generic toast with the code, goes to login and is logged.
	 */
	private void handleAutoLoginFail(int errCode) {
		switch (errCode) {
		case 99991:
			Utils.showToast(this,
					R.string.auto_login_fail_network_exception);
			toLoginActivity();
			break;
		case 99999:
			Utils.showToast(this,
					R.string.auto_login_fail_server_exception);
			toLoginActivity();
			break;
		case 101015:
			toVerifyCode();
			break;
		case 106002:
			showDialog(DLG_SET_HARDWARE);
			break;

		default:
			Utils.showToast(this, R.string.auto_login_fail, errCode);
			toLoginActivity();
			LogUtil.errorLog(TAG, "handleLoginFail->unknown error, errCode:"
					+ errCode);
			break;
		}
	}

	/**
	 * Passes the credentials and the notification extras on, so the hardware flow can resume where
	 * this screen left off, then closes the splash.
	 */
	private void handleHardwareError() {
		Bundle bundle = new Bundle();
		bundle.putString("account", mUserName);
		bundle.putString("password", mPassword);
		bundle.putString("NOTIFICATION_EXT", mNotificationExt);
		bundle.putString("NOTIFICATION_MESSAGE", mNotificationMessage);
		ActivityUtils.handleHardwareError(this, bundle);
		finish();
	}

	private void toVerifyCode() {
		Bundle bundle = new Bundle();
		bundle.putString("userName", mUserName);
		bundle.putString("password", mPassword);
		Intent intent = new Intent(this, VerifyCodeActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	private void toLoginActivity() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_AUTO_LOGIN_SUCCESS: // 自动登录成功
				handleAutoLoginSuccess();
				break;
			case MSG_AUTO_LOGIN_FAIL: // 自动登录失败
				handleAutoLoginFail(msg.arg1);
				break;
			case MSG_TO_LOGIN_APGE:// 跳转到登录界面
				toLoginActivity();
				break;
			case MSG_GET_SERVER_INFO_FAIL: // 获取服务器信息失败
				Utils.showToast(LoadingActivity.this,
						R.string.get_server_info_eror, msg.arg1);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Every way out of the dialog leaves this screen: "verify now" goes to the hardware flow,
	 * while the cancel button and the back key both open the login page.
	 */
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DLG_SET_HARDWARE:
			dialog = new AlertDialog.Builder(this)
					.setMessage(getString(R.string.hardware_verfy_tip))
					.setNegativeButton(R.string.hardware_verfy_now,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									handleHardwareError();
								}
							})
					.setPositiveButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									toLoginActivity();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							toLoginActivity();
						}
					}).create();
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	@Deprecated
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DLG_SET_HARDWARE:
			if (dialog != null) {
				removeDialog(DLG_SET_HARDWARE);
				TextView message = (TextView) dialog
						.findViewById(android.R.id.message);
				message.setGravity(Gravity.CENTER);
			}
			break;

		default:
			break;
		}
	}
}
