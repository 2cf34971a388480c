/*
 * Shows the second registration screen, where the user types or receives a verification code,
 * checks it with the server and, on success, forwards the collected data to RegisterStepThree.
 * onCreate registers an SMS receiver whose fill callback writes into the code field, binds the
 * views and starts a countdown of about one minute. While it runs, the previous button and the
 * back key are disabled. The server check runs on a worker thread and, like the timer, reaches the
 * views only through MyHandler messages. onDestroy stops the timer, drops queued messages and
 * unregisters the receiver.
 */
package com.calteza.annkevision.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;
import com.videogo.widget.WaitDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The second step of register process, user enters the received verification
 * code to verify. It also notifies the result of different verification
 * situations.
 */
public class RegisterStepTwo extends RootActivity implements View.OnClickListener, SMSReceiver.AutoFill {
	/**
	 * Codes shorter than this are rejected locally before any request is made.
	 */
	private static final int SMS_CODE_MIN_LENGTH = 4;								//验证码最小长度
	private static final int MSG_CHECK_SUCCESS = 1;									//验证成功
	private static final int MSG_CHECK_FAIL = 2;									//验证失败
	public static final String REG_INFO = "reg_info";
	public static final String USERNAME = "user_name_key";
	private static final String PHONE_NO_KEY = "phone_no_key";
	private static final String SMS_CODE_KEY = "sms_code_key";
	private static final String USER_TYPE_KEY = "user_type";						//用户类型
	private WaitDialog mWaitDlg = null;
	private Button mCancel; // 取消按钮
	private Button mNextButton; // 下一步按钮
	private Button mPreButton; // 上一步按钮
	private EditText mSmsCodeEt; // 验证码的输入框
	private MyHandler mMyHandler;
	private static final int MSG_UPDATE_TIME = 5;
	private static final int MSG_RESUME_PRE_BUTTON = 6;							//恢复上一步按钮
	/**
	 * True from startTimer until resumePreButton; while it is true, onKeyDown swallows the back
	 * key.
	 */
	private boolean mIscanNotBack = false;				//判断上一步是否可返回
	private TextView mTip;
	private TextView mCheckCode;					//校验码
	private String mPhoneNo;						//手机“邮箱”号码
	private AreaItem areaItem=null;//用户区域信息项
	/** 接收短信广播 **/
	private SMSReceiver mSmsReceiver;				//短信接受器
	/**
	 * RegisterStepThree reads the area item under this same string.
	 */
	private static final String AREAITEM_KEY = "areaItem";//用户区域信息项关键字
	private Timer mTimer;							//倒计时定时器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((CustomApplication) getApplication()).addSingleActivity(
				getLocalClassName(), this);
		// The receiver is built with this activity, which implements SMSReceiver.AutoFill. The
		// registration here is undone in onDestroy.
		mSmsReceiver = new SMSReceiver(this);
		registerReceiver(mSmsReceiver, new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED"));
		setContentView(R.layout.register_step_two);

		mMyHandler = new MyHandler();

		getData();
		findViews();
		initUI();
		setListners();
		// Must follow findViews, since startTimer disables mPreButton.
		startTimer();
	}

	private void initUI() {
		mCheckCode.setText(R.string.email_verify_txt);
		mSmsCodeEt.setHint(R.string.register_verify_tip);
		mTip.setText(R.string.register_password_email_tip);
	}

	/**
	 * 上一步按钮的计时控制
	 */
	private void startTimer() {
		mIscanNotBack = true;					//是否可返回回退，先设置是；
		mPreButton.setEnabled(false);			//上一步设置不可用（禁选）
		Timer timer = new Timer();
		// Kept in a field so onDestroy can cancel a countdown that is still running.
		mTimer = timer;
		timer.schedule(new TimerTask() {
			int count = 60;
			@Override
			public void run() {
				// The task first runs after one second and then repeats every second. Tick 1
				// brings count to 59 and tick 60 shows 0. Tick 61 reaches -1, posts
				// MSG_RESUME_PRE_BUTTON and cancels both the task and the timer, about 61 seconds
				// after the start.
				count--;
				LogUtil.debugLog("timer", count + "");
				// The Timer runs this task on its own background thread, so label changes are
				// posted to MyHandler rather than set directly.
				if (count != -1) {
					sendMessage(MSG_UPDATE_TIME, count);				//倒计时60s内，更新时间
				} else {
					sendMessage(MSG_RESUME_PRE_BUTTON);				//恢复上一步按钮
					cancel();
					timer.cancel();
				}
			}
		}, 1000, 1000);
	}

	/**
	 * 获取上一步过来的数据
	 */
	private void getData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mPhoneNo = bundle.getString(PHONE_NO_KEY);
			areaItem=(AreaItem) bundle.getSerializable(AREAITEM_KEY);
		}
	}

	/**
	 * 设置按钮监听
	 */
	private void setListners() {
		mNextButton.setOnClickListener(this);
		mPreButton.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	private void findViews() {
		mCancel = (Button) findViewById(R.id.cancel_btn);
		mNextButton = (Button) findViewById(R.id.next_btn);
		mPreButton = (Button) findViewById(R.id.previous_btn);
		mSmsCodeEt = (EditText) findViewById(R.id.phone_no_et);
		mCheckCode = (TextView) findViewById(R.id.sms_verify_tv);
		mTip = (TextView) findViewById(R.id.register_tip);
		// 创建对话框提示等待
		mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		mWaitDlg.setCancelable(false);
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_btn:
			forwardStepThree();
			break;
		case R.id.previous_btn:
			backStepOne();
			break;
		case R.id.cancel_btn:
			showAbortDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 返回上一步
	 */
	private void backStepOne() {
		// Only closes this screen, returning to whatever started it; the button cannot be pressed
		// during the countdown.
		finish();
	}

	/**
	 * 进入下一步
	 */
	private void forwardStepThree() {
		// Only a code that passes the local length check reaches the server.
		final String smsCode = mSmsCodeEt.getText().toString();
		if (!checkSmsCode(smsCode)) {
			return;
		}
		mWaitDlg.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs off the main thread; every outcome posts back to the main thread.
					boolean ret = RegisterCtrl.getInstance().validatePhoneCode(mPhoneNo, smsCode);
					if (ret) {
						sendMessage(MSG_CHECK_SUCCESS);//校验成功；
					} else {
						sendMessage(MSG_CHECK_FAIL, 101011);// not accepted: shown as a wrong code
					}
				} catch (VideoGoNetSDKException e) {
					sendMessage(MSG_CHECK_FAIL, e.getErrorCode());// 校验失败；
				}
			}
		}).start();
	}

	/**
	 * 控制时间 复原 上一步可用
	 */
	private void resumePreButton() {
		// Ends the countdown state by clearing the back-key block, enabling the button and
		// restoring its plain label and colour.
		mIscanNotBack = false;
		mPreButton.setEnabled(true);
		mPreButton
				.setTextColor(getResources().getColor(R.color.black_text));

		mPreButton.setText(R.string.previous_button_txt);

	}

	/**
	 * 倒计时期间，在上一步按钮上显示剩余时间
	 * 
	 * @param time
	 */
	private void updateTime(int time) {
		// With 42 seconds remaining, the label becomes the previous-button text followed by "（42）"
		// in full-width parentheses.
		mPreButton.setTextColor(Color.GRAY);
		mPreButton.setText(getString(R.string.previous_button_txt) + "（"
				+ time + "）");
	}

	/**
	 * 处理验证不通过情况
	 * 
	 * @param errCode
	 */
	private void handleCheckFail(int errCode) {
		mWaitDlg.dismiss();
		// Codes with a dedicated message get that toast, while 101043 opens a dialog that closes
		// this screen instead. Unlisted codes show a generic message with the code passed along.
		switch (errCode) {//错误类型
		case 101011:														//验证码错误
			showToast(R.string.verify_code_error_sms);
			break;
		case 101012:														//邮箱/手机验证码无效
			showToast(R.string.verify_code_error_email_invalid);
			break;
		case 101021:														//注册参数异常
			showToast(R.string.register_para_exception);
			break;
		case 101043:														//该验证码无效，请重新获取
			showReGetCodeDialog();
			break;
		case 99999:
			showToast(R.string.verify_fail_server_exception_email);
			break;
		default:
			showToast(R.string.register_email_code_fail, errCode);
			break;
		}
	}

	private void showReGetCodeDialog() {
		// The dialog cannot be cancelled, so its button, which finishes this screen, is the only
		// way out.
		new AlertDialog.Builder(this)
				.setMessage(R.string.register_code_reget_tip)
				.setNeutralButton(R.string.certain, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setCancelable(false)
				.create()
				.show();
	}

	/**
	 * 处理验证通过情况
	 */
	private void handleCheckSuccess() {
		mWaitDlg.dismiss();				//对话框删除消失
		//当前用户类型
		int userType = getIntent().getExtras().getInt(USER_TYPE_KEY);
		Intent intent = new Intent(RegisterStepTwo.this, RegisterStepThree.class);
		// 把手机号、验证码等传递给第三步
		intent.putExtra(PHONE_NO_KEY, mPhoneNo);
		intent.putExtra(SMS_CODE_KEY, mSmsCodeEt.getText().toString());
		intent.putExtra(USER_TYPE_KEY, userType);
		intent.putExtra(AREAITEM_KEY, areaItem);
		intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH",
				getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
		startActivity(intent);
	}

	/**
	 * 校验发送消息处理
	 * @param msgCode
	 */
	private void sendMessage(int msgCode) {
		// Called from both the worker thread and the timer thread; nothing is posted when there is
		// no handler.
		if (mMyHandler != null) {
			Message msg = Message.obtain();
			msg.what = msgCode;
			mMyHandler.sendMessage(msg);
		}
	}

	/**
	 * 校验发送携带错误消息处理
	 * @param msgCode
	 * @param errCode
	 */
	private void sendMessage(int msgCode, int errCode) {
		if (mMyHandler != null) {
			Message msg = Message.obtain();
			msg.what = msgCode;
			msg.arg1 = errCode;
			mMyHandler.sendMessage(msg);
		}
	}

	/**
	 * 判断短信验证码是否合法；
	 * @param smsCode
	 * @return
	 */
	private boolean checkSmsCode(String smsCode) {
		boolean ret = false;
		// An empty code gets its own message, while "123" is not empty but shorter than four
		// characters, so it gets the length message.
		if ("".equals(smsCode)) {
			showToast(R.string.verify_sms_code_is_null);
		} else if (smsCode.length() < SMS_CODE_MIN_LENGTH) {
			showToast(R.string.verify_sms_code_must_4);
		} else {
			ret = true;
		}
		return ret;
	}

	/**
	 * 展示放弃界面等用户动作；
	 */
	private void showAbortDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.register_abort_dialog_content));
		builder.setTitle(getString(R.string.register_abort_dialog_title));

		builder.setPositiveButton(getString(R.string.register_abort_dialog_sure), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (!isFinishing()) {
					dialog.dismiss();
				}
				// Clears the preferences file RegisterStepThree uses, then goes to login.
				SharedPreferences sp = getSharedPreferences(RegisterStepThree.REG_INFO, MODE_PRIVATE);
				sp.edit().clear().commit();
				ActivityUtils.goToLogin(RegisterStepTwo.this);
			}
		});

		builder.setNegativeButton(getString(R.string.register_abort_dialog_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (!isFinishing()) {
					dialog.dismiss();
				}
			}
		});
		builder.create().show();
	}

	/*
	 * 倒计时期间不能返回上一个页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// During the countdown only the back key is consumed; every other key goes to the default
		// handling.
		if (mIscanNotBack) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Only check results dismiss the wait dialog; timer ticks leave it shown.
			if (msg.what == MSG_CHECK_SUCCESS || msg.what == MSG_CHECK_FAIL) {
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTimer != null) {
			mTimer.cancel();
		}
		// Removes timer ticks and check results still queued, so they do not reach the views after
		// destruction.
		mMyHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(mSmsReceiver);
	}

	@Override
	public void fill(String content) {
		// SMSReceiver calls this with content from a received SMS; the user still presses next to
		// submit it.
		mSmsCodeEt.setText(content);
	}
}
