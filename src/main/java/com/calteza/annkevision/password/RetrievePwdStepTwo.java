/*
 * Second step of a password reset: takes a verification code, either typed or written into the
 * field by SMSReceiver through fill. It checks the code with RegisterCtrl.validatePhoneCode on a
 * background thread and, on success, starts RetrievePwdStepThree with the code, phone number and
 * prefix. A 60-second countdown on a Timer keeps the previous button disabled and the back key
 * blocked. The timer thread and the worker thread both post to MyHandler, which updates the UI on
 * the main thread. The SMS receiver is registered in onCreate, and onDestroy unregisters it and
 * cancels the timer.
 */
package com.calteza.annkevision.password;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.main.RootActivity;
import com.videogo.password.SMSReceiver;
import com.videogo.register.RegisterCtrl;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;
import com.videogo.widget.WaitDialog;

import java.util.Timer;
import java.util.TimerTask;

public class RetrievePwdStepTwo extends RootActivity implements View.OnClickListener,
		SMSReceiver.AutoFill {

	/**
	 * MyHandler dismisses the wait dialog only for the check-result codes, so the timer codes must
	 * stay distinct from them.
	 */
	private static final int MSG_CHECK_SUCCESS = 1;
	private static final int MSG_CHECK_FAIL = 2;

	private static final int MSG_UPDATE_TIME = 5;
	private static final int MSG_RESUME_PRE_BUTTON = 6;

	private static final String USER_NAME_KEY = "phone_no_key";
	private static final String VERIFY_CODE_KEY = "verify_code_key";

	/**
	 * A three-digit code such as "123" is rejected locally; four or more characters go to the
	 * server.
	 */
	private static final int SMS_CODE_MIN_LENGTH = 4;

	private Button mCancel;
	private Button mNextButton;
	private Button mPreButton;
	private TextView mCheckCode;
	private TextView mTip;
	private EditText mSmsCodeEt;
	private MyHandler mMsgHandler = null;
	private WaitDialog mWaitDlg = null;
	private String mPhoneNo = null;

	/**
	 * True while the countdown runs; onKeyDown then consumes the back key.
	 */
	private boolean mIscanNotBack = false;
	private SMSReceiver mSMSReceiver;
	private Timer mTimer = null;
    
	
	/**
	 * Defaults to empty so regontext+mPhoneNo is just the phone number when no prefix was passed.
	 */
	private String regontext = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((CustomApplication) getApplication())
				.addSingleActivity(getLocalClassName(), this);
		setContentView(R.layout.retrieve_pwd_step_two);
		mMsgHandler = new MyHandler();
		// This activity is passed as the AutoFill target, so the receiver can call fill with the
		// code text.
		mSMSReceiver = new SMSReceiver(this);
		registerReceiver(mSMSReceiver, new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED"));
		getData();
		findViews();
		initUI();
		setListners();
		// Must follow findViews because startTimer changes mPreButton.
		startTimer();
	}

	private void initUI() {
		mCheckCode.setText(R.string.email_verify_txt);

		mSmsCodeEt.setHint(R.string.register_verify_tip);// 修改邮箱验证码提示
		mTip.setText(R.string.retrive_password_email_tip);
	}

	private void setListners() {
		mNextButton.setOnClickListener(this);
		mPreButton.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	private void startTimer() {
		mIscanNotBack = true;
		mPreButton.setEnabled(false);
		final Timer timer = new Timer();
		mTimer = timer;
		// count starts at 60; the first run after 1 s posts 59, the sixtieth posts 0, and the run
		// at about 61 s reaches -1, restores the button and cancels both the task and the timer.
		timer.schedule(new TimerTask() {

			int count = 60;

			@Override
			public void run() {
				count--;
				LogUtil.debugLog("timer", count + "");
				if (count == -1) {
					sendMessage(MSG_RESUME_PRE_BUTTON);
					this.cancel();
					timer.cancel();
				} else {
					// run executes on the Timer's own thread, so the remaining time is posted to
					// the handler rather than written to the button here.
					sendMessage(MSG_UPDATE_TIME, count);
				}
			}
		}, 1000, 1000);
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// This runs for every message type except timer ticks.
			if (msg.what != MSG_UPDATE_TIME && msg.what != MSG_RESUME_PRE_BUTTON) {
				mWaitDlg.dismiss();
			}
			switch (msg.what) {
			case MSG_CHECK_SUCCESS:
				handleCheckSuccess();
				break;
			case MSG_CHECK_FAIL:
				handleCheckFail(msg.arg1);
				break;
			case MSG_UPDATE_TIME:
				updateTime(msg.arg1);
				break;
			case MSG_RESUME_PRE_BUTTON:
				resumePreButton();
				break;
			}
		}
	}

	private void findViews() {
		mCancel = (Button) findViewById(R.id.cancel_btn);
		mNextButton = (Button) findViewById(R.id.next_btn);
		mPreButton = (Button) findViewById(R.id.previous_btn);
		mSmsCodeEt = (EditText) findViewById(R.id.phone_no_et);
		mCheckCode = (TextView) findViewById(R.id.sms_verify_tv);
		mTip = (TextView) findViewById(R.id.register_tip);

		mWaitDlg = new WaitDialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		mWaitDlg.setCancelable(false);
	}

	private void getData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			mPhoneNo = bundle.getString(USER_NAME_KEY);
			// A missing extra or the literal text "null" in any letter case leaves regontext
			// empty.
			if (bundle.getString("regonNum") != null
					&& !bundle.getString("regonNum").equalsIgnoreCase("null")) {
				regontext = bundle.getString("regonNum");
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			showAbortDialog();
			break;
		case R.id.next_btn:
			forwardStepThree();
			break;
		case R.id.previous_btn:
			backStepOne();
			break;
		}
	}

	private void backStepOne() {
		// Only closes this activity; the button is enabled once the countdown ends.
		finish();
	}

	private void forwardStepThree() {
		final String smsCode = mSmsCodeEt.getText().toString();
		if ("".equals(smsCode)) {
			showToast(R.string.verify_sms_code_is_null);
		} else if (smsCode.length() < SMS_CODE_MIN_LENGTH) {
			showToast(R.string.verify_sms_code_must_4);
		} else {
			mWaitDlg.show();
			new Thread(new Runnable() {
				public void run() {
					try {
						boolean ret = RegisterCtrl.getInstance()
								.validatePhoneCode(regontext+mPhoneNo, smsCode);
						// A false result posts no error code, so arg1 is 0 and handleCheckFail
						// shows the generic message.
						if (ret == true)
							sendMessage(MSG_CHECK_SUCCESS);
						else
							sendMessage(MSG_CHECK_FAIL);
					} catch (VideoGoNetSDKException e) {
						sendMessage(MSG_CHECK_FAIL, e.getErrorCode());
					}
				}
			}).start();
		}
	}

	private void resumePreButton() {
		mIscanNotBack = false;
		mPreButton.setEnabled(true);
		mPreButton.setTextColor(getResources().getColor(R.color.black_text));
		mPreButton.setText(R.string.previous_button_txt);
	}

	private void updateTime(int timeLeft) {
		mPreButton.setTextColor(Color.GRAY);
		// Shows the label followed by the seconds left in full-width brackets, e.g. the label then
		// "（59）".
		mPreButton.setText(getString(R.string.previous_button_txt) + "（"
				+ timeLeft + "）");
	}

	private void handleCheckFail(int arg1) {
		mWaitDlg.dismiss();
		// Code 101043 opens a dialog that closes this step, while other listed codes get their own
		// toasts and any unknown code gets the generic message with the code.
		switch (arg1) {
		case 101021:
			showToast(R.string.register_para_exception);
			break;
		case 101011:
			showToast(R.string.verify_code_error_sms);
			break;
		case 99999:
			showToast(R.string.verify_fail_server_exception_email);
			break;
		case 101012:// 邮箱验证码错误
			showToast(R.string.verify_code_error_email_invalid);
			break;
		case 101043:
			showReGetCodeDialog();
			break;
		default:
			showToast(R.string.register_email_code_fail, arg1);
			break;
		}
	}

	private void handleCheckSuccess() {
		mWaitDlg.dismiss();
		Intent intent = new Intent(this, RetrievePwdStepThree.class);
		// Keys match those RetrievePwdStepThree reads in its getData.
		intent.putExtra(VERIFY_CODE_KEY, mSmsCodeEt.getText().toString());
		intent.putExtra(USER_NAME_KEY, mPhoneNo);
		intent.putExtra("regonNum", regontext);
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

	private void showReGetCodeDialog() {
		// Not cancelable, so the only way out is the button, which finishes this activity.
		new AlertDialog.Builder(this)
				.setMessage(R.string.register_code_reget_tip)
				.setNeutralButton(R.string.certain, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setCancelable(false).create().show();
	}

	private void showAbortDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.verify_abort_dialog_content));
		builder.setTitle(getString(R.string.register_abort_dialog_title));
		builder.setPositiveButton(
				getString(R.string.register_abort_dialog_sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (!RetrievePwdStepTwo.this.isFinishing()) {
							dialog.dismiss();
						}
						ActivityUtils.goToLogin(RetrievePwdStepTwo.this);
					}
				});

		builder.setNegativeButton(
				getString(R.string.register_abort_dialog_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (!RetrievePwdStepTwo.this.isFinishing()) {
							dialog.dismiss();
						}
					}
				});
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed during the countdown; every other key goes to the default
		// handling.
		if (mIscanNotBack) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				return true;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks being posted, and the receiver is unregistered to pair the
		// registration made in onCreate.
		if (mTimer != null) {
			mTimer.cancel();
		}
		unregisterReceiver(mSMSReceiver);
	}

	@Override
	public void fill(String content) {
		// Replaces the whole field with the received text; the user still has to press next to
		// validate it.
		mSmsCodeEt.setText(content);

	}
}
