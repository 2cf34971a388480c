/*
 * Lets the user set a new password after a retrieval step, using the account and SMS code passed
 * in the launching intent's extras. onCreate reads the extras, binds views, wires listeners and
 * applies the initial masking state. A text watcher enables the complete button at six or more
 * characters. onCompletePressed validates the input, checks the network, shows a wait dialog and
 * calls resetPsw on a worker thread. The result is posted to MyHandler on the main thread, where
 * success stores the credentials and opens the welcome screen, and failure shows a toast chosen by
 * error code.
 */
package com.calteza.annkevision.password.onestep;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.password.RetrieveSuccessWelcomeActivity;
import com.videogo.main.RootActivity;
import com.videogo.register.onestep.OneStepRegisterHttpCtrl;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.util.ValidateUtil;
import com.videogo.widget.WaitDialog;

/**
 * 找回密码 设置新密码界面
 */

public class RetrieveSetPasswd extends RootActivity implements View.OnClickListener {

    private static final String TAG = "RetrieveSetPasswd";
    private Button backButton;
    private EditText passwdEditText;
    private Button delPasswdButton;
    private Button disButton;
    private Button completeButton;
    /**
     * True means the password is masked; onDisPressed flips it, and initUI applies the starting
     * value.
     */
    private boolean isHiddle = true;
    private WaitDialog mWaitDialog = null;
    /**
     * Created in onCreate before any worker thread can post to it; both sendMessage overloads skip
     * posting while it is null.
     */
    private MyHandler mMsgHandler = null;
    private View divideView;
    private String account;
    private String smsCode;
    /**
     * Written on the UI thread before the worker thread starts, then read by that thread for
     * resetPsw and by saveUserData after success.
     */
    private String newPasswd;

    /** 更新密码成功 */
    private static final int MSG_UPDATE_PSW_SUCCESS = 0;
    /** 更新密码失败 */
    private static final int MSG_UPDATE_PSW_FAIL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setWindowSecure(getWindow());
        setContentView(R.layout.retrieve_new_set_passwd);
        ((CustomApplication) getApplication()).addSingleActivity(this.getLocalClassName(), this);

