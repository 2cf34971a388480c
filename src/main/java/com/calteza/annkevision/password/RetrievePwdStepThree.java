/*
 * Final step of a password reset: checks a new password typed twice, then sends it with the
 * username and verification code to RetrievePswCtrl.resetPsw on a background thread. The username,
 * code and "regonNum" prefix come from the intent extras that RetrievePwdStepTwo puts there. The
 * worker thread reports back through sendMessage to MyHandler, which runs on the main thread. On
 * success it stores the credentials in LocalInfo and opens RetrieveSuccessWelcomeActivity; on
 * failure it shows a toast chosen by error code.
 */
package com.calteza.annkevision.password;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.main.RootActivity;
import com.videogo.password.RetrievePswCtrl;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.util.ValidateUtil;
import com.videogo.widget.WaitDialog;

public class RetrievePwdStepThree extends RootActivity implements View.OnClickListener {

	private static String TAG = "RetrievePwdStepThree";

	/**
	 * Message codes posted by the worker thread; MyHandler switches on them.
	 */
	protected static final int MSG_UPDATE_PSW_SUCCESS = 0;
	protected static final int MSG_UPDATE_PSW_FAIL = 1;
	/**
	 * A five-character password such as "abcde" fails this and gets the too-short toast.
	 */
	private static final int PWD_MIN_LENGTH = 6;

	private MyHandler mMsgHandler = null;
	private Button mCommitBtn;
	private EditText mNewPwd;
	private EditText mReNewPwd;
	private Button mCancel;
	private WaitDialog mWaitDialog = null;

	private String mUserName = null;
	private String mVerifyCode = null;
	private String mNewPwdString = null;
	private String mReNewPwdString = null;
	/**
	 * Prefix put in front of mUserName for resetPsw; saveUserData and handleUpdatePswSuccess also
	 * use it to pick the login type.
	 */
	private String regonText = null;

