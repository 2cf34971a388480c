/*
 * Collects a user name and password on the last registration screen, checks them locally, and
 * submits them to the server. The verification code, phone-or-email value, user type and area
 * received from step two go with them. onCreate reads the intent extras, binds the views, wires
 * the listeners and pre-fills the user name from the "videoGo" preferences. Pressing complete runs
 * the local checks in order, then calls RegisterCtrl.registUser on a worker thread. The outcome
 * comes back as a message to MyHandler on the main thread, which either saves the credentials and
 * opens the welcome screen or maps the error code to a toast. Cancel asks for confirmation, clears
 * the preferences and returns to login.
 */
package com.calteza.annkevision.register;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.password.RetrieveSuccessWelcomeActivity;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.main.RootActivity;
import com.videogo.register.RegistInfo;
import com.videogo.register.RegisterCtrl;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.util.ValidateUtil;
import com.videogo.widget.WaitDialog;

/**
 * The third step of register process, user enters user name, passwd
 * and repeat passwd, then the register info is submitted to the server.
 * 
 */
public class RegisterStepThree extends RootActivity implements View.OnClickListener {
	private static final String TAG = "RegisterStepThree";
	/**
	 * Preferences file name. initForm reads the saved user name from it, and the abort dialogs of
	 * both this screen and RegisterStepTwo clear it.
	 */
	public static final String REG_INFO = "videoGo";
	public static final String USERNAME = "user_name_key";
	public static final String PASSWORD_KEY = "pwd_key";
	/**
	 * These extras keys must match the ones RegisterStepTwo writes, or getData and completRegister
	 * read null or zero.
	 */
	private static final String USER_TYPE_KEY = "user_type";
	private static final String SMS_CODE_KEY = "sms_code_key";
	/** 密码最小长度 */
	private static final int PWD_MIN_LENGTH = 6;
	/** 用户名最小长度 */
	private static final int USER_NAME_MIN_LENGTH = 4;
	/**
	 * 本地校验用户名失败
	 */
	protected static final int MSG_LOCAL_VALIDATE_USER_NAME_FAIL = 3;
	/**
	 * 本地校验密码失败
	 */
	protected static final int MSG_LOCAL_VALIDATE_PASSWORD_FAIL = 4;
	/** 校验服务器用户名成功 */
	protected static final int MSG_SERVER_VALIDATE_USER_NAME_SUCCESS = 1;
	/** 校验服务器用户名失败 */
	protected static final int MSG_SERVER_VALIDATE_USER_NAME_FAIL = 2;
	/** 注册用户名成功 */
	protected static final int MSG_REGISTER_USER_SUCCESS = 2;
	/** 注册用户名失败 */
	protected static final int MSG_REGISTER_USER_FAIL = 3;
	private static final String PHONE_NO_KEY = "phone_no_key";
	private Button mCancelBtn;
	private Button mComplete;
	private MyHandler mMsgHandler = null;
	private EditText mPwd; // 密码
	private EditText mUserName; // 用户名
	private EditText mRePwd; // 确认密码
	/**
	 * Non-cancelable wait dialog that stays up while the register request runs; MyHandler
	 * dismisses it on every message it handles.
	 */
	private Dialog mWaitDlg;

	private TextView mAreaId;
	private CustomApplication mAppObj = null;
	private LocalInfo localInfo = null;

