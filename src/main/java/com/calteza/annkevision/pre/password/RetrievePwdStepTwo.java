/*
 * Second step of password retrieval: the user enters a verification code, typed in or filled from
 * an incoming SMS, and the code is checked through RetrievePwdStepTwoPresenter. onCreate registers
 * the SMS receiver, binds the views, reads the phone number and region prefix from the intent
 * extras, and starts a countdown. While the countdown runs, both the previous button and the back
 * key are blocked. A Timer thread posts ticks to MyHandler, which updates the button on the main
 * thread. The presenter answers through handleCheckSuccess, which opens step three, or through
 * handleCheckFail, which picks a message or dialog by error code.
 */
package com.calteza.annkevision.pre.password;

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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.pre.BaseActivity;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.password.SMSReceiver;
import com.videogo.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码第二步
 */
public class RetrievePwdStepTwo extends BaseActivity implements View.OnClickListener, SMSReceiver.AutoFill,
        RetrievePwdStepTwoContract.View {
    /**
     * Extra keys shared with step three; USER_NAME_KEY is also the key read from this screen's own
     * incoming extras.
     */
    private static final String VERIFY_CODE_KEY = "verify_code_key";
    private static final String USER_NAME_KEY = "phone_no_key";
    /**
     * Checked in forwardStepThree: a three-character code such as "123" is rejected, while "1234"
     * is sent to the presenter.
     */
    private static final int SMS_CODE_MIN_LENGTH = 4;

    /**
     * Message kinds posted by the countdown task and dispatched by MyHandler.
     */
    private static final int MSG_UPDATE_TIME = 5;
    private static final int MSG_RESUME_PRE_BUTTON = 6;

    private MyHandler mMsgHandler = null;
    private Timer mTimer = null;

    @Bind(R.id.phone_no_et)
    EditText mSmsCodeEt;

    @Bind(R.id.cancel_btn)
    Button mCancel;
    @Bind(R.id.previous_btn)
    Button mPreButton;
    @Bind(R.id.next_btn)
    Button mNextButton;
    @Bind(R.id.sms_verify_tv)
    TextView mCheckCode;
    @Bind(R.id.register_tip)
    TextView mTip;
    private String mPhoneNo = null;

    private SMSReceiver mSMSReceiver;

    /**
     * True while the countdown runs; onKeyDown consumes the back key while it is set, and
     * resumePreButton clears it.
     */
    private boolean mIscanNotBack = false;

    private RetrievePwdStepTwoPresenter mPresenter;
    /**
     * Region prefix put in front of the phone number; it keeps its initial value unless a usable
     * regonNum extra is present.
     */
    private String regontext = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((CustomApplication)getApplication()).addSingleActivity(this.getLocalClassName(), RetrievePwdStepTwo.this);
        setContentView(R.layout.retrieve_pwd_step_two);
        // Must exist before startTimer runs, because every tick posts to this handler.
        mMsgHandler = new MyHandler();

        // The receiver calls fill on this activity; it is registered here and unregistered in
        // onDestroy, so the two calls must stay paired.
        mSMSReceiver = new SMSReceiver(this);
        registerReceiver(mSMSReceiver, new IntentFilter(
                "android.provider.Telephony.SMS_RECEIVED"));

        mPresenter = new RetrievePwdStepTwoPresenter(this);

        // Views must be bound before initUI, setListners and startTimer, which all touch the bound
        // fields.
        ButterKnife.bind(this);
        getData();
        initUI();
        setListners();
        startTimer();
    }

    private void initUI() {
        mCheckCode.setText(getResources().getString(R.string.email_verify_txt));
        mSmsCodeEt.setHint(getResources().getString(R.string.register_verify_tip));
        mTip.setText(getResources().getString(R.string.retrive_password_email_tip));
    }

    private void setListners() {
        mNextButton.setOnClickListener(this);
        mPreButton.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    /**
     * Created in onCreate with the no-argument constructor, so it runs on the main thread; this is
     * where timer ticks from the Timer thread become view updates.
     */
    class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_TIME:
                    updateTime(msg.arg1);
                    break;
                case MSG_RESUME_PRE_BUTTON:
                    resumePreButton();
                    break;
            }
        }
    }

    /**
     * Locks going back for a countdown. The first tick comes after one second and shows 59, and
     * the last update shows 0. The 61st tick (count -1) posts MSG_RESUME_PRE_BUTTON and stops the
     * timer, so the lock lasts about 61 seconds.
     */
    private void startTimer() {
        mIscanNotBack = true;
        mPreButton.setEnabled(false);
        Timer timer = new Timer();
        mTimer = timer;
        // The task runs on the Timer's own thread, so it only posts messages and never touches
        // views directly.
        timer.schedule(new TimerTask() {
            int count = 60;

            @Override
            public void run() {
                count--;
                LogUtil.debugLog("timer", count + "");

                Message msg = Message.obtain();
                if (count != -1) {
                    msg.what = MSG_UPDATE_TIME;
                    msg.arg1 = count;
                } else {
                    msg.what = MSG_RESUME_PRE_BUTTON;
                    // Cancels both the task and the timer, so no tick follows the message that
                    // resumes the button.
                    cancel();
                    timer.cancel();
                }
                mMsgHandler.sendMessage(msg);
            }
        }, 1000, 1000);

    }

    private void getData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mPhoneNo = bundle.getString(USER_NAME_KEY);
            // A regonNum extra that is null or the literal text "null" (in any case) is ignored.
            if (bundle.getString("regonNum") != null && !bundle.getString("regonNum").equalsIgnoreCase("null"))
                this.regontext = bundle.getString("regonNum");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                showAbortDialog();
                break;
            case R.id.previous_btn:
                finish();
                break;
            case R.id.next_btn:
                forwardStepThree();
                break;
            default:
                break;
        }
    }

    /**
     * Empty input and input shorter than SMS_CODE_MIN_LENGTH each get their own toast; only longer
     * input reaches the presenter.
     */
    private void forwardStepThree() {
        String smsCode = mSmsCodeEt.getText().toString();
        if ("".equals(smsCode))
            showToast(R.string.verify_sms_code_is_null);
        else if (smsCode.length() < SMS_CODE_MIN_LENGTH)
            showToast(R.string.verify_sms_code_must_4);
        else {
            // The account is the region prefix followed directly by the phone number, with no
            // separator: prefix "1" and number "5551234" give "15551234".
            mPresenter.validatePhoneCode(this.regontext + mPhoneNo, smsCode);
        }
    }


    /**
     * Undoes the countdown state: back is allowed again, and the button gets its normal color and
     * label without a number.
     */
    private void resumePreButton() {
        mIscanNotBack = false;
        mPreButton.setEnabled(true);
        mPreButton.setTextColor(getResources().getColor(
                R.color.black_text));
        mPreButton
                .setText(R.string.previous_button_txt);
    }

    private void updateTime(int timeLeft) {
        mPreButton.setTextColor(Color.GRAY);
        // Count 59 shows the previous label followed by "（59）", using full-width parentheses.
        mPreButton.setText(getString(R.string.previous_button_txt) + "（" + timeLeft+ "）");
    }

    @Override
    public void handleCheckFail(int errCode) {
        // Known codes map to specific toasts, 101043 opens a dialog instead, and any other code is
        // passed as a format argument to a generic failure message.
        switch (errCode) {
            case 99999:
                showToast(R.string.verify_fail_server_exception_email);
                break;
            case 101011://手机号与验证码不匹配
                showToast(R.string.verify_code_error_sms);
                break;
            case 101012://邮箱与验证码不匹配
                showToast(R.string.verify_code_error_email_invalid);
                break;
            case 101021:
                showToast(R.string.register_para_exception);
                break;
            case 101043:
                showReGetCodeDialog();
                break;

            default:
                showToast(R.string.register_email_code_fail,
                        errCode);
                break;
        }
    }

    @Override
    public void handleCheckSuccess() {
        // Forwards the entered code, phone number, region and OAuth extra to step three. This
        // activity is not finished, so returning from step three comes back here.
        Intent intent = new Intent(this, RetrievePwdStepThree.class);
        intent.putExtra(VERIFY_CODE_KEY, mSmsCodeEt.getText().toString());
        intent.putExtra(USER_NAME_KEY, mPhoneNo);
        intent.putExtra("regonNum", regontext);
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        startActivity(intent);
    }

    /**
     * Not cancelable, so its single button, which finishes this activity, is the only way to close
     * it.
     */
    private void showReGetCodeDialog() {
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
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(getString(R.string.verify_abort_dialog_content));
        dialogBuilder.setTitle(getString(R.string.register_abort_dialog_title));
        dialogBuilder.setPositiveButton(
                getString(R.string.register_abort_dialog_sure),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The dialog is dismissed only while the activity is not already
                        // finishing.
                        if (!isFinishing())
                            dialog.dismiss();

                        // Runs after the dismiss, whether or not the dismiss happened.
                        ActivityUtils.goToLogin(RetrievePwdStepTwo.this);
                    }
                }
        );
        dialogBuilder.setNegativeButton(
                getString(R.string.register_abort_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (!isFinishing())
                            dialog.dismiss();
                    }
                }
        );
        dialogBuilder.create().show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed during the lock; every other key falls through to the
        // default handling.
        if (mIscanNotBack) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering the receiver, cancelling the timer and clearing queued messages keep
        // pending ticks from reaching views after the activity is gone.
        unregisterReceiver(mSMSReceiver);
        if (mTimer != null)
            mTimer.cancel();
        mMsgHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void fill(String value) {
        // Callback from SMSReceiver; it replaces whatever the user has already typed.
        mSmsCodeEt.setText(value);
    }
}
