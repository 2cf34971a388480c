/*
 * Second step of phone registration: it shows the number a code was sent to, collects the SMS
 * verification code, checks it with the server and, on success, opens the password step. onCreate
 * reads the intent extras, wires the views and starts a 60-second countdown that gates
 * re-requesting a code. Server calls and the countdown run off the main thread and report back
 * only through sendMessage, which posts codes to MyHandler, whose handleMessage updates views,
 * shows toasts or moves on. An SMS receiver registered in onCreate and unregistered in onDestroy
 * can fill the code field through fill.
 */
package com.calteza.annkevision.register.onestep;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CustomApplication;
import com.videogo.main.RootActivity;
import com.videogo.password.SMSReceiver;
import com.videogo.register.onestep.OneStepRegisterHttpCtrl;
import com.videogo.register.onestep.PhoneNoUtil;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.LogUtil;
import com.videogo.widget.WaitDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements AutoFill so the SMS receiver created in onCreate can push a received code into the
 * input field.
 */
public class RegisterVerifyStep extends RootActivity implements
		View.OnClickListener, SMSReceiver.AutoFill {
	/**
	 * Codes for messages posted to MyHandler; each must stay distinct because handleMessage
	 * switches on them. 5 and 6 come from the countdown, 1 and 2 from the code check, 11 and 12
	 * from re-requesting a code.
	 */
	private static final int MSG_UPDATE_TIME = 5;
	private static final int MSG_RESUME_NEXT_BUTTON = 6;

	private static final int MSG_CHECK_SUCCESS = 1;
	private static final int MSG_CHECK_FAIL = 2;

	protected static final int MSG_GET_SMS_CODE_SUCCESS = 11;
	protected static final int MSG_GET_SMS_CODE_FAIL = 12;

	private Button backButton;
	private TextView regetVerifyCodeTextView = null;
	private TextView inputPhoneTextView;
	private EditText verifyCodeEditText;
	private Button delVerifyButton;
	private Button verifyNextButton;
	/**
	 * Non-cancelable wait dialog shown around server calls; each success and failure handler below
	 * dismisses it.
	 */
	private WaitDialog mWaitDlg = null;

	private AreaItem areaItem = null;
	private MyHandler mMyHandler;
	/**
	 * Bare number from PhoneNoUtil.getRealNo, used with the area telephone code for server calls
	 * and forwarded to the next step; mDisplayPhoneNo is only shown in the prompt.
	 */
	private String phoneNum;
	private String mDisplayPhoneNo;
	private SMSReceiver mSmsReceiver;
	/**
	 * Latest countdown timer, kept so onDestroy can cancel it; each startTimer call replaces it.
	 */
	private Timer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_new_verify_code);
		((CustomApplication) getApplication()).addSingleActivity(
				this.getLocalClassName(), this);
		// The receiver gets this activity as its AutoFill target and listens for the SMS_RECEIVED
		// broadcast until onDestroy unregisters it.
		mSmsReceiver = new SMSReceiver(this);
		this.registerReceiver(mSmsReceiver, new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED"));
		// Created on the main thread, so messages are delivered there; it must exist before the
		// timer or any worker calls sendMessage, which drops messages while it is null.
		mMyHandler = new MyHandler();
		// getData must run before initUI, which reads mDisplayPhoneNo, and findViews before
		// setListeners and startTimer, which use the views.
		getData();
		findViews();
		setListeners();
		initUI();
		startTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its thread posts no further ticks once the activity is gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
		this.unregisterReceiver(mSmsReceiver);
	}

	private void getData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mDisplayPhoneNo = bundle.getString("phone_no_key");
			phoneNum = PhoneNoUtil.getRealNo(mDisplayPhoneNo);
		}
		// The area item supplies the telephone code prefixed to phoneNum in both server requests
		// and is passed on to the password step.
		areaItem = (AreaItem) getIntent().getSerializableExtra("areaItem");
	}

	private void findViews() {
		backButton = (Button) findViewById(R.id.back_btn);
		inputPhoneTextView = (TextView) findViewById(R.id.register_begin_tip_tv);
		verifyCodeEditText = (EditText) findViewById(R.id.verify_code_et);
		delVerifyButton = (Button) findViewById(R.id.del_verify_bt);
		verifyNextButton = (Button) findViewById(R.id.register_verify_next_btn);
		regetVerifyCodeTextView = (TextView) findViewById(R.id.register_reget_verify_code_tv);
		mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		mWaitDlg.setCancelable(false);
	}

	private void initUI() {
		String beginStrTip = this.getResources().getString(R.string.register_please_input);
		String phoneNoTip = mDisplayPhoneNo;
		String endStrTip = this.getResources()
				.getString(R.string.register_rv_sms_code);
		SpannableString msp = new SpannableString(beginStrTip + " " + phoneNoTip + " " + endStrTip);
		inputPhoneTextView.setText(msp);
		inputPhoneTextView.setVisibility(View.VISIBLE);
		// Next starts unclickable; only the text watcher enables it once four or more characters
		// are entered.
		verifyNextButton.setClickable(false);
	}

	private void setListeners() {
		verifyCodeEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Three states: empty hides the clear button and disables Next; one to three
				// characters show the clear button but keep Next disabled; four or more enable
				// Next with the red background. Typing the fourth digit of 1234 enables Next,
				// deleting back to 123 disables it again.
				if (!TextUtils.isEmpty(s)) {
					delVerifyButton.setVisibility(View.VISIBLE);
					if (s.length() >= 4) {
						verifyNextButton.setClickable(true);
						verifyNextButton
								.setBackgroundResource(R.drawable.redbtn_register);
						verifyNextButton.setTextColor(getResources().getColor(
								R.color.white));
					} else {
						verifyNextButton
								.setBackgroundResource(R.drawable.button_dis);
						verifyNextButton.setTextColor(getResources().getColor(
								R.color.gray_text));
						verifyNextButton.setClickable(false);
					}
				} else {
					delVerifyButton.setVisibility(View.GONE);
					verifyNextButton
							.setBackgroundResource(R.drawable.button_dis);
					verifyNextButton.setTextColor(getResources().getColor(
							R.color.gray_text));
					verifyNextButton.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before,
										  int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		backButton.setOnClickListener(this);
		regetVerifyCodeTextView.setOnClickListener(this);
		verifyNextButton.setOnClickListener(this);
		delVerifyButton.setOnClickListener(this);
	}

	@Override
	public void fill(String content) {
		// Setting the text fires the text watcher, so a filled code of four or more characters
		// enables Next; the cursor is then moved to the end.
		verifyCodeEditText.setText(content);
		verifyCodeEditText.setSelection(content.length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				showAbortDialog();
				break;
			case R.id.del_verify_bt:
				onDeleteVerifyPressed();
				break;
			case R.id.register_verify_next_btn:
				onNextPressed();
				break;
			case R.id.register_reget_verify_code_tv:
				// Records a statistics event before asking the user to confirm the re-request.
				HikStat.onEvent(this,
						HikAction.ACTION_Login_verifyCode_get_again);
				onRegetVerifyCodePressed();
				break;
			default:
				break;
		}
	}

	private void showAbortDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.register_back_abort_dialog_content));
		// The positive button, labelled cancel, only closes the dialog; the negative one, labelled
		// confirm, finishes the activity and abandons registration.
		builder.setPositiveButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!RegisterVerifyStep.this.isFinishing()) {
							dialog.dismiss();
						}
					}
				});
		builder.setNegativeButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!RegisterVerifyStep.this.isFinishing()) {
							dialog.dismiss();
						}
						finish();
					}
				});
		builder.create().show();
	}

	private void onRegetVerifyCodePressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.register_reget_sms_dialog_content));
		builder.setPositiveButton(getString(R.string.wait),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!RegisterVerifyStep.this.isFinishing()) {
							dialog.dismiss();
						}
					}
				});
		builder.setNegativeButton(getString(R.string.reacquire),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!RegisterVerifyStep.this.isFinishing()) {
							dialog.dismiss();
						}
						// The wait dialog stays up until MyHandler handles the result message of
						// the request started next.
						mWaitDlg.show();
						getSmsVerifyCode();

					}
				});
		builder.create().show();
	}

	private void getSmsVerifyCode() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Thread.currentThread().setName("GetphoneVerifyCode Thread");
				try {
					boolean ret = OneStepRegisterHttpCtrl.getInstance()
							.getSmsCode(areaItem.getTelephoneCode() + phoneNum);
					if (ret) {
						sendMessage(MSG_GET_SMS_CODE_SUCCESS);
					}
				} catch (VideoGoNetSDKException e) {
					// The exception's error code travels in arg1 so handleObtainVerifyCodeFail can
					// pick a message.
					sendMessage(MSG_GET_SMS_CODE_FAIL, e.getErrorCode());
				}
			}
		}).start();
	}

	private void onDeleteVerifyPressed() {
		verifyCodeEditText.setText("");
	}

	private void onNextPressed() {
		final String smsCode = verifyCodeEditText.getText().toString();
		// Repeats the watcher's four-character rule as a guard, showing a toast instead of calling
		// the server.
		if (smsCode.length() < 4) {
			showToast(R.string.verify_sms_code_must_4);
		} else {
			mWaitDlg.show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						boolean ret = OneStepRegisterHttpCtrl.getInstance()
								.validatePhoneCode(
										areaItem.getTelephoneCode() + phoneNum,
										smsCode);
						if (ret) {
							sendMessage(MSG_CHECK_SUCCESS);
						} else {
							// A plain false result carries no error code, so arg1 stays 0 and
							// handleCheckFail falls to its default toast showing 0.
							sendMessage(MSG_CHECK_FAIL);
						}
					} catch (VideoGoNetSDKException e) {
						sendMessage(MSG_CHECK_FAIL, e.getErrorCode());
					}
				}
			}).start();
		}

	}

	private void startTimer() {
		// The re-request link stays unclickable until the countdown ends.
		regetVerifyCodeTextView.setClickable(false);
		final Timer timer = new Timer();
		mTimer = timer;
		timer.schedule(new TimerTask() {
			// Counts down from 60 with the first tick one second after scheduling: ticks post 59,
			// 58, down to 0 as MSG_UPDATE_TIME, and the 61st tick, where count becomes -1, posts
			// MSG_RESUME_NEXT_BUTTON instead.
			int count = 60;

			@Override
			public void run() {
				count--;
				LogUtil.debugLog("timer", "" + count);
				if (count != -1) {
					sendMessage(MSG_UPDATE_TIME, count);
				} else {
					sendMessage(MSG_RESUME_NEXT_BUTTON);
					// Cancels both the task and the timer so the timer thread ends; because ticks
					// run on that thread, they reach the views only through sendMessage.
					cancel();
					timer.cancel();
				}
			}
		}, 1000, 1000);
	}

	/**
	 * Callable from any thread: the message is queued and handled on the main thread.
	 */
	private void sendMessage(int msgCode) {
		if (mMyHandler != null) {
			Message msg = mMyHandler.obtainMessage();
			msg.what = msgCode;
			mMyHandler.sendMessage(msg);
		}
	}

	/**
	 * Like the one-argument form, but carries the seconds left or an error code in arg1.
	 */
	private void sendMessage(int msgCode, int errCode) {
		if (mMyHandler != null) {
			Message msg = mMyHandler.obtainMessage();
			msg.what = msgCode;
			msg.arg1 = errCode;
			mMyHandler.sendMessage(msg);
		}
	}

	private void handleObtainVerifyCodeFail(int errCode) {
		mWaitDlg.dismiss();
		// Maps specific server error codes to their own messages; any other code falls to a
		// generic toast that includes the code.
		switch (errCode) {
			case 101006:
				showToast(R.string.register_phone_used);
				break;
			case 101019:
				showToast(R.string.register_user_name_exist);
				break;
			case 101008:
				showToast(R.string.register_phone_illeagel);
				break;
			case 101021:
				showToast(R.string.register_para_exception);
				break;
			case 101020:
				showToast(R.string.register_get_only_once);
				break;
			case 101011:
				showToast(R.string.verify_code_incorret);
				break;
			case 101009:
				showToast(R.string.phone_number_not_match_user_name);
				break;
			default:
				showToast(R.string.register_get_verify_code_fail, errCode);
				break;
		}
	}

	public void handleObtainVerifyCodeSuccess() {
		mWaitDlg.dismiss();
		// Restarts the 60-second countdown and disables the re-request link again; the previous
		// timer has already stopped itself, since the link only becomes clickable after it ends.
		startTimer();
	}

	private void updateTime(int timeLeft) {
		regetVerifyCodeTextView.setTextColor(Color.GRAY);
		// Appends the seconds left in full-width parentheses, e.g. a tick of 42 shows the label
		// followed by （42）.
		regetVerifyCodeTextView.setText(getString(R.string.register_reget_verify_code)
				+ "（" + timeLeft + "）");
	}

	private void enableRegetVerifyCode() {
		regetVerifyCodeTextView.setClickable(true);
		regetVerifyCodeTextView.setTextColor(getResources().getColor(
				R.color.blue));
		regetVerifyCodeTextView.setText(getString(R.string.register_reget_verify_code));
	}

	private void handleCheckSuccess() {
		Intent intent = new Intent(this, RegisterSetPasswdStep.class);
		// The next step receives the bare number, not the display form, plus the code just
		// validated.
		intent.putExtra("phone_no_key", phoneNum);
		intent.putExtra("sms_code_key", verifyCodeEditText.getText()
				.toString());
		// Forwards the OAuth extra from the incoming intent, null if absent.
		intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent()
				.getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));

		intent.putExtra("areaItem", areaItem);
		startActivity(intent);
		// This activity is not finished, so returning from the password step lands here again.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		mWaitDlg.dismiss();
	}

	private void handleCheckFail(int errCode) {
		mWaitDlg.dismiss();
		switch (errCode) {
			case 101021:
				showToast(R.string.register_para_exception);
				break;
			case 99999:
				showToast(R.string.verify_fail_server_exception_sms);
				break;
			case 101011:
				showToast(R.string.verify_code_error_sms);
				break;
			case 101012:
				showToast(R.string.verify_code_error_invalid);
				break;
			// This code ends the flow: the non-cancelable dialog's only button finishes the
			// activity.
			case 101043:
				showReGetCodeDialog();
				break;
			default:
				showToast(R.string.register_sms_code_fail, errCode);
				break;
		}
	}

	private void showReGetCodeDialog() {
		new AlertDialog.Builder(this).setMessage(R.string.register_code_reget_tip)
				.setNeutralButton(R.string.certain, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setCancelable(false)
				.create().show();
	}

	@Override
	public void onBackPressed() {
		showAbortDialog();
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so every branch may touch views; arg1 holds seconds left or
			// an error code depending on the message.
			switch (msg.what) {
				case MSG_UPDATE_TIME:
					updateTime(msg.arg1);
					break;
				case MSG_RESUME_NEXT_BUTTON:
					enableRegetVerifyCode();
					break;
				case MSG_CHECK_SUCCESS:
					handleCheckSuccess();
					break;
				case MSG_CHECK_FAIL:
					handleCheckFail(msg.arg1);
					break;
				case MSG_GET_SMS_CODE_SUCCESS:
					handleObtainVerifyCodeSuccess();
					break;
				case MSG_GET_SMS_CODE_FAIL:
					handleObtainVerifyCodeFail(msg.arg1);
					break;
				default:
					break;
			}
		}
	}

}
