/*
 * Shows a screen where the user enters an SMS code to finish a login that needs extra
 * verification, and requests that code as soon as the screen opens. Credentials come from the
 * intent extras or, failing that, from LocalInfo. Network calls run on background threads and post
 * integer-coded messages through sendMessage to MyHandler on the main thread. MyHandler drives the
 * wait dialog, a 60-second resend countdown and the navigation after the outcome. An SMSReceiver
 * registered with this activity as its AutoFill target can put text into the code field through
 * fill.
 */
package com.calteza.annkevision.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.message.LeaveMessageListActivity;
import com.calteza.annkevision.message.MessageActivity;
import com.calteza.annkevision.util.ActivityUtils;
import com.calteza.annkevision.util.ShortcutUtils;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.login.LoginCtrl;
import com.videogo.main.RootActivity;
import com.videogo.password.SMSReceiver;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.WaitDialog;

import java.util.Timer;
import java.util.TimerTask;

public class VerifyHardwareSignatresActivity extends RootActivity implements View.OnClickListener, SMSReceiver.AutoFill {
	private static final String TAG = "VerifyHardwareSignatresActivity";

	/**
	 * Values for Message.what that the worker threads and the countdown timer post and that
	 * MyHandler switches on; arg1 carries either an error code or the seconds left.
	 */
	private static final int MSG_LOGIN_SUCCESS = 1005;
	private static final int MSG_LOGIN_FAIL = 1006;
	private static final int MSG_GETVERCODE_SUCCESS = 1004;
	private static final int MSG_GETVERCODE_FAIL = 1003;
	private static final int MSG_UPDATE_TIME = 1000;
	private static final int MSG_RESUME_REACUIRE_BUTTON = 1001;
	
	private Button mCancleBtn = null;
	private Button mFinishBtn = null;
	private TextView mHarewareTv = null;
	private EditText mPhoneVerifyCodeEt = null;
	private TextView mRegetTextView = null;
	private WaitDialog mWaitDlg = null;
	private SMSReceiver mSmsReceiver;
	/**
	 * Used both to request the code and to log in, each time prefixed with LocalInfo's
	 * getRegonText().
	 */
	private String mAccount = null;
	private String mPassword = null;
	protected Handler mHandler = null;
	private LocalInfo mLocalInfo = null;
	/**
	 * Keeps the most recent countdown Timer so that onDestroy can cancel it.
	 */
	private Timer mCountdownTimer = null;

