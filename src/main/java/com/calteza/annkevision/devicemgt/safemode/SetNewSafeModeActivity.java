/*
 * Collects a new safe-mode password for a device, asks the user to confirm it, and sends the old
 * and new passwords through VideoGoNetSDK on a background thread. The worker reports its outcome
 * as a message to MyHandler on the main thread. MyHandler dismisses the wait dialog and dispatches
 * to the success, failure or old-password-error handler. On success the device record and the
 * locally saved password are updated and the activity finishes with RESULT_OK. The device serial
 * and the old password arrive as intent extras.
 */
package com.calteza.annkevision.devicemgt.safemode;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.ValidateUtil;
import com.videogo.widget.WaitDialog;

public class SetNewSafeModeActivity extends RootActivity implements View.OnClickListener {
	private static final String TAG = "SetNewSafeModeActivity";

	/**
	 * Message codes shared by the worker thread in commit and MyHandler.
	 */
	private static final int MSG_MODIFY_SAFEMODE_SUCCESS = 0;
	private static final int MSG_MODIFY_SAFEMODE_FAIL = 1;
	private static final int MSG_MODIFY_SAFEMODE_OLDPASSWD_ERROR = 2;
	private MyHandler mMsgHandler;
	private Button cancelButton;
	private Button completeButton;
	private EditText newSafeModePasswdEt;
	private Dialog mWaitDlg;
	private String newSafeModePasswd;
	private String mDeviceSerial = null;
	private String oldSafeModePasswd = null;
	private DeviceInfoEx mDeviceInfoEx = null;
	/**
	 * Set in onDestroy; the failure and old-password handlers check it so that no dialog or toast
	 * is shown for a destroyed activity.
	 */
	private boolean mDestroyed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_set_new_safe_mode);
		((CustomApplication) getApplication()).addSingleActivity(this.getLocalClassName(),
				this);
		// Created on the main thread, so the worker's messages are handled on the UI thread.
		mMsgHandler = new MyHandler();
		getData();
		findViews();
		setListeners();
		initUI();
	}

	private void getData() {
		 Bundle bundle = this.getIntent().getExtras();
		 if(bundle != null){
			 mDeviceSerial = bundle.getString("com.videogo.EXTRA_DEVICE_ID");
			 oldSafeModePasswd = bundle.getString("com.videogo.EXTRA_OLD_SAFE_PWD");
		 }
		  // The lookup runs even without extras; a device that is not found ends the activity with
		  // a toast.
		  mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(mDeviceSerial);
		 
		  if(mDeviceInfoEx == null){
			  LogUtil.errorLog(TAG, "mDeviceInfoEx null");
			  showToast(R.string.device_have_not_added);
			  finish();
	    }
	}
	
	private void findViews() {
		cancelButton = (Button) this.findViewById(R.id.cancel_btn);
		completeButton = (Button) this.findViewById(R.id.complete_btn);
		newSafeModePasswdEt = (EditText) this.findViewById(R.id.new_safemode_passwd_et);
		mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		// The wait dialog cannot be cancelled, so it stays up until a result message or onDestroy
		// dismisses it.
		mWaitDlg.setCancelable(false);
	}

	private void setListeners() {
		cancelButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
		newSafeModePasswdEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before,
					int count) {
				String inputChar = charSequence.toString();
				// the new password needs at least 6 characters
				if (!TextUtils.isEmpty(inputChar) && inputChar.length() >= 6) {
					completeButton.setClickable(true);
					completeButton.setTextColor(getResources().getColor(R.color.black_text));
				} else {
					// With fewer than six characters the button is disabled and greyed.
					completeButton.setClickable(false);
					completeButton.setTextColor(getResources().getColor(R.color.gray_text));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initUI() {
		// The button starts disabled until the watcher sees six characters.
		completeButton.setClickable(false);
	}
	
	private void handleModifySafeModeSuccess() {
		mDeviceInfoEx.setPassword(newSafeModePasswd);
		// The device keeps the plain password and an MD5 of its MD5; DevPwdUtil persists the plain
		// password under this serial and the current user name.
		mDeviceInfoEx.setEncryptPwd(MD5Util.getMD5String(MD5Util.getMD5String(newSafeModePasswd)));
		DevPwdUtil.savePwd(this, mDeviceSerial, newSafeModePasswd,
		LocalInfo.getInstance().getRealUserName(),mDeviceInfoEx.getSupportChangeSafePasswd());	
		showToast(R.string.modify_safemode_new_sucess_tx);	
		setResult(RESULT_OK);
		finish();
	}
	
	public void handleOldPasswordError(Object obj) {
		String encryptPwd = obj.toString();
		// The server's returned encrypted password is stored before the destroyed check, so the
		// device record is updated even when no dialog can be shown.
		mDeviceInfoEx.setEncryptPwd(encryptPwd);
		if (mDestroyed) {
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.modify_safemode_new_fail_tx));
		// Both buttons close the screen: the one labelled cancel sets RESULT_OK first, while the
		// one labelled retry finishes without setting a result.
		builder.setPositiveButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!isFinishing()) {
							dialog.dismiss();
						}
						setResult(RESULT_OK);
						finish();
					}
				});
		builder.setNegativeButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!isFinishing()) {
							dialog.dismiss();
						}
						finish();
					}
				});
		builder.create().show();
	}

	private void handleModifySafeModeFail(int errCode) {
		if (mDestroyed) {
			return;
		}
		// 99997 and 106002 are routed to the shared ActivityUtils handlers; any other code is
		// shown in a toast and logged.
		switch (errCode) {
		case 99997:
			ActivityUtils.handleSessionException(this);
			break;
		case 106002:
			ActivityUtils.handleHardwareError(this, null);
			break;
		default:
			showToast(R.string.modify_safemode_new_fail_prex_tx, errCode);
			LogUtil.errorLog(TAG,
					"handleRegisterFail->unkown error, errCode:" + errCode);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			onBackPressed();
			break;
		case R.id.complete_btn:
			HikStat.onEvent(this, HikAction.ACTION_EncryptPassword_change);
			onCompleteBtnPressed();
			break;
		default:
			break;
		}
	}

	private void onCompleteBtnPressed() {
		// 隐藏虚拟键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(newSafeModePasswdEt.getWindowToken(), 0);
		
		String newSafeModePasswdStr = newSafeModePasswdEt.getText().toString();
		// Passwords made of one repeated character are rejected with a toast, and focus returns to
		// the field.
		boolean pwdCanUse = checkPwd(newSafeModePasswdStr); 
		if (!pwdCanUse) {
			pwdEtReq();
		} 
		else
		{
			// Stored before the dialog because the worker thread in commit reads this field.
			newSafeModePasswd = newSafeModePasswdStr;
											
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.modify_safemode_new_dialog_tip_tx));
			// The positive button is labelled cancel and leaves the screen; the negative one is
			// labelled confirm and starts the request.
			builder.setPositiveButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (!isFinishing()) {
						dialog.dismiss();
					}
					onBackPressed();
				}
			});
			builder.setNegativeButton(getString(R.string.confirm),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (!isFinishing()) {
						dialog.dismiss();
					}
					commit();
				}
			});
			builder.create().show();
		}
	}

	protected void commit() {
		// With no network a toast is shown, and no thread or wait dialog is started.
		if (!ValidateUtil.detectorNetwork(this)) {
			showToast(R.string.verify_user_name_fail_network_exception);
		} 
		else
		{
			mWaitDlg.show();
		    new Thread(new Runnable() {
			@Override
			public void run() {
				Thread.currentThread().setName("Modify Thread");
				try
				{				
				    String mHardwareCode = LocalInfo.getInstance().getHardwareCode();

					String encryptPasswd = VideoGoNetSDK.getInstance().modifySafeModePasswd(
							mDeviceSerial, oldSafeModePasswd, newSafeModePasswd,
							mHardwareCode);
					
					// a returned value means the old password was wrong
					if(!TextUtils.isEmpty(encryptPasswd))
					{
						sendMessage(MSG_MODIFY_SAFEMODE_OLDPASSWD_ERROR, encryptPasswd);
						LogUtil.errorLog(TAG, "encryptPasswd returned");
					}
					else
					{
						sendMessage(MSG_MODIFY_SAFEMODE_SUCCESS);
					}
				} catch (VideoGoNetSDKException e) {
					// The SDK error code travels in arg1 to handleModifySafeModeFail.
					sendMessage(MSG_MODIFY_SAFEMODE_FAIL, e.getErrorCode());
				}
			}
		  }).start();
	    }
	}

	private boolean checkPwd(String pwdStr)
	{
		if (ValidateUtil.isPwdCharsAllSame(pwdStr)) {
			showToast(R.string.modify_safemode_new_same_character);
			return false;
		}
		return true;
	}

	private void pwdEtReq() {
		newSafeModePasswdEt.requestFocus();
		newSafeModePasswdEt.setSelection(newSafeModePasswdEt.getSelectionEnd());
	}
	
	private void sendMessage(int msgCode, int errCode) {
		// mMsgHandler is set in onCreate, before any button can start commit.
		if (mMsgHandler != null) {
			Message msg = mMsgHandler.obtainMessage();
			msg.what = msgCode;
			msg.arg1 = errCode;
			mMsgHandler.sendMessage(msg);
		}
	}
	
	private void sendMessage(int msgCode) {
		if (mMsgHandler != null) {
			Message msg = mMsgHandler.obtainMessage();
			msg.what = msgCode;
			mMsgHandler.sendMessage(msg);
		}
	}
	
	private void sendMessage(int msgCode, String backValue) {
		if (mMsgHandler != null) {
			Message msg = mMsgHandler.obtainMessage();
			msg.what = msgCode;
			msg.obj = backValue;
			mMsgHandler.sendMessage(msg);
		}
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Every message, including an unknown code, closes the wait dialog first.
			mWaitDlg.dismiss();
			switch (msg.what) {
			case MSG_MODIFY_SAFEMODE_SUCCESS:
				handleModifySafeModeSuccess();
				break;
			case MSG_MODIFY_SAFEMODE_FAIL:
				handleModifySafeModeFail(msg.arg1);
				break;
			case MSG_MODIFY_SAFEMODE_OLDPASSWD_ERROR:
				handleOldPasswordError(msg.obj);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish path, including the result dialogs, exits with the fade_down animation.
		this.overridePendingTransition(0, R.anim.fade_down);
	}

	@Override
	protected void onDestroy() {
		mDestroyed = true;
		// Dismissing here keeps the wait dialog's window from staying attached to the destroyed
		// activity.
		mWaitDlg.dismiss();
		super.onDestroy();
	}

}