	/**
	 * These keys and "regonNum" must match the extras RetrievePwdStepTwo puts on its intent, or
	 * getData reads nulls.
	 */
	private static final String USER_NAME_KEY = "phone_no_key";
	private static final String VERIFY_CODE_KEY = "verify_code_key";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setWindowSecure(getWindow());
		((CustomApplication) getApplication())
				.addSingleActivity(getLocalClassName(), this);
		setContentView(R.layout.retrieve_pwd_step_three);
		// Views must be found before setListener attaches listeners to them, and initUi creates
		// mMsgHandler before any click can start the worker that posts to it.
		findViews();
		getData();
		initUi();
		setListener();
	}

	private void findViews() {
		mCancel = (Button) findViewById(R.id.cancel_btn);
		mNewPwd = (EditText) findViewById(R.id.password_et);
		mReNewPwd = (EditText) findViewById(R.id.confirmpsw_et);
		mCommitBtn = (Button) findViewById(R.id.complete_btn);
		// Checks the password as soon as focus leaves the field, so the user sees the toast early;
		// the result is ignored here because updatePassword checks again.
		mNewPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                     
                    String pwd = mNewPwd.getText().toString();
                     
                    checkPwd(pwd);
                }
            }
        });
	}

	/**
	 * Rules are tried in order and only the first failure's toast is shown, e.g. "abc" stops at
	 * the too-short check and the character checks never run.
	 */
	private boolean checkPwd(String pwd) {
		boolean result = false;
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
			result = true;
		}
		return result;
	}

	private void getData() {
		// With no extras, mUserName and mVerifyCode stay null, and updatePassword then only logs
		// instead of sending a request.
		Bundle b = getIntent().getExtras();
		if (null != b) {
			mUserName = b.getString(USER_NAME_KEY);
			mVerifyCode = b.getString(VERIFY_CODE_KEY);
			regonText = b.getString("regonNum");
		}

	}

	private void initUi() {
		mMsgHandler = new MyHandler();
		mWaitDialog = new WaitDialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		// Not cancelable, so the user cannot dismiss it while the request runs; only
		// handleUpdatePswSuccess or handleUpdatePswFail closes it.
		mWaitDialog.setCancelable(false);
	}

	private void setListener() {
		mCancel.setOnClickListener(this);
		mCommitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			showAbortDialog();
			break;
		case R.id.complete_btn:
			updatePassword();
			break;
		}
	}

	private void showAbortDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.verify_abort_dialog_content));
		builder.setTitle(getString(R.string.register_abort_dialog_title));
		builder.setPositiveButton(
				getString(R.string.register_abort_dialog_sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Dismissing a dialog while its activity is finishing is skipped.
						if (!RetrievePwdStepThree.this.isFinishing()) {
							dialog.dismiss();
						}
						ActivityUtils.goToLogin(RetrievePwdStepThree.this);
					}
				});

		builder.setNegativeButton(
				getString(R.string.register_abort_dialog_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (!RetrievePwdStepThree.this.isFinishing()) {
							dialog.dismiss();
						}
					}
				});
		builder.create().show();

	}

	/**
	 * The checks run in order (password rules, matching confirmation, network, intent data), and
	 * the wait dialog and thread start only when all pass.
	 */
	private void updatePassword() {
		mNewPwdString = mNewPwd.getText().toString();
		mReNewPwdString = mReNewPwd.getText().toString();
		
		if (!checkPwd(mNewPwdString)) {
			newPwdReqFocus();
		} else if (!mNewPwdString.equals(mReNewPwdString)) {
			showToast(R.string.password_no_equals);
			rePwdReqFocus();
		} else if (!ValidateUtil.detectorNetwork(RetrievePwdStepThree.this)) {
			showToast(R.string.update_fail_network_exception);
		} else {
			if (mUserName != null && mVerifyCode != null) {
				mWaitDialog.show();
				// The network call runs off the main thread, and results go through sendMessage
				// because views may only be touched on the UI thread.
				new Thread() {
					public void run() {
						try {
							boolean ret = RetrievePswCtrl.getInstance()
									.resetPsw(regonText + mUserName, mVerifyCode,
											mNewPwdString, mReNewPwdString);
							if (ret) {
								// A plain false result posts no error code, so arg1 stays 0 and
								// handleUpdatePswFail takes its default branch.
								sendMessage(MSG_UPDATE_PSW_SUCCESS);
							} else {
								sendMessage(MSG_UPDATE_PSW_FAIL);
							}
						} catch (VideoGoNetSDKException e) {
							LogUtil.errorLog(TAG,"modifyPassword-> modify password fail, error code:"
											+ e.getErrorCode());
							// The SDK error code travels in arg1 so handleUpdatePswFail can choose
							// the message.
							sendMessage(MSG_UPDATE_PSW_FAIL,
									e.getErrorCode());
						}
					}
				}.start();
			} else {
				LogUtil.errorLog(TAG, "onClick-> mBundle is null");
			}
		}
	}

	private void rePwdReqFocus() {
		mReNewPwd.requestFocus();
		// Collapses any selection to its end so the cursor sits in the field for editing.
		mReNewPwd.setSelection(mReNewPwd.getSelectionEnd());
	}

	private void newPwdReqFocus() {
		mNewPwd.requestFocus();
		mNewPwd.setSelection(mNewPwd.getSelectionEnd());
	}

	/**
	 * Created on the main thread in initUi, so handleMessage runs there and may update views.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_PSW_SUCCESS:
				handleUpdatePswSuccess();
				break;
			case MSG_UPDATE_PSW_FAIL:
				handleUpdatePswFail(msg.arg1);
				break;
			}
		}
	}

	private void handleUpdatePswFail(int errCode) {
		mWaitDialog.dismiss();
		// Codes 99991 and 99999 get their own messages; every other code, including 0 from a false
		// result, gets the generic message and is logged.
		switch (errCode) {
		case 99991:
			showToast(R.string.update_fail_network_exception, errCode);
			break;
		case 99999:
			showToast(R.string.update_fail_server_exception, errCode);
			break;
		default:
			showToast(R.string.update_fail, errCode);
			LogUtil.errorLog(TAG,
					"handleModifyPswFail-> unkown error, errCode:" + errCode);
			break;
		}
	}

	private void handleUpdatePswSuccess() {
		saveUserData();
		mWaitDialog.dismiss();
		Intent intent = new Intent(RetrievePwdStepThree.this,
				RetrieveSuccessWelcomeActivity.class);
		// "user_type" 0 is added only when there is no prefix; the OAuth extra is passed along
		// unchanged from this activity's intent.
		if (regonText == null || regonText.equals("")) {
			intent.putExtra("user_type", 0);
		}
		intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent()
				.getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
		startActivity(intent);
	}

	private void sendMessage(int msgCode) {
		if (null != mMsgHandler) {
			Message msg = Message.obtain();
			msg.what = msgCode;
			mMsgHandler.sendMessage(msg);
		}
	}

	private void sendMessage(int msgCode, int errCode) {
		if (null != mMsgHandler) {
			Message msg = Message.obtain();
			msg.what = msgCode;
			msg.arg1 = errCode;
			mMsgHandler.sendMessage(msg);
		}
	}

	private void saveUserData() {

		LocalInfo localInfo = LocalInfo.getInstance();
		if (null != localInfo) {
			localInfo.setUserName(mUserName);
			localInfo.setPassword(mNewPwdString);
			// No prefix stores an empty string and login type 2; a prefix is stored with login
			// type 1.
			if (regonText == null || regonText.equals("")) {
				localInfo.setRegonText("");
				localInfo.setLoginType(2);
			} else {
				localInfo.setRegonText(regonText);
				localInfo.setLoginType(1);
			}

		}
	}

}
