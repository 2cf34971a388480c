/*
 * Logs in with the phone number and password passed in from registration while a progress bar
 * shows, then opens MainTabActivity on success or the login screen on failure. onCreate reads the
 * extras, binds the bar, creates the handler and starts the login, in that order. login saves the
 * credentials and token to LocalInfo first, then runs the blocking login call on a background
 * thread. The thread posts a success or failure message to MyHandler, so all UI changes happen on
 * the main thread. Either outcome finishes this activity.
 */
package com.calteza.annkevision.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.MainTabActivity;
import com.calteza.annkevision.util.ActivityUtils;
import com.calteza.annkevision.util.ShortcutUtils;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.login.LoginCtrl;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;

/***************************************************
 * *
 * Description: 注册成功后自动登录到主界面
 ***************************************************/
public class RegisterSuccessWelcomeActivity extends RootActivity {

	/**
	 * 注册手机号码的key
	 */
	private static final String PHONE_NO_KEY = "phone_no_key";

	/**
	 * 注册密码的key
	 */
	public static final String PASSWORD_KEY = "pwd_key";

	/**
	 * Set as msg.what by the login thread and switched on in MyHandler.
	 */
	private static final int MSG_LOGIN_SUCCESS = 1001;

	private static final int MSG_LOGIN_FAIL = 1002;

	private String mPhoneNo;

	private String mPwd;

	private Handler mHandler = null;

	private ProgressBar mWaitingBar = null;
	private LocalInfo mLocalInfo = null;


	/**
	 * Starts as "" so that, with no usable extra, the login name is the phone number alone.
	 */
	private String regonText="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 屏幕安全策略
		Utils.setWindowSecure(this.getWindow());

		setContentView(R.layout.register_success_welcome_page);
		// getData must run before login, which reads mPhoneNo, mPwd and regonText; initUi must
		// create mHandler before the login thread can post to it.
		getData();
		findViews();
		initUi();
		login();
	}

	private void getData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			mPhoneNo = bundle.getString(PHONE_NO_KEY);
			mPwd = bundle.getString(PASSWORD_KEY);
			// A missing value or the literal text "null" (any case) leaves regonText as "".
			if(bundle.getString("regon")!=null&&!bundle.getString("regon").equalsIgnoreCase("null")){
				regonText = bundle.getString("regon");
			}
		}
	}

	private void findViews() {
		mWaitingBar = (ProgressBar) findViewById(R.id.loading_progress);
	}

	private void initUi() {
		mHandler = new MyHandler();
		showWaitBar();
		mLocalInfo = LocalInfo.getInstance();
	}

	private void saveData(String userName, String pwd, String token, String regonText) {
		if (mLocalInfo != null) {
			mLocalInfo.setUserName(userName);
			mLocalInfo.setPassword(pwd);
			mLocalInfo.setOAuth(token);
			mLocalInfo.setRegonText(regonText);

		}
	}
	private void login() {
		// Stored before the network call, so LocalInfo holds these values even when the login
		// fails.
		saveData(mPhoneNo, mPwd, getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"),regonText);
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					LoginCtrl lc = LoginCtrl.getInstance();
					// The login name is regonText put in front of the phone number, with no
					// separator.
					String loginName =regonText+mPhoneNo;
					String realUserName =
							lc.login(loginName, mPwd,  null);//登陆鉴权
					// 登陆成功
					if (realUserName != null) {
						// 清理数据
						Utils.clearData();
						// 更新平台快捷方式
						ShortcutUtils.updateUserMicroportalShortcut();
						mLocalInfo.setLoginInfo(realUserName, mPhoneNo, mPwd);
						sendMessage(MSG_LOGIN_SUCCESS, 0, 0);
					}
				} catch (VideoGoNetSDKException e) {
					e.printStackTrace();
					// 登陆失败
					sendMessage(MSG_LOGIN_FAIL, e.getErrorCode(), 0);
				}
			}
		}).start();
	}

	/**
	 * Created in initUi on the main thread, so handleMessage runs there and can touch views and
	 * start activities.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOGIN_SUCCESS:
				enterMainTab();
				break;

			case MSG_LOGIN_FAIL:
				gotoLoginPage(msg.arg1);
				break;
			default:
				break;
			}
		}

		private void enterMainTab() {
			hideWaitBar();

			// The push service is started only when message push is enabled in LocalInfo.
			if (mLocalInfo.isMessagePush()) {
				AndroidpnUtils.startPushServer(RegisterSuccessWelcomeActivity.this);
			}
			Intent data = new Intent(RegisterSuccessWelcomeActivity.this, MainTabActivity.class);
			startActivity(data);
			RegisterSuccessWelcomeActivity.this.finish();
		}

		// 错误处理
		private void gotoLoginPage(int errCode) {
			hideWaitBar();
			// The server error code is passed along with the failure text.
			showToast(R.string.login_fail, errCode);
			ActivityUtils.goToLogin(RegisterSuccessWelcomeActivity.this);
			RegisterSuccessWelcomeActivity.this.finish();
		}
	};

	private void sendMessage(int what, int arg1, int arg2) {

		// Drops the message if the handler has not been created yet.
		if (mHandler != null) {
			Message msg = Message.obtain();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			mHandler.sendMessage(msg);
		}
	}

	private void showWaitBar() {
		if (mWaitingBar != null) {
			mWaitingBar.setVisibility(View.VISIBLE);
		}
	}

	private void hideWaitBar() {
		if (mWaitingBar != null) {
			mWaitingBar.setVisibility(View.INVISIBLE);
		}
	}
}