	/**
	 * Notification extras passed through from the intent; after a successful login they choose
	 * which screen opens.
	 */
	private String mNotificationExt = null;
	private String mNotificationMessage = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setWindowSecure(getWindow());
		setContentView(R.layout.verify_hardware_signatres_page);
		// This registration is paired with the unregisterReceiver call in onDestroy.
		mSmsReceiver = new SMSReceiver(this);  
		registerReceiver(mSmsReceiver, new IntentFilter(  
				"android.provider.Telephony.SMS_RECEIVED"));
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
		    mAccount = bundle.getString("account");
		    mPassword = bundle.getString("password");
		    mNotificationExt = bundle.getString("NOTIFICATION_EXT");
		    mNotificationMessage = bundle.getString("NOTIFICATION_MESSAGE");
		}
		// Order matters: initData creates mHandler before any message is sent, findviews fills the
		// view fields that setListener and initUi use, and initUi creates mWaitDlg before
		// onClickReacquireBtn shows it.
		initData();
		findviews();
		setListener();
		initUi();	
	}
	
	private void initData() {
	    // If either value from the intent is null or empty, both are replaced from LocalInfo, so a
	    // lone valid extra is discarded; they stay unchanged when LocalInfo is null.
	    if(mPassword == null || mPassword.equals("") || mAccount == null || mAccount.equals("")) {
            // fall back to the stored credentials
            LocalInfo localInfo = LocalInfo.getInstance();
            if (localInfo != null) {
                mAccount = localInfo.getUserName();
                mPassword = localInfo.getPassword();
            }
        }
        // Created on the main thread with no explicit Looper, so it is bound to the main looper
        // and handleMessage runs on the UI thread.
        mHandler = new MyHandler();
        mLocalInfo = LocalInfo.getInstance();
        LogUtil.debugLog(TAG, "account:"+mAccount);
        
    }
	
	private void findviews() {
		mCancleBtn = (Button) findViewById(R.id.cancel_btn);
		mFinishBtn = (Button) findViewById(R.id.finish_btn);
		mHarewareTv = (TextView) findViewById(R.id.verify_hardware_tip_tv);
		mPhoneVerifyCodeEt = (EditText) findViewById(R.id.sms_code_et);
		mRegetTextView = (TextView) findViewById(R.id.reget_tv);
	}
	
	private void initUi() {
		StringBuffer buffer = new StringBuffer();
		mHarewareTv.setText(R.string.hardware_verify_text_tip_tv3);
		// wait dialog
		mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		mWaitDlg.setCancelable(false);
		// Requests an SMS code right away, so the user does not have to tap the resend link first.
		onClickReacquireBtn();
	}
	
	private void setListener() {
		mCancleBtn.setOnClickListener(this);
		mFinishBtn.setOnClickListener(this);
		mRegetTextView.setOnClickListener(this);
	}
	
	/**
	 * Runs after a code request succeeds: it hides the wait dialog, disables the resend link and
	 * ticks once per second on the Timer's own thread, posting updates through sendMessage.
	 */
	private void startTimer() {
		mWaitDlg.dismiss();
		mRegetTextView.setClickable(false);
        // Each call makes a new Timer and overwrites mCountdownTimer.
        final Timer mTimer = new Timer();
        mCountdownTimer = mTimer;
        TimerTask mTimerTask = new TimerTask() {

            // Trace: the first tick after 1 s sets count to 59 and shows (59), and the 60th tick
            // shows (0). The 61st tick reaches -1, re-enables the link and cancels the task and
            // the timer.
            int count = 60;
            @Override
            public void run() {
                count--;
                LogUtil.debugLog("timer", ""+count);
                if (count == -1) {

                    sendMessage(MSG_RESUME_REACUIRE_BUTTON, 0,0);
                    cancel();
                    mTimer.cancel();
                } else {
                    sendMessage(MSG_UPDATE_TIME, count,0);
                }
            }
        };
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			onClickCancelBtn();
			break;
		case R.id.finish_btn:
		    onClickFinishBtn();
			break;
		case R.id.reget_tv:
			onClickReacquireBtn();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back acts like the cancel button and returns to the login screen; returning true
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClickCancelBtn();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	private void onClickCancelBtn() {
		ActivityUtils.goToLogin(this);
		finish();
	}
	
	private void onClickFinishBtn() {
		final String checkFeatureCode = mPhoneVerifyCodeEt.getText().toString();
		// An empty code is rejected before connectivity is checked.
		if(TextUtils.isEmpty(checkFeatureCode)){
			showToast(R.string.hardware_fail_input_null_exception); 
		}else{
			if(!ConnectionDetector.isNetworkAvailable(VerifyHardwareSignatresActivity.this)){
				showToast(R.string.hardware_fail_network_exception);
			}else{

				mWaitDlg.show();				
				new Thread() {
                    @Override
                    public void run() {
                        String sessionKey = null;
                        // Stays 100000 if login returns null without throwing.
                        int errorCode = 100000;
                        try {
                            // Passes the prefixed account, the password, an empty string and the
                            // entered SMS code.
                            sessionKey = LoginCtrl.getInstance().login(LocalInfo.getInstance().getRegonText() + mAccount, mPassword, "",checkFeatureCode );
                        } catch (VideoGoNetSDKException e) {
                            errorCode = e.getErrorCode();
                        }
                        // The session is stored on the worker thread before success is posted, so
                        // the handler sees the updated LocalInfo.
                        if (sessionKey != null) {
                            Utils.clearData();
                            ShortcutUtils.updateUserMicroportalShortcut(); // 微门户快捷方式
                            // update localinfo session 
                            mLocalInfo.setLoginInfo(sessionKey, mAccount, mPassword);
                            sendMessage(MSG_LOGIN_SUCCESS, 0, 0);
                        } else {
                            sendMessage(MSG_LOGIN_FAIL, errorCode, 0);
                        }
                    }
                }.start();
			
			}
		}
	}
	/**
	 * Serves both the automatic request on open and the resend link; the link is disabled only
	 * later, in startTimer, once a request succeeds.
	 */
	private void onClickReacquireBtn() {
		if(!ConnectionDetector.isNetworkAvailable(VerifyHardwareSignatresActivity.this)){
			showToast(R.string.hardware_fail_network_exception);
		}else{
			mWaitDlg.show();
		
			new Thread() {
                @Override
                public void run() {
                    try {
                        VideoGoNetSDK.getInstance().getVerifyCodeForFeatureCode(LocalInfo.getInstance().getRegonText()+mAccount, mPassword);
                        sendMessage(MSG_GETVERCODE_SUCCESS, 0,0);
                    } catch (VideoGoNetSDKException e) {
                        int errorCode = e.getErrorCode();
                        LogUtil.debugLog(TAG, "errorCode:"+errorCode);
                        sendMessage(MSG_GETVERCODE_FAIL, errorCode, 0);
                    }
                }
            }.start();
		} 
		
        
	}
	
	protected void sendMessage(int msgcode, int arg1, int arg2) {
        // Messages are dropped until initData has created the handler.
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = msgcode;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            mHandler.sendMessage(msg);
        }
	}
	
	class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
         
            case MSG_GETVERCODE_SUCCESS:
                // Reacquire execution
                startTimer();
                break;
            case MSG_GETVERCODE_FAIL:
                handleGetVercodeFail(msg.arg1);
                break;
            case MSG_UPDATE_TIME:
                updateTime(msg.arg1);
                break;
            case MSG_RESUME_REACUIRE_BUTTON:
                resumeRegetText();
                break;
            case MSG_LOGIN_SUCCESS:
                handleLoginSuccess();
                break;
            case MSG_LOGIN_FAIL:
            	int errorCode = msg.arg1;
                handleLoginFail(errorCode);
               break;
            default:
                break;
            }
       }
        
        /**
         * Hides the wait dialog, then shows a specific message for 101011 and a generic login
         * failure with the code for any other value.
         */
        private void handleLoginFail(int errorCode) {
            mWaitDlg.dismiss();
            switch (errorCode) {
            case 101011:
                showToast(R.string.register_verify_code_is_incorrect, errorCode);
                break;
            default:
                showToast(R.string.login_fail, errorCode);
                break;
            }
        }

        private void handleLoginSuccess() {
            mWaitDlg.dismiss();
            if (mLocalInfo.isMessagePush()) {
                AndroidpnUtils.startPushServer(VerifyHardwareSignatresActivity.this);
            }
            
            // The first comma-separated field of NOTIFICATION_EXT selects the target. For example,
            // "1,x" opens MessageActivity and "2,x" opens LeaveMessageListActivity. A non-numeric
            // first field leaves msgType at -1 and leads to the main tab.
            if(mNotificationExt != null && !"".equals(mNotificationExt)){
            	int msgType = -1;
            	String[] device = mNotificationExt.split(",");
            	if(device.length > 0){
            		try {
						msgType = Integer.parseInt(device[0]);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
            	}
            	// open the message page the notification points to
            	if(msgType == 1 
            			|| msgType == 2){
            		Intent intent = new Intent(VerifyHardwareSignatresActivity.this, 
                			(msgType == 1) ? MessageActivity.class : LeaveMessageListActivity.class);
                	intent.putExtra("NOTIFICATION_MESSAGE", mNotificationMessage);
                	intent.putExtra("NOTIFICATION_EXT", mNotificationExt);
                	// If the target activity is already in the task, the activities above it are
                	// cleared.
                	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                	startActivity(intent);
            	}else{
                    ActivityUtils.goToMainTab(VerifyHardwareSignatresActivity.this);
            	}
            	
            }else{
            	ActivityUtils.goToMainTab(VerifyHardwareSignatresActivity.this);
            }
            
            // Finishes in every branch, so this screen never stays behind the destination.
            finish();
        }

		/**
		 * Re-enables the resend link so the user can retry. Four known codes get their own
		 * messages; any other code is shown with the generic message.
		 */
		private void handleGetVercodeFail(int errcode) {
            mWaitDlg.dismiss();
            resumeRegetText();

            switch (errcode) {
            case 101060:
                showToast(R.string.hardware_verify_account_not_bind_phone);
                break;
            case 101014:
                showToast(R.string.password_error);
                break;
            case 101013:
                showToast(R.string.user_name_not_exist);
                break;
            case 101010:
                showToast(R.string.obtain_verify_code_fail);
                break;
            default:
                showToast(R.string.register_get_verify_code_fail, errcode);
                break;
            }

        }
         
        private void updateTime(int arg1) {

            mRegetTextView.setTextColor(Color.GRAY);
            // For example, arg1 45 shows the resend text followed by "（45）" in full-width
            // parentheses, greyed out.
            mRegetTextView.setText(getString(R.string.hardware_reget_text)+ "（"+ arg1 +"）");
        }

        /**
         * Restores the clickable blue link, both when the countdown ends and after a failed
         * request.
         */
        private void resumeRegetText() {

            mRegetTextView.setClickable(true);
            mRegetTextView.setTextColor(getResources().getColor(R.color.blue));
            mRegetTextView.setText(getString(R.string.hardware_reget_text));
        }
    }
	
	
	@Override
	public void fill(String str) {
		mPhoneVerifyCodeEt.setText(str);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when no code request has succeeded, since only startTimer sets the field.
		if (mCountdownTimer != null) {
			mCountdownTimer.cancel();
		}
		unregisterReceiver(mSmsReceiver);
	}
}
