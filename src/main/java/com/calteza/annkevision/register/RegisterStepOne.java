/*
 * Collects an email address and a typed code, asks the server for an email verification code on a
 * background thread, and opens the second registration step when the request succeeds. Worker and
 * timer threads post their results through sendMessage to a handler created in onCreate. That
 * handler dismisses the wait dialog and updates the screen. After a success, the next button stays
 * disabled through a countdown shown in its label, so the user cannot request again at once. The
 * user type, area item and OAuth extra from the incoming intent are passed on to step two.
 */
package com.calteza.annkevision.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.main.RootActivity;
import com.videogo.register.RegisterCtrl;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;
import com.videogo.widget.WaitDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 第一步，输入邮箱获取验证码
 * 
 */
public class RegisterStepOne extends RootActivity implements View.OnClickListener {
	/**
	 * Same literal key that RegisterSelectUserType uses, so the enterprise type arrives here and
	 * is forwarded unchanged.
	 */
	private static final String USER_TYPE_KEY = "user_type";
	/**
	 * Key for both the saved address in preferences and the extra handed to step two.
	 */
	private static final String PHONE_NO_KEY = "phone_no_key";
	private static final int PHONE_MIN_LENGTH = 11;
	private static final int VERIFY_MIN_LENGTH = 4;

	private static final int MSG_LOAD_IMAGE_SUCCESS = 1;
	private static final int MSG_LOAD_IMAGE_FAIL = 2;
	protected static final int MSG_OBTAIN_IDENTIFY_CODE_FAIL = 3;
	protected static final int MSG_OBTAIN_IDENTIFY_CODE_SUCCESS = 4;
	private static final int MSG_UPDATE_TIME = 5;
	private static final int MSG_RESUME_NEXT_BUTTON = 6;

	/** 注册信息 **/
	public static final String REG_INFO = "videoGo"; // 注册信息

	/** 用户名 **/
	public static final String USERNAME = "user_name_key";

	/**
	 * Created in onCreate on the main thread, so messages from worker and timer threads run their
	 * UI work there.
	 */
	private MyHandler mMsgHandler = null;
	/**
	 * Kept so onDestroy can stop a countdown that is still running.
	 */
	private Timer mTimer = null;