	private String mPhoneNo;
	private String mSmsCode;
	private int userType;
	private AreaItem areaItem=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setWindowSecure(getWindow());
		((CustomApplication) getApplication()).addSingleActivity(
				getLocalClassName(), this);
		setContentView(R.layout.register_step_three);
		mAppObj = (CustomApplication) getApplication();
		mMsgHandler = new MyHandler();
		// getData must run before findViews, because findViews writes the area name from areaItem
		// into the area field.
		getData();
		findViews();
		setListerners();
		initForm();
	}

	private void getData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mSmsCode = bundle.getString(SMS_CODE_KEY);
			mPhoneNo = bundle.getString(PHONE_NO_KEY);
			areaItem=(AreaItem) bundle.getSerializable("areaItem");
		}
	}

	/**
	 * Pre-fills the user name stored under USERNAME, or leaves the field empty when nothing is
	 * stored.
	 */
	private void initForm() {
		SharedPreferences sp = getSharedPreferences(REG_INFO,
				MODE_PRIVATE);
		mUserName.setText(sp.getString(USERNAME, ""));
	};

	private void setListerners() {
		mCancelBtn.setOnClickListener(this);
		mComplete.setOnClickListener(this);
		
		// 离开输入框时，判断输入内容
		mUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Validates when focus leaves the field; the boolean result is ignored here and
				// only the toast reaches the user.
				if (!hasFocus) {
					String username = mUserName.getText().toString();
					checkUserName(username);
				}
			}
		});

		// 离开输入框时，判断输入内容
		mPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String pwd = mPwd.getText().toString();
					checkPwd(pwd);
				}
			}
		});
	}

	/**
	 * 校验用户名
	 * 
	 * @param username
	 */
	private boolean checkUserName(String username) {
		// Tests run in order and the first failing one decides the single toast. For example,
		// "abc" is not empty but fails the 4-character minimum, so it shows user_name_too_short
		// and never reaches the digit or underline checks. True means every test passed.
		boolean ret = false;
		if ("".equals(username)) {
			showToast(R.string.user_name_is_null);
		} else if (username.length() < USER_NAME_MIN_LENGTH) {
			showToast(R.string.user_name_too_short);
		} else if (ValidateUtil.isAllDigit(username)) {
			showToast(R.string.user_name_all_digit);
		} else if (ValidateUtil.isUserNameAllUnderline(username)) {
			showToast(R.string.user_name_all_underline);
		} else {
			ret = true;
		}
		return ret;
	}

	/**
	 * 校验密码
	 * 
	 * @param pwd
	 */
	private boolean checkPwd(String pwd) {
		// Uses the same first-failure order as checkUserName. "12345" is rejected as too short at
		// length 5, while "123456" passes the length test and goes on to the same-character and
		// all-digit tests.
		boolean ret = false;
		if ("".equals(pwd)) {
			showToast(R.string.password_is_null);
		} else if (pwd.length() < PWD_MIN_LENGTH) {
			showToast(R.string.password_too_short);
		} else if (ValidateUtil.isPwdCharsAllSame(pwd)) {
			showToast(R.string.password_same_character);
		} else if (ValidateUtil.isAllDigit(pwd)) {
			showToast(R.string.pwd_all_digit);
		} else if (ValidateUtil.isAllLetter(pwd)) {
			showToast(R.string.pwd_all_letter);
		} else {
			ret = true;
		}
		return ret;
	}

	/**
	 * 初始化界面
	 */
	private void findViews() {
		mCancelBtn = (Button) findViewById(R.id.cancel_btn);
		mComplete = (Button) findViewById(R.id.complete_btn);
		mPwd = (EditText) findViewById(R.id.password_et);
		mRePwd = (EditText) findViewById(R.id.confirmpsw_et);
		mUserName = (EditText) findViewById(R.id.username_et);
		mAreaId = (TextView) findViewById(R.id.area_edit);
		// The area name is shown only when step two passed an area item.
		if(areaItem!=null){
			mAreaId.setText(areaItem.getName());
		}

		// 创建对话框提示等待
		mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		mWaitDlg.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			showAbortDialog();
			break;
		case R.id.complete_btn:
			completRegister();
			break;
		default:
			break;
		}
	}

	/**
	 * 注册流程，提交注册信息
	 */
	private void completRegister() {
		String username = mUserName.getText().toString();
		String pwd = mPwd.getText().toString();
		String rePwd = mRePwd.getText().toString();
		// Each failed check puts focus back on the offending field with the cursor at its end. The
		// network check runs last, so no request is made for input that would be rejected locally.
		if (!checkUserName(username)) {
			userNameEtReq();
		} else if (!checkPwd(pwd)) {
			pwdEtReq();
		} else if (!pwd.equals(rePwd)) {
			showToast(R.string.password_no_equals);
			rePwdEtReq();
		} else if (!ValidateUtil.detectorNetwork(this)) {
			showToast(R.string.verify_user_name_fail_network_exception);
		} else {
			// 注册提交
			mWaitDlg.show();
			// Read from the intent here and kept in a field because handleRegisterSuccess forwards
			// it to the welcome screen.
			userType = getIntent().getExtras().getInt(USER_TYPE_KEY);
			
			final RegistInfo registInfo = new RegistInfo();
			registInfo.setVcode(mSmsCode);
			registInfo.setUserName(mUserName.getText().toString());
			registInfo.setPassword(mPwd.getText().toString());
			// The value step two passed under PHONE_NO_KEY is sent as the email field.
			registInfo.setEmail(mPhoneNo);

			registInfo.setUserType(userType);
			registInfo.setmAreaId(areaItem.getId());
			registInfo.setRegType(2);

			// The request runs off the main thread and results reach the UI only through
			// mMsgHandler. Every outcome posts a message.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// registUser blocks, which is why it runs on this worker thread. A false
						// return posts failure with arg1 left at 0 by Message.obtain, so
						// handleRegisterFail falls into its default branch.
						boolean ret = RegisterCtrl.getInstance().registUser(registInfo);
						if (ret) {
							sendMessage(MSG_REGISTER_USER_SUCCESS);
						} else {
							sendMessage(MSG_REGISTER_USER_FAIL);
						}
					} catch (VideoGoNetSDKException e) {
						sendMessage(MSG_REGISTER_USER_FAIL, e.getErrorCode());
					}
				}
			}).start();
		}
	}

	private void rePwdEtReq() {
		mRePwd.requestFocus();
		mRePwd.setSelection(mRePwd.getSelectionEnd());
	}

	private void pwdEtReq() {
		mPwd.requestFocus();
		mPwd.setSelection(mPwd.getSelectionEnd());
	}

	private void userNameEtReq() {
		mUserName.requestFocus();
		mUserName.setSelection(mUserName.getSelectionEnd());
	}

	/**
	 * The handler was created on the main thread in onCreate, so messages posted here from the
	 * worker thread are handled on the main thread.
	 */
	private void sendMessage(int msgCode) {
		if (mMsgHandler != null) {
			Message msg = Message.obtain();
			msg.what = msgCode;
			mMsgHandler.sendMessage(msg);
		}
	}

	private void sendMessage(int msgCode, int errCode) {
		if (mMsgHandler != null) {
			Message msg = Message.obtain();
			msg.what = msgCode;
			msg.arg1 = errCode;
			mMsgHandler.sendMessage(msg);
		}
	}

	private void showAbortDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.register_abort_dialog_content));
		builder.setTitle(getString(R.string.register_abort_dialog_title));

		builder.setPositiveButton(getString(R.string.register_abort_dialog_sure), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed only while the activity is alive. The preferences are
				// cleared either way, so the pre-filled user name does not outlive an aborted
				// registration.
				if (!isFinishing()) {
					dialog.dismiss();
				}
				SharedPreferences sp = getSharedPreferences(REG_INFO, MODE_PRIVATE);
				sp.edit().clear().commit();
				ActivityUtils.goToLogin(RegisterStepThree.this);
			}
		});

		builder.setNegativeButton(getString(R.string.register_abort_dialog_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (!isFinishing()) {
							dialog.dismiss();
						}
					}
				});
		builder.create().show();
	}

	/**
	 * 将数据保存到本地
	 * 
	 * @param userName
	 * @param password
	 */
	private void saveUserData(String userName, String password) {
		// Stores the name and password in the LocalInfo singleton; nothing is written if
		// getInstance returns null.
		localInfo = LocalInfo.getInstance();
		if (localInfo != null) {
			localInfo.setUserName(userName);
			localInfo.setPassword(password);
		}
	}

	/**
	 * 处理注册失败情况
	 * 
	 * @param errCode
	 */
	private void handleRegisterFail(int errCode) {
		// Each recognised server code gets its own toast, with the code passed along to showToast.
		// A duplicate user name also moves focus back to the name field. Any other code, including
		// 0 from a plain false return, shows register_fail and is logged.
		switch (errCode) {
			// 该用户已存在
		case 101002:
			showToast(R.string.user_name_is_exist, errCode);
			userNameEtReq();
			break;
		case 101011:								//验证码错误
			showToast(R.string.verify_code_error, errCode);
			break;
		case 99999:	// 服务器异常
			showToast(R.string.register_fail_server_exception, errCode);
			break;
		case 99991:
			showToast(R.string.register_fail_network_exception, errCode);
			break;
		default:
			// 如果上述提示信息满足不了要求，统一显示“注册失败”
			showToast(R.string.register_fail, errCode);
			LogUtil.errorLog(TAG, "handleRegisterFail->unkown error, errCode:" + errCode);
			break;
		}
	}

	/**
	 * 处理注册成功情况
	 */
	private void handleRegisterSuccess() {
		// 注册成功时把用户信息保存本地
		saveUserData(mUserName.getText().toString(), mPwd.getText().toString());
		// The welcome screen receives the phone-or-email value, the password, the user type and
		// the OAuth extra copied unchanged from this screen's intent. This activity is not
		// finished here.
		Intent intent = new Intent(RegisterStepThree.this, RetrieveSuccessWelcomeActivity.class);
		intent.putExtra(PHONE_NO_KEY, mPhoneNo);
		intent.putExtra(PASSWORD_KEY, mPwd.getText().toString());
		intent.putExtra(USER_TYPE_KEY, userType);
		intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH",
				getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
		startActivity(intent);
	}

	/**
	 * 消息处理类
	 * 
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The wait dialog closes before the message is acted on, so it goes away on both
			// success and failure.
			mWaitDlg.dismiss();
			switch (msg.what) {
			case MSG_REGISTER_USER_SUCCESS:
				handleRegisterSuccess();
				break;
			case MSG_REGISTER_USER_FAIL:
				handleRegisterFail(msg.arg1);
				break;
			default:
				break;
			}
		}
	}
}
