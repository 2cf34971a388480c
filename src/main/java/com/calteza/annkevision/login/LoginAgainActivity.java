/*
 * Re-login screen that shows a permission-expired toast and fills in the stored credentials each
 * time it resumes, starting login automatically when a password is present. login checks the
 * inputs, saves them, and calls LoginCtrl.login on a worker thread, which posts the result to
 * MyHandler on the main thread. The handler dismisses the wait dialog, then finishes on success or
 * picks a reaction by error code. onPause writes the fields back to LocalInfo and clears the OAuth
 * value.
 */
package com.calteza.annkevision.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.util.ActivityUtils;
import com.calteza.annkevision.util.ShortcutUtils;
import com.hik.stunclient.StunClient;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.login.LoginCtrl;
import com.videogo.main.AppManager;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.ServerInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.MobileStatManager;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.WaitDialog;

/**
 * 重新登录界面
 * 
 * 
 */
public class LoginAgainActivity extends RootActivity implements
		View.OnClickListener {
	private static final String TAG = "LoginAgainActivity";

	private static final int MSG_LOGIN_SUCCESS = 1;
	private static final int MSG_LOGIN_FAIL = 2;
	private static final int MSG_GET_SERVER_INFO_FAIL = 3;

	private RelativeLayout mLoginAgainRl = null;
	private TextView mUserNameEt = null;
	private EditText mPasswordEt = null;
	private String mUserName = null;
	private String mPassword = null;
	private RelativeLayout mLoginRyt = null;
	private CustomApplication mAppObj = null;
	private LocalInfo mLocalInfo = null;

	private MyHandler mMsgHandler = null;

	private WaitDialog mWaitDlg = null;
	private StunClient mStunClient = null;
	private AppManager mAppManager = null;
	private VideoGoNetSDK mVideoGoNetSDK = null;

	private ServerInfo mServerInfo = null;

	private int netType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置窗口安全标志
		Utils.setWindowSecure(getWindow());

		setContentView(R.layout.login_again_page);
		showToast(R.string.permission_out_of_date);

		init();
		findViews();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a stored password triggers a new login attempt each time the
		// screen comes back.
		setUIData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveData();
	}

	/**
	 * 初始化相关变量
	 */
	private void init() {
		mAppObj = (CustomApplication) getApplication();
		mLocalInfo = LocalInfo.getInstance();
		mMsgHandler = new MyHandler();

		mWaitDlg = new WaitDialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		// The dialog cannot be cancelled by the user; only the success and failure handlers
		// dismiss it.
		mWaitDlg.setCancelable(false);

		mStunClient = AppManager.getInstance().getStunClientInstance();
		mAppManager = AppManager.getInstance();
		mVideoGoNetSDK = VideoGoNetSDK.getInstance();
	}

	/**
	 * 初始化控件
	 */
	private void findViews() {
		mLoginAgainRl = (RelativeLayout) findViewById(R.id.login_again_rl);
		mUserNameEt = (TextView) findViewById(R.id.username_et);
		mPasswordEt = (EditText) findViewById(R.id.password_et);
		// Limits the password field to 16 characters.
		mPasswordEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });

		mLoginRyt = (RelativeLayout) findViewById(R.id.login_rty);
	}

	/**
	 * 设置监听器响应
	 */
	private void setListener() {
		mLoginRyt.setOnClickListener(this);
	}

	/**
	 * 设置控件数据
	 */
	private void setUIData() {
		// Stored credentials are restored only while no OAuth value is stored; otherwise the
		// in-memory fields are used, and they start as null.
		if (mLocalInfo != null && TextUtils.isEmpty(mLocalInfo.getOAuth())) {
			// 恢复记住密码的用户名和密码
			mUserName = mLocalInfo.getUserName();
			mPassword = mLocalInfo.getPassword();
		}

		mUserNameEt.setText(mUserName);
		mPasswordEt.setText(mPassword);
		if (!TextUtils.isEmpty(mPassword)) {
			login();
		}
	}

	/**
	 * 保存数据
	 */
	private void saveData() {
		if (mLocalInfo != null) {
			// Overwrites the stored credentials with whatever the fields hold, even when they are
			// empty.
			mUserName = mUserNameEt.getText().toString();
			mPassword = mPasswordEt.getText().toString();
			mLocalInfo.setUserName(mUserName);
			mLocalInfo.setPassword(mPassword);
			// 清空微门户的OAuth
			mLocalInfo.setOAuth("");
		}
	}

	/**
	 * 点击监听回调接口
	 */
	@Override
	public void onClick(View v) {
		if (v == mLoginRyt) {
			login();
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		// Checks run in order: user name, then password, then network; the first that fails shows
		// a toast and no request is sent.
		mUserName = mUserNameEt.getText().toString();
		if (mUserName.equals("")) {
			showToast(R.string.login_user_name_is_null);
		} else {
			mPassword = mPasswordEt.getText().toString();
			if (mPassword.equals("")) {
				showToast(R.string.login_password_is_null);
			} else {
				if (!ConnectionDetector.isNetworkAvailable(this)) {
					showToast(R.string.login_fail_network_exception);
				} else {
					// Credentials are saved before the thread starts; the form is hidden and the
					// wait dialog shown until a result message arrives.
					saveData();
					mLoginAgainRl.setVisibility(View.INVISIBLE);
					mWaitDlg.show();
					new Thread() {
						@Override
						public void run() {
							String realUserName = null;
							// Reported when login returns null without throwing.
							int errorCode = 100000;
							try {
								realUserName = LoginCtrl.getInstance()
										.login(mUserName, mPassword, null);
							} catch (VideoGoNetSDKException e) {
								errorCode = e.getErrorCode();
							}

							if (realUserName != null) {
								// 更新微门户用户的快捷方式
								ShortcutUtils.updateUserMicroportalShortcut();
								// Login info is stored before the success message, so the
								// following screens can read it.
								mLocalInfo.setLoginInfo(realUserName, mUserName, mPassword);
								sendMessage(MSG_LOGIN_SUCCESS);
							} else {
								sendMessage(MSG_LOGIN_FAIL, errorCode);
							}
						}
					}.start();
				}
			}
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
	 * 消息处理类
	 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOGIN_SUCCESS: // 登录成功
				handleLoginSuccess();
				break;
			case MSG_LOGIN_FAIL: // 登录失败
				handleLoginFail(msg.arg1);
				break;
			case MSG_GET_SERVER_INFO_FAIL: // 获取服务器信息失败
				showToast(R.string.get_server_info_eror, msg.arg1);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 处理登录成功
	 */
	private void handleLoginSuccess() {
		// Skips dismissing the dialog when the activity is already finishing.
		if (!isFinishing()) {
			mWaitDlg.dismiss();
		}
		if (mLocalInfo.isMessagePush()) {
			// 设置消息推送
			AndroidpnUtils.startPushServer(this);
		}

		// The statistics report runs on its own thread and its failures are only logged; the
		// screen finishes right away without waiting for it.
		new Thread(new Runnable(){
			@Override
			public void run() {
				try{
					MobileStatManager.getInstance().reportMobileStatInfo();
				}catch(Exception e){
					LogUtil.debugLog(TAG, "上报异常", e);
				}
			}
		}).start();
		finish();
	}

	/**
	 * 进行短信验证
	 */
	private void toVerifyCodeActivity() {
		Bundle bundle = new Bundle();
		bundle.putString("userName", mUserName);
		bundle.putString("password", mPassword);
		// Tells VerifyCodeActivity that this request comes from the re-login screen.
		bundle.putBoolean("login_again", true);
		Intent intent = new Intent(this, VerifyCodeActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * 处理硬件问题产生的错误
	 */
	private void handleHardwareError() {
		Bundle bundle = new Bundle();
		bundle.putString("account", mUserName);
		bundle.putString("password", mPassword);
		// Unlike the other routes, this one does not finish the screen.
		ActivityUtils.handleHardwareError(this, bundle);
	}

	/**
	 * 处理登录失败
	 * 
	 * @param errCode
	 */
	private void handleLoginFail(int errCode) {
		if (!isFinishing()) {
			mWaitDlg.dismiss();
		}
		// The form is shown again for every failure code before the specific reaction runs.
		mLoginAgainRl.setVisibility(View.VISIBLE);
		switch (errCode) {
		case 99991:
			showToast(R.string.login_fail_network_exception);
			break;
		case 99999:
			showToast(R.string.login_fail_server_exception);
			break;
		case 101015:
			toVerifyCodeActivity();
			break;
		case 101014:
			showToast(R.string.login_password_error);
			break;
		case 101013:
			showToast(R.string.login_user_name_error);
			break;
		case 101016:
			showToast(R.string.login_fail_user_freeze);
			break;
		case 106002:
			handleHardwareError();
			break;
		default:
			// Any unlisted code shows the password-error message with the code attached and is
			// logged.
			showToast(R.string.login_password_error, errCode);
			LogUtil.errorLog(TAG, "handleLoginFail->unknown error, errCode:"
					+ errCode);
			break;
		}
	}
}
