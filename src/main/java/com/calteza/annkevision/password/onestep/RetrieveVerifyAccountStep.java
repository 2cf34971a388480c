/*
 * Second step of password retrieval: shows which phone an SMS code was sent to and accepts the
 * code, either typed or filled in from an incoming SMS. It checks the code with the server, then
 * opens the password-setting screen. Server calls run on short-lived worker threads, and a Timer
 * thread counts down before a new code may be requested. All of these report back only through
 * sendMessage, which posts to MyHandler, so every view change happens on the main thread. onCreate
 * must read the intent extras before initUI and create the handler before startTimer, because both
 * depend on that state.
 */
package com.calteza.annkevision.password.onestep;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CustomApplication;
import com.videogo.main.RootActivity;
import com.videogo.password.SMSReceiver;
import com.videogo.register.onestep.OneStepRegisterHttpCtrl;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.LogUtil;
import com.videogo.util.ValidateUtil;
import com.videogo.widget.WaitDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener for every button, and as the SMSReceiver callback, so an arriving
 * SMS can put its content straight into the code field.
 */
public class RetrieveVerifyAccountStep extends RootActivity implements
        View.OnClickListener, SMSReceiver.AutoFill {

    /**
     * Message codes for MyHandler. The first two report the result of a resend request, and the
     * remaining ones report the countdown and the code check.
     */
    protected static final int MSG_OBTAIN_IDENTIFY_CODE_FAIL = 13;
    protected static final int MSG_OBTAIN_IDENTIFY_CODE_SUCCESS = 14;
    /**
     * Sent once the countdown has passed zero. Despite the name, it re-enables the resend text,
     * not the next button.
     */
    private static final int MSG_RESUME_NEXT_BUTTON = 6;
    private static final int MSG_CHECK_SUCCESS = 1;
    private static final int MSG_UPDATE_TIME = 5;
    private static final int MSG_CHECK_FAIL = 2;
    private Button backButton;
    private TextView tipTextView;
    private EditText verifyCodeEditText;
    private Button delVerifyButton;
    private Button verifyNextButton;
    private TextView regetVerifyCodeTextView;

    /**
     * Non-cancelable progress dialog, shown before each server call and dismissed by every result
     * handler.
     */
    private WaitDialog mWaitDlg = null;
    private MyHandler mMsgHandler = null;
    private SMSReceiver mSMSReceiver;
    private String account;
    /**
     * Masked phone number from the previous step, expected to contain a literal "****" between the
     * visible prefix and suffix.
     */
    private String returnPhoneNumber;
    /**
     * Latest countdown timer, kept only so onDestroy can cancel it. A resend replaces it after the
     * earlier one has already cancelled itself.
     */
    private Timer mTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the following calls matters. The receiver is registered here and
        // unregistered in onDestroy. The handler must exist before any worker or timer thread
        // posts to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retrieve_new_verify_account);
        ((CustomApplication) getApplication()).addSingleActivity(getLocalClassName(), this);
        // Listens for SMS_RECEIVED broadcasts and calls fill on this activity with the extracted
        // content.
        mSMSReceiver = new SMSReceiver(this);
        registerReceiver(mSMSReceiver, new IntentFilter(
                "android.provider.Telephony.SMS_RECEIVED"));
        mMsgHandler = new MyHandler();
        getData();
        findViews();
        setListeners();
        initUI();
        startTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it cannot post to a destroyed activity. Worker threads are not
        // stopped; their messages still reach the handler.
        if (mTimer != null) {
            mTimer.cancel();
        }
        unregisterReceiver(mSMSReceiver);
    }

    /**
     * Reads the account and masked phone number passed in by the previous step. With no extras,
     * both stay null.
     */
    private void getData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            account = bundle.getString("account_key");
            returnPhoneNumber = bundle
                    .getString("return_phone_number");
        }
    }

    private void findViews() {
        backButton = (Button) findViewById(R.id.back_btn);
        tipTextView = (TextView) findViewById(R.id.retrieve_tip_tv);
        verifyCodeEditText = (EditText) findViewById(R.id.verify_code_et);
        delVerifyButton = (Button) findViewById(R.id.del_verify_bt);
        verifyNextButton = (Button) findViewById(R.id.retrieve_verify_next_btn);
        regetVerifyCodeTextView = (TextView) findViewById(R.id.retrieve_reget_verify_code_tv);
        // Translucent theme so the wait dialog overlays the screen without a title bar.
        mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDlg.setCancelable(false);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        // Keeps the next button in step with the field. Four or more characters makes it red and
        // clickable. Fewer characters grays it out. Empty text also hides the clear button.
        verifyCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before,
                                      int count) {
                if (!TextUtils.isEmpty(cs)) {
                    delVerifyButton.setVisibility(View.VISIBLE);
                    // Four characters is the same minimum that verifyNextButtonPressed enforces.
                    // For example, "123" leaves the button disabled and "1234" enables it.
                    if (cs.length() >= 4) {
                        verifyNextButton.setClickable(true);
                        verifyNextButton
                                .setBackgroundResource(R.drawable.redbtn_register);
                        verifyNextButton.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        verifyNextButton
                                .setBackgroundResource(R.drawable.button_dis);
                        verifyNextButton.setTextColor(getResources().getColor(R.color.gray));
                        verifyNextButton.setClickable(false);
                    }
                } else {
                    delVerifyButton.setVisibility(View.GONE);
                    verifyNextButton
                            .setBackgroundResource(R.drawable.button_dis);
                    verifyNextButton.setTextColor(getResources().getColor(R.color.gray));
                    verifyNextButton.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence cs, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        delVerifyButton.setOnClickListener(this);
        verifyNextButton.setOnClickListener(this);
        regetVerifyCodeTextView.setOnClickListener(this);
    }

    /**
     * Builds the tip above the code field from the masked number. It is left as the layout text
     * when the number is empty or has no "****" separator.
     */
    private void initUI() {
        // Starts disabled until the text watcher sees at least four characters.
        verifyNextButton.setClickable(false);
        if (!TextUtils.isEmpty(returnPhoneNumber)) {
            // The pattern is a regex, so each asterisk is escaped to match a literal "****". For
            // example, "138****5678" splits into prefix "138" and suffix "5678".
            String[] split = TextUtils.split(returnPhoneNumber, "\\*\\*\\*\\*");
            if (split != null && split.length >= 2) {
                String prefix = split[0];
                String suffix = split[1];
                // True when the account itself looks like the masked phone, for example account
                // "13812345678" against "138****5678". It selects the "please input" wording.
                // Otherwise the account is treated as bound to that phone and the other wording is
                // used.
                if (account.startsWith(prefix) && account.endsWith(suffix)) {

                    String beginStrTip = getResources().getString(R.string.retrieve_please_input);
                    String phoneNoTip = returnPhoneNumber;
                    String endStrTip = getResources().getString(R.string.retrieve_rev_sms_code);
                    SpannableString msp = new SpannableString(
                            beginStrTip + phoneNoTip + endStrTip);

                    // Three adjacent spans color the text: gray lead-in, black phone number, gray
                    // ending. Each range starts where the previous one stops, so the offsets add
                    // up the lengths of the preceding pieces.
                    msp.setSpan(new ForegroundColorSpan(getResources().getColor(
                                    R.color.upgrade_gray)), 0,
                            beginStrTip.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msp.setSpan(new ForegroundColorSpan(getResources().getColor(
                                    R.color.black)),
                            beginStrTip.length(),
                            beginStrTip.length() + phoneNoTip.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msp.setSpan(
                            new ForegroundColorSpan(getResources()
                                    .getColor(R.color.upgrade_gray)),
                            beginStrTip.length() + phoneNoTip.length(),
                            beginStrTip.length() + phoneNoTip.length()
                                    + endStrTip.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tipTextView.setText(msp);
                } else {
                    // Same three-part coloring as above, with wording for an account bound to the
                    // shown phone.
                    String beginStrTip = getResources().getString(R.string.retrieve_account_bind);
                    String phoneNoTip = returnPhoneNumber;
                    String endStrTip = getResources().getString(R.string.retrieve_please_rv_sms_code);
                    SpannableString msp = new SpannableString(
                            beginStrTip + phoneNoTip + endStrTip);

                    msp.setSpan(new ForegroundColorSpan(getResources().getColor(
                                    R.color.upgrade_gray)), 0,
                            beginStrTip.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msp.setSpan(new ForegroundColorSpan(getResources().getColor(
                                    R.color.black)),
                            beginStrTip.length(),
                            beginStrTip.length() + phoneNoTip.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msp.setSpan(
                            new ForegroundColorSpan(getResources()
                                    .getColor(R.color.upgrade_gray)),
                            beginStrTip.length() + phoneNoTip.length(),
                            beginStrTip.length() + phoneNoTip.length()
                                    + endStrTip.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tipTextView.setText(msp);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                showAbortDialog();
                break;
            case R.id.del_verify_bt:
                delVerifyButtonPressed();
                break;
            case R.id.retrieve_verify_next_btn:
                verifyNextButtonPressed();
                break;
            case R.id.retrieve_reget_verify_code_tv:
                // Records a statistics event before the confirmation dialog, so it is counted even
                // if the user chooses to wait.
                HikStat.onEvent(this,
                        HikAction.ACTION_Login_verifyCode_get_again);
                onRegetVerifyCodePressed();
                break;
            default:
                break;
        }
    }

    /**
     * Shown for both the on-screen back button and the hardware back key. The positive button,
     * labelled cancel, only closes the dialog. The negative button, labelled confirm, leaves this
     * step.
     */
    private void showAbortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.retrieve_back_abort_dialog_content));
        builder.setPositiveButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
        builder.setNegativeButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }
                        // Returns to the account-entry step with CLEAR_TOP, passing the account
                        // back with the reback flag and forwarding the OAuth extra unchanged. It
                        // uses a reverse slide animation and finishes this screen.
                        Intent intent = new Intent(RetrieveVerifyAccountStep.this,
                                RetrieveAccountStep.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("reback", RetrieveConstant.REBACK);
                        intent.putExtra("back_accout_key", account);
                        intent.putExtra(
                                "com.videogo.EXTRA_LOGIN_OAUTH",
                                getIntent()
                                        .getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left,
                                R.anim.slide_out_right);
                        finish();
                    }
                });
        builder.create().show();
    }

    /**
     * Asks before requesting a new code. "Wait" just closes the dialog. "Reacquire" shows the wait
     * dialog and starts the request, whose outcome arrives as the two obtain-code messages.
     */
    private void onRegetVerifyCodePressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.retrieve_reget_sms_dialog_content));
        builder.setPositiveButton(getString(R.string.wait),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
        builder.setNegativeButton(getString(R.string.reacquire),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }
                        mWaitDlg.show();
                        getSmsVerifyCode();
                    }
                });
        builder.create().show();
    }

    /**
     * Disables the resend text and counts down once per second on a Timer thread. The task
     * decrements first, so the ticks post 59, 58 … 0 as time updates. At about 61 seconds the
     * count reaches -1, which posts the resume message and cancels both the task and the timer.
     */
    private void startTimer() {
        regetVerifyCodeTextView.setClickable(false);
        final Timer timer = new Timer();
        mTimer = timer;
        TimerTask task = new TimerTask() {
            int count = 60;

            @Override
            public void run() {
                count--;
                LogUtil.debugLog("timer", count + "");
                if (count == -1) {
                    sendMessage(MSG_RESUME_NEXT_BUTTON);
                    this.cancel();
                    timer.cancel();
                } else {
                    sendMessage(MSG_UPDATE_TIME, count);
                }
            }
        };
        // The first run is delayed by one second, so 60 itself is never shown.
        timer.schedule(task, 1000, 1000);
    }

    private void delVerifyButtonPressed() {
        // Clearing the text also runs the text watcher, which hides this button and disables next.
        verifyCodeEditText.setText("");
    }

    private void verifyNextButtonPressed() {
        final String smsCode = verifyCodeEditText.getText().toString();
        // Guards the minimum length again, in case the button is clicked while it should be
        // disabled.
        if (smsCode.length() < 4) {
            showToast(R.string.verify_sms_code_must_4);
        } else {
            mWaitDlg.show();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Runs on a new thread because validatePhoneCode is a network call. A
                        // false result sends CHECK_FAIL without arg1, so the message's default 0
                        // reaches handleCheckFail and falls to its default toast. A thrown
                        // exception passes along the server error code instead.
                        boolean ret = OneStepRegisterHttpCtrl.getInstance()
                                .validatePhoneCode(account, smsCode);
                        if (ret == true) {
                            sendMessage(MSG_CHECK_SUCCESS);
                        } else {
                            sendMessage(MSG_CHECK_FAIL);
                        }
                    } catch (VideoGoNetSDKException e) {
                        sendMessage(MSG_CHECK_FAIL, e.getErrorCode());
                    }
                }
            }).start();
        }
    }

    /**
     * Both overloads can be called from worker and timer threads. They only post to the handler
     * and never touch views. If the handler is null, the message is silently dropped.
     */
    private void sendMessage(int what) {
        if (mMsgHandler != null) {
            Message msg = mMsgHandler.obtainMessage();
            msg.what = what;
            mMsgHandler.sendMessage(msg);
        }
    }

    private void sendMessage(int what, int arg1) {
        if (mMsgHandler != null) {
            Message msg = mMsgHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            mMsgHandler.sendMessage(msg);
        }
    }

    /**
     * A new code has been sent, so the resend countdown starts over from 60.
     */
    private void handleObtainVerifyCodeSuccess() {
        mWaitDlg.dismiss();
        startTimer();
    }

    /**
     * Maps the error code from a failed resend to a toast. Several cases pass the code along for
     * display. Codes without a case get the generic failure message.
     */
    private void handleObtainVerifyCodeFail(int errorCode) {
        mWaitDlg.dismiss();
        switch (errorCode) {
            case 101013:
                // For this code the wording depends on the account format: one message if the
                // account contains "@", one if it is all digits, and the user-name message
                // otherwise.
                if (account.contains("@")) {
                    showToast(R.string.user_sub_not_exist);
                    break;
                }
                if (ValidateUtil.isAllDigit(account)) {
                    showToast(R.string.user_phone_not_exist, errorCode);
                    break;
                }
                showToast(R.string.user_name_not_exist, errorCode);
                break;
            case 101008:
                showToast(R.string.register_phone_illeagel);
                break;
            case 101011:
                showToast(R.string.verify_code_incorret, errorCode);
                break;
            case 101019:
                showToast(R.string.register_user_name_exist, errorCode);
                break;
            case 101020:
                showToast(R.string.register_get_only_once);
                break;
            case 101021:
                showToast(R.string.register_para_exception, errorCode);
                break;
            case 101027:
                showToast(R.string.user_name_is_subaccount, errorCode);
                break;
            case 101009:
                showToast(R.string.phone_number_not_match_user_name);
                break;
            case 99991:
                showToast(R.string.retrive_password_check_network, errorCode);
                break;
            default:
                showToast(R.string.register_get_verify_code_fail, errorCode);
                break;
        }
    }

    private void updateTime(int seconds) {
        regetVerifyCodeTextView.setTextColor(Color.GRAY);
        // Shows the remaining seconds in full-width parentheses after the resend label, in gray
        // while it is not clickable.
        regetVerifyCodeTextView.setText(getString(R.string.retrieve_reget_verify_code) + "（" + seconds + "）");
    }

    /**
     * Runs once the countdown ends. It makes the resend text clickable again and restores the
     * plain blue label.
     */
    private void enableRegetVerifyCode() {
        regetVerifyCodeTextView.setClickable(true);
        regetVerifyCodeTextView.setTextColor(getResources().getColor(R.color.blue));
        regetVerifyCodeTextView.setText(getString(R.string.retrieve_reget_verify_code));
    }

    /**
     * Passes the checked code, the account and the forwarded OAuth extra to the password-setting
     * screen. This activity is not finished, so the user can come back to it.
     */
    public void handleCheckSuccess() {
        Intent intent = new Intent(this, RetrieveSetPasswd.class);
        intent.putExtra("verify_code_key", verifyCodeEditText.getText().toString());
        intent.putExtra("account_key", account);
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        mWaitDlg.dismiss();
    }

    /**
     * Maps the error code from a failed check to a feedback message. One code opens a blocking
     * dialog instead of a toast. Codes not listed, including the 0 from a plain false result, show
     * the generic failure with the code.
     */
    private void handleCheckFail(int errorCode) {
        mWaitDlg.dismiss();
        switch (errorCode) {
            case 101011:
                showToast(R.string.verify_code_error_sms);
                break;
            case 101012:
                showToast(R.string.verify_code_error_invalid);
                break;
            case 101021:
                showToast(R.string.register_para_exception);
                break;
            case 101043:
                showReGetCodeDialog();
                break;
            case 99999:
                showToast(R.string.verify_fail_server_exception_sms);
                break;
            default:
                showToast(R.string.register_sms_code_fail, errorCode);
                break;
        }
    }

    /**
     * Not cancelable, so the only way out is its single button, which finishes this activity.
     */
    private void showReGetCodeDialog() {
        new AlertDialog.Builder(this).
                setMessage(R.string.register_code_reget_tip).
                setNeutralButton(R.string.certain, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).create().show();
    }

    /**
     * Requests a new reset SMS for the account on a named background thread, then posts success or
     * the exception's error code to the handler.
     */
    private void getSmsVerifyCode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("Retrieve Get SMS Thread");
                try {
                    OneStepRegisterHttpCtrl.getInstance().getSmsForResetPwd(
                            account);
                    sendMessage(MSG_OBTAIN_IDENTIFY_CODE_SUCCESS);
                } catch (VideoGoNetSDKException e) {
                    sendMessage(MSG_OBTAIN_IDENTIFY_CODE_FAIL, e.getErrorCode());
                }
            }
        }).start();
    }

    /**
     * Called through the SMSReceiver callback. Setting the text runs the text watcher, so a code
     * of four or more characters enables next at once. The cursor is then moved to the end of the
     * inserted text.
     */
    @Override
    public void fill(String smsContent) {
        verifyCodeEditText.setText(smsContent);
        verifyCodeEditText.setSelection(smsContent.length());
    }

    @Override
    public void onBackPressed() {
        showAbortDialog();
    }

    /**
     * Created in onCreate, so it runs on the main thread. It turns each posted message code into
     * the matching view update. Unknown codes are ignored.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_CHECK_FAIL:
                    // arg1 carries the server error code, or 0 when the check returned false
                    // without an exception.
                    handleCheckFail(msg.arg1);
                    break;
                case MSG_CHECK_SUCCESS:
                    handleCheckSuccess();
                    break;
                case MSG_OBTAIN_IDENTIFY_CODE_FAIL:
                    handleObtainVerifyCodeFail(msg.arg1);
                    break;
                case MSG_OBTAIN_IDENTIFY_CODE_SUCCESS:
                    handleObtainVerifyCodeSuccess();
                    break;
                case MSG_RESUME_NEXT_BUTTON:
                    enableRegetVerifyCode();
                    break;
                case MSG_UPDATE_TIME:
                    updateTime(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }
}