        // Order matters: extras are read first, findViews must fill the view fields before
        // setListener and initUI use them, and initUI runs after setListener so its
        // setClickable(false) is not undone by setOnClickListener, which makes a view clickable.
        mMsgHandler = new MyHandler();
        getData();
        findViews();
        setListener();
        initUI();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Without extras, account and smsCode stay null and are passed to resetPsw unchanged.
     */
    private void getData() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            account = b.getString("account_key");
            smsCode = b.getString("verify_code_key");
        }
    }

    private void findViews() {
        backButton = (Button) findViewById(R.id.back_btn);
        passwdEditText = (EditText) findViewById(R.id.passwd_et);
        delPasswdButton = (Button) findViewById(R.id.del_passwd_bt);
        divideView = findViewById(R.id.divide_view);
        disButton = (Button) findViewById(R.id.dis_bt);
        completeButton = (Button) findViewById(R.id.retrieve_complete_btn);
        // Not cancelable, so it stays up for the whole request; only the two handleUpdatePsw
        // methods dismiss it.
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setCancelable(false);
    }

    private void setListener() {
        backButton.setOnClickListener(this);
        passwdEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only length is checked here; content rules live in checkPwd. For example,
                // "abc12" shows the delete button but leaves complete disabled, "abc123" enables
                // it, and clearing the field hides the delete button and divider again.
                if (!TextUtils.isEmpty(s)) {
                    delPasswdButton.setVisibility(View.VISIBLE);
                    divideView.setVisibility(View.VISIBLE);
                    int lenth = s.length();
                    if (lenth >= 6) {
                        completeButton.setClickable(true);
                        completeButton.setBackgroundResource(R.drawable.redbtn_register);
                        completeButton.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        completeButton.setBackgroundResource(R.drawable.button_dis);
                        completeButton.setTextColor(getResources().getColor(R.color.gray_text));
                        completeButton.setClickable(false);
                    }
                } else {
                    delPasswdButton.setVisibility(View.GONE);
                    divideView.setVisibility(View.GONE);
                    completeButton.setBackgroundResource(R.drawable.button_dis);
                    completeButton.setTextColor(getResources().getColor(R.color.gray_text));
                    completeButton.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        delPasswdButton.setOnClickListener(this);
        disButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
    }

    private void initUI() {
        if (isHiddle) {
            disButton.setBackgroundResource(R.drawable.hidden);
            passwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            disButton.setBackgroundResource(R.drawable.display);
            passwdEditText.setTransformationMethod(SingleLineTransformationMethod.getInstance());
        }
        // The complete button starts disabled until the watcher sees at least six characters.
        completeButton.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.dis_bt:
                HikStat.onEvent(this, HikAction.ACTION_Login_password_show);
                onDisPressed();
                break;
            case R.id.del_passwd_bt:
                onDelPasswdPressed();
                break;
            case R.id.retrieve_complete_btn:
                onCompletePressed();

            default:
                break;
        }

    }

    private void onDelPasswdPressed() {
        passwdEditText.setText("");
    }

    private void onDisPressed() {
        if (isHiddle) {
            isHiddle = false;
            disButton.setBackgroundResource(R.drawable.display);
            passwdEditText.setTransformationMethod(SingleLineTransformationMethod.getInstance());
        } else {
            isHiddle = true;
            disButton.setBackgroundResource(R.drawable.hidden);
            passwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor at the end of the text after the transformation method changes.
        passwdEditText.setSelection(passwdEditText.getText().length());
    }

    private void onCompletePressed() {
        newPasswd = passwdEditText.getText().toString();

        // checkPwd shows its own toast on failure, so this branch only refocuses the field.
        if (!checkPwd(newPasswd)) {
            newPwdReqFocus();
            return;
        }
        // Checked before the dialog is shown, so this early return leaves no dialog to dismiss.
        if (!ValidateUtil.detectorNetwork(this)) {
            showToast(R.string.update_fail_network_exception);
            return;
        }

        mWaitDialog.show();
        // The request runs off the main thread, and its outcome reaches the UI only through
        // mMsgHandler. That handler was built with the no-argument constructor on the main thread,
        // so it handles messages there.
        new Thread() {
            @Override
            public void run() {
                try {
                    boolean ret = OneStepRegisterHttpCtrl.getInstance().resetPsw(account, smsCode, newPasswd);

                    if (ret) {
                        sendMessage(MSG_UPDATE_PSW_SUCCESS);
                    } else {
                        sendMessage(MSG_UPDATE_PSW_FAIL);
                    }
                } catch (VideoGoNetSDKException e) {
                    LogUtil.errorLog(TAG, "modifyPassword-> modify password fail, error code:" + e.getErrorCode());
                    // Only the exception path carries a code. A plain false result sends arg1 as
                    // 0, which handleUpdatePswFail treats as an unknown error.
                    sendMessage(MSG_UPDATE_PSW_FAIL, e.getErrorCode());
                }
            }
        }.start();

    }

    private void sendMessage(int msgCode) {
        if (null != mMsgHandler) {
            Message msg = mMsgHandler.obtainMessage();
            msg.what = msgCode;
            mMsgHandler.sendMessage(msg);
        }
    }

    private void sendMessage(int msgCode, int errCode) {
        if (null != mMsgHandler) {
            Message msg = mMsgHandler.obtainMessage();
            msg.what = msgCode;
            msg.arg1 = errCode;
            mMsgHandler.sendMessage(msg);
        }
    }

    /**
     * An inner class, so its handling methods can touch the activity's dialog and fields; it
     * dispatches on msg.what and ignores other codes.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PSW_SUCCESS:
                    handleUpdatePswSuccess();
                    break;
                case MSG_UPDATE_PSW_FAIL:
                    handleUpdatePswFail(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Credentials are saved before the next screen starts. The OAuth extra is forwarded as it came
     * in, or as null if the launching intent lacked it, and this activity is not finished here.
     */
    private void handleUpdatePswSuccess() {
        saveUserData();
        mWaitDialog.dismiss();
        Intent intent = new Intent(this, RetrieveSuccessWelcomeActivity.class);
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        startActivity(intent);
    }

    private void handleUpdatePswFail(int errCode) {
        mWaitDialog.dismiss();
        // Codes 99999 and 99991 get specific messages. Every other code, including the 0 sent when
        // resetPsw returns false, gets the generic message and is logged.
        switch (errCode) {
            case 99999:
                showToast(R.string.update_fail_server_exception, errCode);
                break;
            case 99991:
                showToast(R.string.update_fail_network_exception, errCode);
                break;
            default:
                showToast(R.string.update_fail, errCode);

                LogUtil.errorLog(TAG, "handleModifyPswFail-> unkown error, errCode:" + errCode);
                break;
        }
    }

    private void saveUserData() {
        LocalInfo localInfo = LocalInfo.getInstance();
        // A null LocalInfo instance skips saving without error.
        if (null != localInfo) {
            localInfo.setUserName(account);
            localInfo.setPassword(newPasswd);
        }
    }

    /**
     * Rules are tested in order and the first failure picks the toast. "111111" passes the length
     * check but fails the same-character rule before the all-digit rule is reached, "abcdef" fails
     * as all letters, and "abc123" is valid.
     */
    private boolean checkPwd(String pwd) {
        boolean isPwdValid = false;
        if (TextUtils.isEmpty(pwd)) {
            showToast(R.string.password_is_null);
        } else if (pwd.length() < 6) {
            showToast(R.string.password_too_short);
        } else if (ValidateUtil.isPwdCharsAllSame(pwd)) {
            showToast(R.string.password_same_character);
        } else if (ValidateUtil.isAllDigit(pwd)) {
            showToast(R.string.pwd_all_digit);
        } else if (ValidateUtil.isAllLetter(pwd)) {
            showToast(R.string.pwd_all_letter);
        } else {
            isPwdValid = true;
        }
        return isPwdValid;
    }

    private void newPwdReqFocus() {
        passwdEditText.requestFocus();
        // Collapses any selection to its end so typing continues after it rather than replacing
        // selected text.
        passwdEditText.setSelection(passwdEditText.getSelectionEnd());
    }

}
