/*
 * Lets the user pick one of three alarm sound modes for a device and pushes the choice to that
 * device. onCreate looks the device up from the intent and seeds the selection from its cached
 * alarm sound mode. After every click, the three check boxes are redrawn from mWarningTone, so
 * exactly one stays checked. The confirm button runs the device call on a worker thread and posts
 * the outcome to MyHandler on the UI thread. MyHandler dismisses the wait dialog, shows feedback,
 * reports the operation and finishes on success.
 */
package com.calteza.annkevision.devicemgt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.calteza.annkevision.R;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.main.RootActivity;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.AudioPlayUtil;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

/**
 * 报警声音模式Activity.
 */
public class DeviceDefenceWarningToneActivity extends RootActivity implements
		View.OnClickListener {

	private static final String TAG = "DeviceDefenceWarningToneActivity";
	

	/** 标题. */
	private TitleBar mTitleBar = null;
	
	/** 报警声音模式：0-短声，1-长声，2-静音. */
	private int mWarningTone = 1;

	/**
	 * Obtained in getData from the application context; it is stopped both on confirm and in
	 * onDestroy so no tone keeps playing after the page goes away.
	 */
	private AudioPlayUtil mAudioPlayUtil = null;

	/** 报警声音模式复选框. */
	private CheckBox[] mWarningToneCbs = null;

	/** 等待框. */
	private WaitDialog mWaitDialog = null;
	
	/** 设备. */
	private DeviceInfoEx mDeviceInfoEx;

	/** 消息. */
	protected static final int MSG_SET_DEVICE_WARNING_TONE_FAIL = 1001;
	protected static final int MSG_SET_DEVICE_WARNING_TONE_SUCCESS = 1002;

	/**
	 * Created in getData only when the device is found; sendMessage silently drops results while
	 * this is null.
	 */
	private Handler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.defend_warningtone_setting);
		// findViews must run before updateWarningToneCbs and setListener, which dereference the
		// check box array, and getData must run before updateWarningToneCbs so the device's
		// current mode is shown.
		findViews();
		getData();
		initTitleBar();
		updateWarningToneCbs();
		setListener();
	}

	private void findViews() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mWarningToneCbs = new CheckBox[3];
		mWarningToneCbs[0] = (CheckBox) findViewById(R.id.short_warningtone_onoff);
		mWarningToneCbs[1] = (CheckBox) findViewById(R.id.long_warningtone_onoff);
		mWarningToneCbs[2] = (CheckBox) findViewById(R.id.silent_warningtone_onoff);
		mWaitDialog = new WaitDialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		mWaitDialog.setCancelable(false);
	}

	/**
	 * 获取已有的数据
	 */
	private void getData() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing "serialno" extra or an unknown serial leaves mDeviceInfoEx null and takes
			// the finish branch below.
			mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(intent.getStringExtra("serialno"));
		}
		if (mDeviceInfoEx == null) {
			LogUtil.errorLog(TAG, "mDeviceInfoEx null");
			finish();
		} else {
			mWarningTone = mDeviceInfoEx.getAlarmSoundMode();
			mHandler = new MyHandler();
			mAudioPlayUtil = AudioPlayUtil.getInstance(getApplication());
		}
	}

	/**
	 * 初始标题.
	 */
	private void initTitleBar() {
		mTitleBar.setTitle(R.string.choose_sound_model);
		mTitleBar.addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mTitleBar.addRightButton(R.drawable.common_title_confirm_selector,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//停止播放铃声
						mAudioPlayUtil.stopAudioPlay();
						//更新声音设置
	                    setDeviceWarningTone();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWaitDialog != null) {
			mWaitDialog.dismiss();
		}
		if (mHandler != null) {
			// Dropping pending result messages keeps a late worker result from dismissing dialogs
			// or finishing an activity that is already destroyed.
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mAudioPlayUtil != null) {
			mAudioPlayUtil.stopAudioPlay();
		}
	}

	/**
	 * 更新报警声音模式
	 */
	private void updateWarningToneCbs() {
		for (int i = 0; i < mWarningToneCbs.length; i++) {
			// For example, with mWarningTone 2 only the silent box at index 2 is checked and boxes
			// 0 and 1 are cleared.
			if (i == mWarningTone) {
				mWarningToneCbs[i].setChecked(true);
			} else {
				mWarningToneCbs[i].setChecked(false);
			}
		}
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		for (int i = 0; i < mWarningToneCbs.length; i++) {
			// Both the check box and its surrounding row report to onClick, which maps either id
			// to the same mode.
			mWarningToneCbs[i].setOnClickListener(this);
		}
		((LinearLayout) findViewById(R.id.short_warningtone_lr))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.long_warningtone_lr))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.silent_warningtone_lr))
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A CheckBox toggles itself before this runs, so tapping the already checked box would
		// clear it; the redraw after the switch checks it again.
		switch (v.getId()) {
		 case R.id.short_warningtone_lr:
		 case R.id.short_warningtone_onoff:
		 {
		 LogUtil.debugLog(TAG, "short_warningtone_lr");
		 HikStat.onEvent(this,HikAction.DD_remindMode);
		 mWarningTone = 0;
		 }
		 break;
		 case R.id.long_warningtone_lr:
		 case R.id.long_warningtone_onoff:
		 {
		 LogUtil.debugLog(TAG, "long_warningtone_onoff");
		 HikStat.onEvent(this,HikAction.DD_soundMode);
		 mWarningTone = 1;
		 }
		 break;
		 case R.id.silent_warningtone_lr:
		 case R.id.silent_warningtone_onoff:
		 {
		 LogUtil.debugLog(TAG, "silent_warningtone_onoff");
		 HikStat.onEvent(this,HikAction.DD_muteMode);
		 mWarningTone = 2;
		 }
		 break;
		}
		//更新CheckBox的状态
        updateWarningToneCbs();
	}

	/**
	 * 设置设备的报警声音模式
	 */
	private void setDeviceWarningTone() {
		// Offline input returns before the wait dialog is shown, so no thread is started.
		if (!ConnectionDetector.isNetworkAvailable(this)) {
			showToast(R.string.offline_warn_text);
			return;
		}
		//显示等待框
		mWaitDialog.show();
		new Thread() {
			@Override
			public void run() {
				// 100000 acts as the no-error marker; either caught exception replaces it with its
				// own code.
				int errorCode = 100000;
				try {
					DeviceInfoCtrl.getInstance().setDefenceWarningTone(mDeviceInfoEx, 1, mWarningTone);
				} catch (CASClientSDKException e) {
					errorCode = e.getErrorCode();
				} catch (InnerException e) {
					errorCode = e.getErrorCode();
				}
				if (errorCode != 100000) {
					sendMessage(MSG_SET_DEVICE_WARNING_TONE_FAIL, errorCode, 0);
				} else {
					// The cached device is updated only after the call succeeds, so a failure
					// leaves the old mode in place for the next visit.
					mDeviceInfoEx.setAlarmSoundMode(mWarningTone);
					sendMessage(MSG_SET_DEVICE_WARNING_TONE_SUCCESS, 0, 0);
				}
			}
		}.start();
	}

	/**
	 * 设置铃声失败.
	 * 
	 * @param errorCode
	 *            错误码
	 */
	private void handleSetWarningToneFail(int errorCode) {
		mWaitDialog.dismiss();
		// 380121 also marks the cached device status as 0, so other screens see the device as not
		// online; unlisted codes show a generic failure with the code.
		switch (errorCode) {
		case 99997:
			// session过期
			ActivityUtils.handleSessionException(this);
			break;
		case 106002:
		case 380128:
			// 硬件异常，应停止查看
			ActivityUtils.handleHardwareError(this, null);
			break;
		case 380121:
			mDeviceInfoEx.setDeviceStatus(0);
			showToast(R.string.cameradetail_close_fail_not_online);
			break;
		default:
			showToast(R.string.detail_modify_fail, errorCode);
			break;
		}
		// Runs for every branch, reporting the same code that chose the branch.
		reportDeviceOperationInfo(mDeviceInfoEx, 17, errorCode);
	}

	/**
	 * 设置声音成功.
	 */
	private void handleSetWarningToneSuccess() {
		mWaitDialog.dismiss();
		showToast(R.string.detail_modify_success);
		//上传操作统计信息
		reportDeviceOperationInfo(mDeviceInfoEx, 17, 0);
		//设置成功后退出
		finish();
	}

	/**
     * 上传设备操作统计信息.
     * @param deviceInfoEx 操作设备
     * @param op           操作类型
     * @param errorCode    错误码
     */
    private void reportDeviceOperationInfo(final DeviceInfoEx deviceInfoEx, final int op, final int errorCode) {
		new Thread() {
			@Override
			public void run() {
				DeviceInfoCtrl.getInstance().reportDeviceOperationInfo(deviceInfoEx, op, errorCode);
			}
		}.start();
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
	private void sendMessage(int what, int arg1, int arg2) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Built in onCreate on the main thread, so handleMessage runs on the UI thread and may touch
	 * views.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SET_DEVICE_WARNING_TONE_FAIL:
				handleSetWarningToneFail(msg.arg1);
				break;
			case MSG_SET_DEVICE_WARNING_TONE_SUCCESS:
				handleSetWarningToneSuccess();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Every finish call, including the one after a successful save, leaves with the fade_down
		// exit animation.
		overridePendingTransition(0, R.anim.fade_down);
	}
}