	private Button mCancel;
	private Button mNextButton;
	private Button mPreButton;
	private EditText mPhoneEt;
	private EditText mVerifyCodeEt;
	private ImageView mVerifyCodeImg;
	private ProgressBar mVerifyGettingBar;
	private Drawable mVerifyCodeDrawalbe;
	private TextView mRefresh;
	private TextView mRegisterManner;
	private TextView mRegisterTitle;
	private String mTimeString;
	private WaitDialog mWaitDlg = null;
	/**
	 * Area picked on the previous screen; it is null if the intent carried none, and it is passed
	 * to step two as is.
	 */
	private AreaItem areaItem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		areaItem = (AreaItem)this.getIntent().getSerializableExtra("areaItem");
		((CustomApplication) getApplication()).addSingleActivity(getLocalClassName(), this);
		setContentView(R.layout.register_step_one);
		mMsgHandler = new MyHandler();
		findViews();
		setListeners();
		initForm();
	}

	private void initForm() {
		SharedPreferences sp = getSharedPreferences(REG_INFO, MODE_PRIVATE);
		// Prefills the address from the registration preferences; the default is empty when
		// nothing is saved.
		String phone = sp.getString(PHONE_NO_KEY, "");
		mPhoneEt.setText(phone);
		
	           mRegisterTitle.setText(R.string.register_title_email);
	           mRegisterManner.setText(R.string.register_email);
	           mPhoneEt.setHint(R.string.register_email_et);
			// Addresses are capped at 50 characters.
			mPhoneEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTimer != null) {
			// Cancelling stops further ticks from posting to a handler whose screen is gone.
			mTimer.cancel();
		}
	}

	/********************************************* UI事件 Begin (等待对话框，刷新，用户输入，按钮事件) **************************************************/
	private void sendMessage(int msgCode) {
		// The null check covers any message sent before onCreate assigns the handler.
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

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Every message dismisses the wait dialog first, countdown ticks included.
			mWaitDlg.dismiss();
			switch (msg.what) {
			case MSG_LOAD_IMAGE_SUCCESS:
				handleLoadImageSuccess();
				break;
			case MSG_LOAD_IMAGE_FAIL:
				handleLoadImageFail();
				break;
			case MSG_OBTAIN_IDENTIFY_CODE_FAIL:
				handleObtainVerifyCodeFail(msg.arg1);
				break;
			case MSG_OBTAIN_IDENTIFY_CODE_SUCCESS:
				handleObtainVerifyCodeSuccess();
				break;
			case MSG_UPDATE_TIME:
				updateTime(msg.arg1);
				break;
			case MSG_RESUME_NEXT_BUTTON:
				rusumeNextBtn();
				break;
			}
		}

		private void rusumeNextBtn() {
			mNextButton.setEnabled(true);
			mNextButton.setText(R.string.register_get_sms_code_next);
			mRefresh.setVisibility(View.VISIBLE);
		}

		private void updateTime(int timeLeft) {
			// For example, with 42 seconds left the label reads the next-button text followed by
			// （42）, in full-width brackets.
			mNextButton.setText(getString(R.string.register_get_sms_code_next) + "（" + timeLeft + "）");
		}
	}

	private void handleObtainVerifyCodeFail(int errCode) {
		// Each server error code picks a toast, and some also move focus back to the address or
		// the code field for correction. Any other code shows a generic failure toast that
		// includes the code.
		switch (errCode) {
		case 101008:
			showToast(R.string.register_email_illeagel);  
			phoneEditReq();
			break;
		case 101011:
			showToast(R.string.verify_code_incorret);
			verifyEditReq();
			break;
		case 101019:
			showToast(R.string.register_user_name_exist);
			break;
		case 101020:
			showToast(R.string.register_email_get_only_once);
			phoneEditReq();
			break;
		case 101021:
			showToast(R.string.register_para_exception);
			verifyEditReq();
			break;
		case 101032:
			showToast(R.string.email_info_is_invalidate);
			phoneEditReq();
			break;
		case 101009:
			showToast(R.string.email_not_match_user_name);
			break;
	   case 101006:
	   case 101026:
	         showToast(R.string.register_email_used);
	         phoneEditReq();
		    break;
		default:
			showToast(R.string.register_get_verify_code_fail, errCode);
		}
	}

	private void startTimer() {
		final Timer timer = new Timer();
		mTimer = timer;
		timer.schedule(new TimerTask() {
			// Trace: the first run, one second after scheduling, drops count to 59 and posts 59.
			// The sixtieth run posts 0. The sixty-first run reaches -1, posts the resume message
			// and cancels both the task and the timer, about 61 seconds after the start.
			int count = 60;

			@Override
			public void run() {
				count--;
				LogUtil.debugLog("timer", "" + count);
				if (count != -1) {
					sendMessage(MSG_UPDATE_TIME, count);
				} else {
					sendMessage(MSG_RESUME_NEXT_BUTTON);
					cancel();
					timer.cancel();
				}
			}
		}, 1000, 1000);
	}

	private void verifyEditReq() {
		mVerifyCodeEt.requestFocus();
		// Moving the selection to its current end puts the cursor after the existing text.
		mVerifyCodeEt.setSelection(mVerifyCodeEt.getSelectionEnd());
	}

	private void phoneEditReq() {
		mPhoneEt.requestFocus();
		mPhoneEt.setSelection(mPhoneEt.getSelectionEnd());
	}

	private void handleObtainVerifyCodeSuccess() {
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			// A missing type extra reads as 0.
			int userType = b.getInt(USER_TYPE_KEY);
			Intent i = new Intent(this, RegisterStepTwo.class);
			i.putExtra(PHONE_NO_KEY, mPhoneEt.getText().toString());
			i.putExtra(USER_TYPE_KEY, userType);
			i.putExtra("areaItem", areaItem);
			i.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
			// The button is disabled and the refresh link hidden before the countdown starts;
			// rusumeNextBtn enables the button and shows the link again when the countdown ends.
			mNextButton.setEnabled(false);
			mRefresh.setVisibility(View.INVISIBLE);
			startTimer();
			// Step two opens on top of this screen, so coming back shows the countdown still
			// running.
			startActivity(i);
		}

	}

	private void handleLoadImageFail() {
		mVerifyCodeEt.setText("");
		mRefresh.setClickable(true);
		showToast(R.string.load_image_fail);
	}

	/**
	 * A new code image clears the typed code, which belonged to the previous image, and makes
	 * refresh clickable again.
	 */
	private void handleLoadImageSuccess() {
		mVerifyCodeEt.setText("");
		mRefresh.setClickable(true);
		mVerifyGettingBar.setVisibility(View.INVISIBLE);
		// Shows whatever drawable mVerifyCodeDrawalbe holds when this message is handled.
		mVerifyCodeImg.setImageDrawable(mVerifyCodeDrawalbe);
		mVerifyCodeImg.setVisibility(View.VISIBLE);
	}

	private void setListeners() {
		mNextButton.setOnClickListener(this);
		mPreButton.setOnClickListener(this);
		mRefresh.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	private void findViews() {
		mCancel = (Button) findViewById(R.id.cancel_btn);
		mNextButton = (Button) findViewById(R.id.next_btn);
		mPreButton = (Button) findViewById(R.id.previous_btn);
		mPhoneEt = (EditText) findViewById(R.id.phone_no_et);
		mVerifyCodeEt = (EditText) findViewById(R.id.verify_code_et);
		mVerifyCodeImg = (ImageView) findViewById(R.id.verify_code_img);
		mVerifyGettingBar = (ProgressBar) findViewById(R.id.verify_code_progress);
		mRefresh = (TextView) findViewById(R.id.refresh);
		mRegisterManner = (TextView) findViewById(R.id.phone_no_tv);
		mRegisterTitle = (TextView) findViewById(R.id.register_tv);
		// The user cannot cancel the wait dialog, so it stays until a handler message dismisses
		// it.
		mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		mWaitDlg.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			showAbortDialog();
			break;
		case R.id.next_btn:
			forwardStepTwo();
			break;
		case R.id.previous_btn:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void forwardStepTwo() {
		String phoneNo = mPhoneEt.getText().toString();
		// Only emptiness is checked here; other problems with the address come back from the
		// server as error codes.
		if (TextUtils.isEmpty(phoneNo)) {
	         showToast(R.string.register_email_is_null);
			phoneEditReq();
		} else {
			mWaitDlg.show();
			getSmsVerifyCode();
		}
	}

	/********************************************* UI事件 End **************************************************/

	/********************************************* 网络请求 Begin (获取验证码) **************************************************/
	private void getSmsVerifyCode() {
		// The request blocks, so it runs off the main thread; it reads the two fields from that
		// worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Email注册
					boolean ret = RegisterCtrl.getInstance().getEmailCode(mTimeString, mPhoneEt.getText().toString(), 
							mVerifyCodeEt.getText().toString());
					// Only a true result posts the success message.
					if (ret) {
						sendMessage(MSG_OBTAIN_IDENTIFY_CODE_SUCCESS);
					}
				} catch (VideoGoNetSDKException e) {
					// The SDK error code travels in arg1 to handleObtainVerifyCodeFail.
					sendMessage(MSG_OBTAIN_IDENTIFY_CODE_FAIL, e.getErrorCode());
				}
			}
		}).start();
	}

	/********************************************* 网络请求 End **************************************************/

	private void showAbortDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getString(R.string.register_abort_dialog_content));
		dialog.setTitle(getString(R.string.register_abort_dialog_title));
		dialog.setPositiveButton(getString(R.string.register_abort_dialog_sure),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!isFinishing()) {
							dialog.dismiss();
						}
						SharedPreferences sp = getSharedPreferences(REG_INFO, MODE_PRIVATE);
						// Confirming clears every value saved under the registration preferences,
						// including the prefilled address, before going back to login.
						sp.edit().clear().commit();
						ActivityUtils.goToLogin(RegisterStepOne.this);
					}
				});
		dialog.setNegativeButton(getString(R.string.register_abort_dialog_cancel), new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!isFinishing()) {
					dialog.dismiss();
				}
			}
		});
		dialog.create().show();
	}
}
