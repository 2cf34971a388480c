/*
 * Second step of email registration: the user types the emailed verification code and moves on
 * only after the presenter accepts it. onCreate registers an SMS receiver that can fill the code
 * field, binds views, and reads the account value and area item from the launching intent. It then
 * starts a countdown during which Previous and the back key are disabled. A background Timer posts
 * ticks to MyHandler, which updates the button on the main thread. Next checks the code's length
 * locally, then calls the presenter, whose result comes back through handleCheckSuccess or
 * handleCheckFail.
 */
package com.calteza.annkevision.pre.register.registerforemail;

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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.pre.BaseActivity;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.password.SMSReceiver;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterEmailTwoStep extends BaseActivity implements View.OnClickListener, SMSReceiver.AutoFill,RegisterEmailTwoStepContract.View {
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

    /**
     * Account value from the PHONE_NO_KEY extra. It is passed to the presenter and forwarded to
     * step three, and stays null when the intent has no extras.
     */
    private String mPhoneNo;

    private SMSReceiver mSmsReceiver;
    private static final String PHONE_NO_KEY = "phone_no_key";
    private static final String SMS_CODE_KEY = "sms_code_key";
    private static final String USER_TYPE_KEY = "user_type";
    /**
     * True while the countdown runs. onKeyDown swallows the back key while it is set, and
     * resumePreButton clears it.
     */
    private boolean mIscanNotBack = false;

    /**
     * Shortest code that checkSmsCode accepts: "123" is rejected and "1234" passes.
     */
    private static final int SMS_CODE_MIN_LENGTH = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((CustomApplication) getApplication()).addSingleActivity(getLocalClassName(), this);
        setContentView(R.layout.register_step_two);

        // Registered here and unregistered in onDestroy, so each creation has exactly one matching
        // unregister.
        mSmsReceiver = new SMSReceiver(this);
        registerReceiver(mSmsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        // The handler must exist before startTimer, because the timer thread sends to it. It is
        // created here on the main thread, so its messages run there.
        mMyHandler = new MyHandler();
        mPresenter = new RegisterEmailTwoStepPresenter(this);
        // Binding must come before initUI, setListners and startTimer, which all use the bound
        // widgets.
        ButterKnife.bind(this);
        getData();
        initUI();
        setListners();
        startTimer();
    }

    private void initUI(){
        mCheckCode.setText(R.string.email_verify_txt);
        mSmsCodeEt.setHint(R.string.register_verify_tip);
        mTip.setText(R.string.register_password_email_tip);
    }
    private MyHandler mMyHandler;
    private Timer mTimer;
    private static final int MSG_UPDATE_TIME = 1;
    private static final int MSG_RESUME_PRE_BUTTON = 2;

    // Counts down 60 seconds, during which going back is blocked.
    private void startTimer() {
        mIscanNotBack = true;
        mPreButton.setEnabled(false);

        final Timer mt = new Timer();
        // Kept so that onDestroy can cancel a countdown that is still running.
        mTimer = mt;
        mt.schedule(new TimerTask() {
            // Decremented before each send. The first tick, one second in, shows 59 and the
            // sixtieth shows 0. The sixty-first reaches -1, which re-enables Previous and stops
            // both the task and the timer, about 61 seconds in all.
            int count = 60;

            @Override
            public void run() {
                count--;
                LogUtil.debugLog("timer", count + "");
                // run executes on the timer's thread, so it only posts messages, and MyHandler
                // touches the views on the main thread.
                Message msg = Message.obtain();
                if (count != -1) {
                    msg.what = MSG_UPDATE_TIME;
                    msg.arg1 = count;
                } else {
                    msg.what = MSG_RESUME_PRE_BUTTON;
                    cancel();
                    mt.cancel();
                }
                mMyHandler.sendMessage(msg);

            }

        }, 1000, 1000);
    }

    private AreaItem areaItem = null;

    /**
     * Reads the account value and the serializable area item. Both stay null when there are no
     * extras and are passed on unchanged in handleCheckSuccess.
     */
    private void getData() {
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mPhoneNo = bundle.getString(PHONE_NO_KEY);
            areaItem = (AreaItem) bundle.getSerializable("areaItem");
        }
    }

    private void setListners() {
        mNextButton.setOnClickListener(this);
        mPreButton.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Previous only finishes this screen. It can fire only after the countdown, since the
        // button stays disabled until then.
        switch (v.getId()) {
            case R.id.cancel_btn:
                showAbortDialog();
                break;
            case R.id.next_btn:
                forwardStepThree();
                break;
            case R.id.previous_btn:
                finish();
                break;
        }
    }

    /**
     * The local check runs first, so an empty or short code never reaches the presenter.
     */
    private void forwardStepThree() {
        String smsCode = mSmsCodeEt.getText().toString();
        if (checkSmsCode(smsCode)) {
            mPresenter.validatePhoneCode(mPhoneNo, smsCode);
        }
    }

    /**
     * Undoes the lock set by startTimer and restores the plain label and normal text colour.
     */
    private void resumePreButton() {
        mIscanNotBack = false;
        mPreButton.setEnabled(true);
        mPreButton.setTextColor(getResources().getColor(R.color.black_text));
        mPreButton.setText(R.string.previous_button_txt);
    }

    /**
     * For example, timeLeft 42 gives the Previous label followed by 42 in full-width parentheses,
     * drawn in grey.
     */
    private void updateTime(int timeLeft) {
        mPreButton.setTextColor(Color.GRAY);
        mPreButton.setText(getString(R.string.previous_button_txt) + "（" + timeLeft + "）");
    }

    private RegisterEmailTwoStepPresenter mPresenter = null;
    @Override
    public void handleCheckFail(int errCode) {
        // Known codes each pick a specific message. 101043 instead opens a dialog that closes this
        // step, and any other code goes with a generic message to showToast.
        switch (errCode){
            case 101011:
                showToast(R.string.verify_code_error_sms);
                break;
            case 101012:
                showToast(R.string.verify_code_error_email_invalid);
                break;
            case 99999:
                showToast(R.string.verify_fail_server_exception_email);
                break;
            case 101021:
                showToast(R.string.register_para_exception);
                break;
            case 101043:
                showReGetCodeDialog();
                break;
            default:
                showToast(R.string.register_email_code_fail,errCode);
                break;
        }
    }

    private void showReGetCodeDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so its one button, which finishes this screen, is the
        // only way out.
        builder.setMessage(R.string.register_code_reget_tip).setNeutralButton(R.string.certain,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).create().show();
    }

    @Override
    public void handleCheckSuccess() {
        // The user type is read from this step's own intent extras. It is forwarded to step three
        // along with the account, the typed code, the area item and the OAuth extra. This activity
        // is not finished, so it stays on the back stack.
        int userType = getIntent().getExtras().getInt(USER_TYPE_KEY);
        Intent intent = new Intent(this,RegisterEmailThreeStep.class);

        intent.putExtra(PHONE_NO_KEY, mPhoneNo);
        intent.putExtra(SMS_CODE_KEY, mSmsCodeEt.getText().toString());
        intent.putExtra(USER_TYPE_KEY, userType);
        intent.putExtra("areaItem",areaItem);
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra(
                "com.videogo.EXTRA_LOGIN_OAUTH"));
        startActivity(intent);
    }


    private boolean checkSmsCode(String smsCode) {
        final boolean isCode = false;
        // getText().toString() on an EditText is never null, so this test covers a blank field.
        // Any code of four or more characters returns true without its content being checked.
        if ("".equals(smsCode)) {
            showToast(R.string.verify_sms_code_is_null);
        } else if (smsCode.length() < SMS_CODE_MIN_LENGTH) {
            showToast(R.string.verify_sms_code_must_4);
        } else {
            return true;
        }
        return isCode;
    }

    private void showAbortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.register_abort_dialog_content));
        builder.setTitle(getString(R.string.register_abort_dialog_title));
        builder.setPositiveButton(getString(R.string.register_abort_dialog_sure),
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses only while the activity is alive, then clears every key in the
                        // videoGo preferences before going to login.
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }
                        final SharedPreferences sp = getSharedPreferences("videoGo",
                                MODE_PRIVATE);
                        sp.edit().clear().commit();
                        ActivityUtils.goToLogin(RegisterEmailTwoStep.this);
                    }
                });
        builder.setNegativeButton(getString(R.string.register_abort_dialog_cancel),
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Inner, non-static handler that calls the activity's methods directly, which is why onDestroy
     * removes its pending messages.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_TIME:
                    updateTime(msg.arg1);
                    break;
                case MSG_RESUME_PRE_BUTTON:
                    resumePreButton();
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is swallowed, and only during the countdown. Every other key goes to
        // the default handling.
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
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Drops queued ticks so none reaches the views after destroy. The timer is cancelled
        // first, so no new ticks arrive.
        mMyHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mSmsReceiver);
    }

    @Override
    public void fill(String content) {
        mSmsCodeEt.setText(content);
    }
}
