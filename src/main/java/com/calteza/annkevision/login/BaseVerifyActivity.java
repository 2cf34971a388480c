/*
 * Provides a shared screen for entering an SMS verification code, leaving the next step, the back
 * action and the code request to subclasses. onCreate builds the layout, registers an SMSReceiver
 * for incoming-SMS broadcasts and creates a main-thread Handler, then wires the title bar, views,
 * listeners and initial state in that order, because setListeners and initUI use views that
 * findViews sets. A subclass calls startTimer once a code has been sent. A background Timer then
 * posts a countdown through the Handler, and the re-request link is re-enabled when the countdown
 * ends. onDestroy stops the timer and unregisters the receiver.
 */
package com.calteza.annkevision.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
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
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.password.SMSReceiver;
import com.videogo.main.RootActivity;
import com.videogo.util.ConnectionDetector;
import com.videogo.widget.TitleBar;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseVerifyActivity extends RootActivity implements View.OnClickListener, SMSReceiver.AutoFill {
    /**
     * Values of Message.what that handleMessage switches on; they only need to differ from each
     * other within this Handler.
     */
    private static final int MSG_UPDATE_TIME = 5;
    private static final int MSG_RESUME_NEXT_BUTTON = 6;
    private TextView tipTextView;
    private EditText verifyCodeEditText;
    private Button delVerifyButton;
    private Button verifyNextButton;
    private TitleBar mTitleBar;
    private TextView titleView;
    private TextView regetVerifyCodeTextView;
    /**
     * Created anew by each startTimer call and cancelled either by its own last tick or in
     * onDestroy.
     */
    private Timer regetVerifyCodetimer;
    private TextView help;
    private Handler mMsgHandler;
    private SMSReceiver mSMSReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_verifycode_page);
        mSMSReceiver = new SMSReceiver(this);
        registerReceiver(mSMSReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        // Created on the thread running onCreate, so the Timer thread's messages are handled where
        // views may be touched.
        mMsgHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_UPDATE_TIME:
                        updateTime(msg.arg1);
                        break;
                    case MSG_RESUME_NEXT_BUTTON:
                        enableRegetVerifyCode();
                        break;
                }
            }
        };
        // findViews must run before setListeners and initUI, which dereference the view fields it
        // assigns.
        initTitleBar();
        findViews();
        setListeners();
        initUI();
    }

    /**
     * Disables the re-request link, then ticks once a second after a one-second delay. count
     * starts at 60 and is decremented first, so the label shows 59 down to 0. On the 61st tick
     * count reaches -1, the link is re-enabled, and both the task and the Timer are cancelled.
     */
    protected void startTimer() {
        regetVerifyCodeTextView.setClickable(false);
        regetVerifyCodetimer = new Timer();
        regetVerifyCodetimer.schedule(new TimerTask() {
            int count = 60;

            @Override
            public void run() {
                count--;
                if (count != -1) {
                    sendMessage(MSG_UPDATE_TIME, count);
                } else {
                    sendMessage(MSG_RESUME_NEXT_BUTTON);
                    // Cancelling the task and the Timer together stops further ticks and ends the
                    // Timer's background thread.
                    this.cancel();
                    regetVerifyCodetimer.cancel();
                }
            }
        }, 1000, 1000);
    }

    private void initUI() {
        // The next button starts disabled and is enabled only by the TextWatcher once at least 4
        // characters are entered.
        verifyNextButton.setClickable(false);
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(verifyCodeEditText, 0);
    }

    private void setListeners() {
        verifyCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    delVerifyButton.setVisibility(View.VISIBLE);
                    if (s.length() >= 4) {
                        verifyNextButton.setClickable(true);
                        verifyNextButton.setBackgroundResource(R.drawable.redbtn_register);
                        verifyNextButton.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        verifyNextButton.setBackgroundResource(R.drawable.button_dis);
                        verifyNextButton.setTextColor(getResources().getColor(
                                R.color.gray));
                        verifyNextButton.setClickable(false);
                    }
                } else {
                    delVerifyButton.setVisibility(View.GONE);
                    verifyNextButton.setBackgroundResource(R.drawable.button_dis);
                    verifyNextButton.setTextColor(getResources().getColor(
                            R.color.gray));
                    verifyNextButton.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        help.setOnClickListener(this);

    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        // Keeps the title TextView that setTitle returns, so that setTitleText can change it
        // later.
        titleView = mTitleBar.setTitle(R.string.retrieve_input_verify_code);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTitlteBackClick();
            }
        });
    }

    private void findViews() {
        tipTextView = (TextView) findViewById(R.id.verify_code_tip_tv);
        verifyCodeEditText = (EditText) findViewById(R.id.verify_code_et);
        delVerifyButton = (Button) findViewById(R.id.del_verify_bt);
        verifyNextButton = (Button) findViewById(R.id.next_btn);
        regetVerifyCodeTextView = (TextView) findViewById(R.id.reget_verify_code_tv);
        help = (TextView) findViewById(R.id.help);
    }

    /**
     * Called through SMSReceiver.AutoFill with the code taken from an SMS. Setting the text
     * triggers the TextWatcher, so a code of 4 or more characters enables the next button, and the
     * cursor is placed at the end.
     */
    @Override
    public void fill(String str) {
        verifyCodeEditText.setText(str);
        verifyCodeEditText.setSelection(str.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                verifyNextButtonPressed();
                break;
            case R.id.del_verify_bt:
                delVerifyButtonPressed();
                break;
            case R.id.reget_verify_code_tv:
                onRegetVerifyCodePressed();
                break;
        }
    }

    private void delVerifyButtonPressed() {
        verifyCodeEditText.setText("");
    }

    private void verifyNextButtonPressed() {
        String verifyCode = verifyCodeEditText.getText().toString();
        // Checks the length again because onClick can be called directly, whatever the button's
        // clickable state.
        if (verifyCode.length() < 4) {
            showToast(R.string.verify_sms_code_must_4);
        } else {
            onNextClick();
        }
    }

    /**
     * Asks for confirmation before a new code is requested. The "wait" button only closes the
     * dialog. The "reacquire" button closes it, checks the network and calls the subclass's
     * regetVerifyCode only when a network is available.
     */
    private void onRegetVerifyCodePressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.retrieve_reget_sms_dialog_content));
        builder.setPositiveButton(getString(R.string.wait), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses only while the activity is not finishing, because the dialog belongs
                // to its window.
                if (!isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.reacquire), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
                if (!ConnectionDetector.isNetworkAvailable(BaseVerifyActivity.this)) {
                    showToast(R.string.hardware_fail_network_exception);
                    return;
                }
                regetVerifyCode();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Both overloads skip sending when the Handler is null. They can be called from the Timer
     * thread because sendMessage only queues the message.
     */
    private void sendMessage(int msgCode) {
        if (mMsgHandler != null) {
            Message msg = mMsgHandler.obtainMessage();
            msg.what = msgCode;
            mMsgHandler.sendMessage(msg);
        }
    }

    /**
     * arg1 carries the remaining seconds from the countdown.
     */
    private void sendMessage(int msgCode, int arg1) {
        if (mMsgHandler != null) {
            Message msg = mMsgHandler.obtainMessage();
            msg.what = msgCode;
            msg.arg1 = arg1;
            mMsgHandler.sendMessage(msg);
        }
    }

    protected void setTip(CharSequence s) {
        tipTextView.setText(s);
    }

    protected void setTitleText(String value) {
        titleView.setText(value);
    }

    protected TitleBar getTitleBar() {
        return mTitleBar;
    }

    protected void setTitleText(int resId) {
        titleView.setText(resId);
    }

    protected void setNext(int resId) {
        verifyNextButton.setText(resId);
    }

    protected String getVerifyCode() {
        return verifyCodeEditText.getText().toString();
    }

    /**
     * Shows the remaining seconds in grey after the label, for example "label（42）", wrapped in
     * full-width brackets.
     */
    private void updateTime(int time) {
        regetVerifyCodeTextView.setTextColor(Color.GRAY);
        regetVerifyCodeTextView.setText(getString(R.string.register_reget_verify_code) + "（" + time + "）");
    }

    /**
     * Also runs when the countdown finishes. It restores clickability, which startTimer removed,
     * and the normal colour and label.
     */
    protected void enableRegetVerifyCode() {
        regetVerifyCodeTextView.setClickable(true);
        regetVerifyCodeTextView.setTextColor(getResources().getColor(R.color.c1));
        regetVerifyCodeTextView.setText(getString(R.string.register_reget_verify_code));
    }

    /**
     * Called by the next button only once the entered code has at least 4 characters.
     */
    public abstract void onNextClick();

    protected abstract void onTitlteBackClick();

    /**
     * Called from the re-request dialog only when a network is available. Implementations are
     * expected to call startTimer once the code has been sent.
     */
    public abstract void regetVerifyCode();

    @Override
    protected void onDestroy() {
        // Cancelling here stops the Timer thread from posting updates to views after the activity
        // is destroyed.
        if (regetVerifyCodetimer != null) {
            regetVerifyCodetimer.cancel();
            regetVerifyCodetimer = null;
        }
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mSMSReceiver);
    }
}
