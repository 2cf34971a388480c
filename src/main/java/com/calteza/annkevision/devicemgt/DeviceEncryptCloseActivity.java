/*
 * Turns off a device's encryption after the user enters an SMS verification code. onCreate
 * registers an SMS receiver that auto-fills the code field, reads the share mode and device id
 * from the intent, and immediately requests a code. Network calls run on worker threads and report
 * back as messages to MyHandler on the UI thread. MyHandler drives a 60-second countdown on the
 * reacquire button and handles each success and failure. On success the cached device is flagged
 * unencrypted and RESULT_OK is returned; onDestroy cancels the countdown and unregisters the
 * receiver registered in onCreate.
 */
package com.calteza.annkevision.devicemgt;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.main.RootActivity;
import com.videogo.password.SMSReceiver;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.widget.WaitDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: DeviceEncryptCloseActivity 
 * @Description: 关闭设备加密页面
 */
public class DeviceEncryptCloseActivity extends RootActivity implements View.OnClickListener,SMSReceiver.AutoFill{
	/**
	 * Calls fill with the text it extracts from an incoming SMS; it lives from onCreate to
	 * onDestroy.
	 */
	private SMSReceiver mSmsReceiver;
	/**
	 * Holds the most recent countdown so onDestroy can stop it; each successful code request
	 * replaces it with a new Timer.
	 */
	private Timer mCountdownTimer = null;
	/**
	 * 调试用
	 */
	private static final String TAG = "DeviceEncryptCloseActivity";
	/**
	 * 消息更新时间
	 */
	private static final int MSG_UPDATE_TIME = 1000;
	/**
	 * 恢复重新获取按钮
	 */
	private static final int MSG_RESUME_REACUIRE_BUTTON = 1001;
	/**
	 * 获取验证码失败
	 */
	private static final int MSG_GETVERCODE_FAIL = 1003;
	/**
	 * 短信获取成功
	 */
	private static final int MSG_GETVERCODE_SUCCESS = 1004;
	/**
	 * 关闭密码成功
	 */
	private static final int MSG_CLOSE_PSW_SUCCESS = 1005;
	/**
	 * 关闭密码失败
	 */
	private static final int MSG_CLOSE_PSW_FAIL = 1006;
	/**
	 * 取消按钮
	 */
	private Button mCancleBtn = null;
	/**
	 * 确定按钮
	 */
	private Button mFinishBtn = null;
	/**
	 * 重新获取确定码
	 */
	private Button mReacquireBtn = null;
	/**
	 * 提示语textview
	 */
	private TextView mTipTv = null;
	/**
	 * 验证码输入
	 */
	private EditText mPhoneVerifyCodeEt = null;
	/**
	 * 设备序列号
	 */
	private String mDeviceId = null;
	/**
	 * 通知主界面更新的handler实例
	 */
	protected Handler mHandler = null;
	/**
	 * 等待条窗口
	 */
	private WaitDialog mWaitDlg = null;
	/**
	 * 分享模式
	 */
	private int mShareMode = 0;
	/**
	 * Null when mDeviceId matches no known device; the success path checks for this before
	 * updating it.
	 */
	private DeviceInfoEx mDeviceInfoEx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_encrypt_close_page);
		
		//注册短信广播接口监听
		mSmsReceiver = new SMSReceiver(this);
		// Registered before the code request starts, so a reply that arrives quickly can still be
		// auto-filled.
		registerReceiver(mSmsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
		
		Intent intent = getIntent();
		if (null != intent)
		{
			// A missing extra leaves share mode 0, the encryption-closing layout.
			mShareMode = intent.getIntExtra("share_mode", 0);
			mDeviceId = intent.getStringExtra("device_id");
		}
		
		// initData must precede initUi because initUi fires the code request whose result needs
		// mHandler; findviews must precede setListener and initUi, which use the views.
		initData();
		findviews();
		setListener();
		initUi();

	}

	/**
	 * 初始化数据.
	 */
	private void initData() {
		mHandler = new MyHandler();
		mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(mDeviceId);
	}
	
	/**
	 * 查找控件
	 */
	private void findviews() {
		mCancleBtn = (Button) findViewById(R.id.cancel_btn);
		mFinishBtn = (Button) findViewById(R.id.finish_btn);
		mReacquireBtn = (Button) findViewById(R.id.reacquire_btn);
		mPhoneVerifyCodeEt = (EditText) findViewById(R.id.phone_no_et);
		mTipTv = (TextView) findViewById(R.id.verify_hardware_tip_tv);
		mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		mWaitDlg.setCancelable(false);
	}
	
	/**
	 * 根据模块，做不同的ui页面
	 */
	private void initUi(){
		String htmlString = null;
		// Both modes use the same tip text; they differ in the title, the confirm button text and,
		// outside mode 0, the input hint.
		if(0 == mShareMode)
		{
			//提示语
			htmlString=getString(R.string.hardware_verify_text_tip_tv3);
			//标题
			((TextView) findViewById(R.id.retrieve_password_tv)).setText(R.string.hardware_verify_titile);
		}
		else
		{
			((Button) findViewById(R.id.finish_btn)).setText(R.string.next_button_txt);
			mPhoneVerifyCodeEt.setHint(R.string.encrypt_password_txt);
			//提示语
			htmlString=getString(R.string.hardware_verify_text_tip_tv3);
			//标题
			((TextView) findViewById(R.id.retrieve_password_tv)).setText(R.string.retrieve_input_verify_code);
		}
		mTipTv.setText(Html.fromHtml(htmlString));
		
		if (0 == mShareMode)
		{
			((TextView) findViewById(R.id.finish_btn)).setText(getString(R.string.safe_password_close_confirm));
		}
		
		// Sends the code request as soon as the page opens, so the user does not have to press
		// reacquire first.
		onClickReacquireBtn();
	}
	
	/**
	 * 设置监听器
	 */
	private void setListener() {
		mCancleBtn.setOnClickListener(this);
		mFinishBtn.setOnClickListener(this);
		mReacquireBtn.setOnClickListener(this);
	}

	/**
	 * 启动60秒计时
	 */
	private void startTimer() {
		// Reached only from the code-success message, so it also closes the wait dialog opened by
		// the request.
		mWaitDlg.dismiss();
	    //先关闭倒计时按钮
	    mReacquireBtn.setEnabled(false);
		final Timer mTimer = new Timer();
		mCountdownTimer = mTimer;
		TimerTask mTimerTask = new TimerTask() {
			// Trace: the first tick comes after 1 s with count 59, so the button shows "(59)".
			// Ticks continue down to "(0)", and on the 60th tick count becomes -1, which restores
			// the button and stops the timer.
			int count = 60;

			@Override
			public void run() {
				count--;
				LogUtil.debugLog(TAG, "startTimer:" + count);
				if (count != -1) {
					sendMessage(MSG_UPDATE_TIME, count, 0);
				} else {
					sendMessage(MSG_RESUME_REACUIRE_BUTTON, 0, 0);
					cancel();
					// Cancelling the Timer as well as the task ends its background thread.
					mTimer.cancel();
				}
			}
		};
		mTimer.schedule(mTimerTask, 1000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//取消或者返回按钮
		case R.id.cancel_btn:
			if(0 != mShareMode)
			{
				//埋点-返回输入码
				HikStat.onEvent(this,HikAction.ACTION_Share_share_back);
			}
			onClickCancelBtn();
			break;
		case R.id.finish_btn:
			//确定按钮
			onClickFinishBtn();
			break;
		case R.id.reacquire_btn:
			//重新获取验证码
			onClickReacquireBtn();
			break;
		default:
			break;
		}
	}

	/**
	 * 取消按钮.
	 */
	private void onClickCancelBtn() {
		finish();
	}

	/**
	 * 确定按钮.
	 */
	private void onClickFinishBtn() {
		final String checkFeatureCode = mPhoneVerifyCodeEt.getText().toString();
		// Only a completely empty field is rejected here; any other text goes to the server for
		// checking.
		if (checkFeatureCode.equals("")) {
			showToast(R.string.hardware_fail_input_null_exception);
		} else {
			//判断是否有网络
			if (!ConnectionDetector.isNetworkAvailable(this)) {
				showToast(R.string.hardware_fail_network_exception);
			} else {
				mWaitDlg.show();
				new Thread() {
					public void run() {
						try {
							//验证验证码的正确性
							DeviceInfoCtrl.getInstance().updateDevicePassword(mDeviceId, 0,"", checkFeatureCode);
							if(mDeviceInfoEx != null){
								// The cached flag is set before the success message is posted, so
								// the state is already updated when the page finishes.
								mDeviceInfoEx.setIsEncrypt(0);
							}
							sendMessage(MSG_CLOSE_PSW_SUCCESS, 0, 0);
						} catch (VideoGoNetSDKException e) {
							LogUtil.errorLog(TAG, "save password fail, errCode:"+e.getErrorCode());
							sendMessage(MSG_CLOSE_PSW_FAIL, e.getErrorCode(), 0);
						}
					}
				}.start();

			}
		}
	}

	/**
	 * 重新获取验证码按钮
	 */
	private void onClickReacquireBtn() {
		if (!ConnectionDetector.isNetworkAvailable(this)) {
			showToast(R.string.hardware_fail_network_exception);
		} else {
			mWaitDlg.show();
			new Thread() {
				@Override
				public void run() {
					try {
						// 请求短信验证码,验证码请求成功
						VideoGoNetSDK.getInstance().getSmsForDeviceOp();
						sendMessage(MSG_GETVERCODE_SUCCESS, 0, 0);

					} catch (VideoGoNetSDKException e) {
						int errorCode = e.getErrorCode();
						LogUtil.debugLog(TAG, "errorCode:" + errorCode);
						// The server error code travels in arg1 to handleGetVercodeFail.
						sendMessage(MSG_GETVERCODE_FAIL, errorCode, 0);
					}
				}
			}.start();
		}
	}

	/**
	 * 给主线程发送消息
	 * 
	 * @param what
	 *            消息码
	 * @param arg1
	 *            参数一
	 * @param arg2
	 *            参数二
	 */
	protected void sendMessage(int what, int arg1, int arg2) {
		if (mHandler != null) {
			// Message.obtain takes a pooled message; mHandler.sendMessage attaches it to this
			// handler.
			Message msg = Message.obtain();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 更新界面. 
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_TIME:
				updateTime(msg.arg1);
				break;
			case MSG_RESUME_REACUIRE_BUTTON:
				resumeReacquireBtn();
				break;
			case MSG_GETVERCODE_FAIL:
				handleGetVercodeFail(msg.arg1);
				break;
			case MSG_GETVERCODE_SUCCESS:
				startTimer();
				break;
			case MSG_CLOSE_PSW_FAIL:
				handleClosePswFail(msg.arg1);
				break;
			case MSG_CLOSE_PSW_SUCCESS:
				handleClosePswSuccess();
				break;
			default:
				break;

			}
		}

		/**
		 * 关闭密码失败
		 * @param errCode 
		 */
		private void handleClosePswFail(int errCode) {
			mWaitDlg.dismiss();
			//常见错误提示
			switch (errCode) {
			case 99997:
				ActivityUtils.handleSessionException(DeviceEncryptCloseActivity.this);
				break;
			case 101011:
				showToast(R.string.register_verify_code_is_incorrect,errCode);
				break;
				// 硬件异常时应停止查看
			case 106002:
				ActivityUtils.handleHardwareError(DeviceEncryptCloseActivity.this, null);
				break;
			default:
				showToast(R.string.register_sms_code_fail, errCode);
				break;
			}
		}

		/**
		 * 关闭密码成功
		 */
		private void handleClosePswSuccess() {
			mWaitDlg.dismiss();
			// The caller gets its own launching intent back, extras included, together with
			// RESULT_OK.
			setResult(RESULT_OK, getIntent());
			finish();
		}

		/**
		 * 获取短信验证码失败.
		 * @param errcode
		 */
		private void handleGetVercodeFail(int errcode) {
			mWaitDlg.dismiss();
			// Restores the button's normal colour and text so the user can request a code again
			// right away.
			resumeReacquireBtn();
			switch (errcode) {
			case 101013:
				showToast(R.string.user_name_not_exist);
				break;
			case 101014:
				showToast(R.string.password_error);
				break;
			case 101010:
				showToast(R.string.obtain_verify_code_fail);
				break;
			default:
				showToast(R.string.register_get_verify_code_fail, errcode);
				break;
			}
		}

		/**
		 * 更新倒计时
		 * 
		 * @param secondsRemaining
		 *            剩余秒数
		 */
		private void updateTime(int secondsRemaining) {
			// Grey text marks the button as counting down while it is disabled.
			mReacquireBtn.setTextColor(Color.GRAY);
			mReacquireBtn.setText(getString(R.string.reacquire) + "("
					+ secondsRemaining + ")");
		}

		/**
		 * 恢复按钮
		 */
		private void resumeReacquireBtn() {
			mReacquireBtn.setEnabled(true);
			mReacquireBtn.setTextColor(getResources().getColor(R.color.black_text));
			mReacquireBtn.setText(R.string.reacquire);
		}
	}

	/**
	 * 自动填充验证码，实现SMSReceiver.AutoFill接口
	 * @param content
	 */
	@Override
	public void fill(String content) {
		// Overwrites anything the user has already typed.
		mPhoneVerifyCodeEt.setText(content);
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Stays null if no code request ever succeeded, because only startTimer assigns it.
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
        //注销短信广播
        unregisterReceiver(mSmsReceiver);
    }
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.fade_down);
	}

}
