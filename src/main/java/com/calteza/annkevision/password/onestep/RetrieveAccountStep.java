/*
 * Implements the account-entry step of password retrieval. The verify button is enabled only once
 * the typed text has at least USER_NAME_MIN_LENGTH characters. Pressing it normalises the text
 * with PhoneNoUtil.getRealNo and requests a reset SMS on a background thread. That thread stores
 * the returned phone number in retrunPhoneNumber before posting a success message, so the
 * UI-thread handler can read it. On success, the handler opens RetrieveVerifyAccountStep with the
 * account, the phone number and the OAuth extra; on failure, it shows a toast that depends on the
 * error code.
 */
package com.calteza.annkevision.password.onestep;

import android.content.Context;
import android.content.Intent;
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
import com.videogo.main.RootActivity;
import com.videogo.register.onestep.OneStepRegisterHttpCtrl;
import com.videogo.register.onestep.PhoneNoUtil;
import com.videogo.restful.bean.resp.RetrievePwdRespInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalInfo;
import com.videogo.util.ValidateUtil;
import com.videogo.widget.WaitDialog;

/**
 * 验证账号页面
 */
public class RetrieveAccountStep extends RootActivity implements View.OnClickListener {
    /**
     * Log tag
     */
    private static final String TAG = RetrieveAccountStep.class.getSimpleName();

    /**
     * MSG_OBTAIN_IDENTIFY_CODE_FAIL
     */
    protected static final int MSG_OBTAIN_IDENTIFY_CODE_FAIL = 3;
    /**
     * MSG_OBTAIN_IDENTIFY_CODE_SUCCESS
     */
    protected static final int MSG_OBTAIN_IDENTIFY_CODE_SUCCESS = 4;


    /**
     * 返回键
     */
    private Button backButton;
    /**
     * 输入账号编辑框
     */
    private EditText accountEditText;
    /**
     * 删除账号按钮
     */
    private Button delAccountButton;
    /**
     * 验证按钮
     */

    private Button verifyButton;
    /**
     * Non-cancelable, so the user cannot dismiss it while a request runs. Only the two result
     * handlers dismiss it.
     */
    private WaitDialog mWaitDlg;
    private MyHandler mMsgHandler = null;
    /**
     * Written by the worker thread and read on the UI thread only after the success message
     * arrives, so the handler sees the value from the request that just finished.
     */
    private String retrunPhoneNumber = null;

    /**
     * Starts as "" so initUI can test it with TextUtils.isEmpty, and a missing extras bundle just
     * leaves the field blank.
     */
    private String account = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retrieve_new_account);

        // 登记当前页面
        CustomApplication app = (CustomApplication) this.getApplication();
        app.addSingleActivity(this.getLocalClassName(), this);

        // Created before anything can start the worker thread, so sendMessage finds a non-null
        // handler.
        mMsgHandler = new MyHandler();
        getData();
        findViews();
        setListeners();
        initUI();
    }

    private void getData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A REBACK_TYPE of REBACK fills the account from BACK_ACCOUT_KEY. Any other value,
            // including the default 0, uses the saved user name, but only when no OAuth value is
            // stored.
            int type = bundle.getInt(RetrieveConstant.REBACK_TYPE, 0);
            if (type == RetrieveConstant.REBACK)
                account = bundle.getString(RetrieveConstant.BACK_ACCOUT_KEY);
            else {
                if (TextUtils.isEmpty(LocalInfo.getInstance().getOAuth())) {
                    account = LocalInfo.getInstance().getUserName();
                }
            }
        }
    }

    /**
     * 主要用于close时候，退出动画的使用 {@inheritDoc}
     */
    @Override
    public void finish() {
        // Hides the keyboard and sets the exit animation. The override has to come right after
        // super.finish() for the fade-down exit to replace the default transition.
        super.finish();
        //当关闭窗口时，隐藏软键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(accountEditText
                .getWindowToken(), 0);
        overridePendingTransition(0, R.anim.fade_down);
    }

    /**
     * 初始化view
     */
    private void findViews() {
        backButton = (Button) findViewById(R.id.back_btn);
        accountEditText = (EditText) findViewById(R.id.account_et);
        delAccountButton = (Button) findViewById(R.id.del_account_bt);
        verifyButton = (Button) findViewById(R.id.retrieve_verify_btn);

        mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDlg.setCancelable(false);

    }


    /**
     * 注册点击监听器
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        // 编辑框监听
        accountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String account = s.toString();
                if (!TextUtils.isEmpty(account)) {
                    delAccountButton.setVisibility(View.VISIBLE);
                    // Uses the raw displayed length; with a minimum of 4, for example, "abc" keeps
                    // the button disabled and "abcd" enables it.
                    if (account.length() < RetrieveConstant.USER_NAME_MIN_LENGTH) {
                        verifyButton.setBackgroundResource(R.drawable.button_dis);
                        verifyButton.setTextColor(getResources().getColor(R.color.gray_text));
                        verifyButton.setClickable(false);
                    } else {
                        verifyButton.setClickable(true);
                        verifyButton.setBackgroundResource(R.drawable.redbtn_register);
                        verifyButton.setTextColor(getResources().getColor(R.color.white));
                    }
                } else {
                    delAccountButton.setVisibility(View.GONE);
                    verifyButton.setBackgroundResource(R.drawable.button_dis);
                    verifyButton.setTextColor(getResources().getColor(R.color.gray_text));
                    verifyButton.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        delAccountButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
    }

    /**
     * 初始化界面
     */
    private void initUI() {
        // Runs after setListeners, so setText on a prefilled account fires the watcher, which
        // enables the button again if the text is long enough.
        verifyButton.setClickable(false);
        if (!TextUtils.isEmpty(account)) {
            accountEditText.setText(account);
            accountEditText.setSelection(account.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.del_account_bt:
                onDelAccountPressed();
                break;
            case R.id.retrieve_verify_btn:
                onVerifyPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 删除账号
     */
    private void onDelAccountPressed() {
        accountEditText.setText("");
    }

    /**
     * 点击下一步按钮
     */
    private void onVerifyPressed() {
        String displayAccount = accountEditText.getText()
                .toString();

        // Validation and the request use the normalised number, while the length check in the
        // watcher uses the displayed text.
        String realAccount = PhoneNoUtil.getRealNo(displayAccount);

        // 校验账号
        if (!checkAccout(realAccount)) {
            accountReqFocus();
        } else {
            mWaitDlg.show();
            getSmsVerifyCode();
        }
    }

    /**
     * 处理获取验证码成功
     */
    private void handleObtainVerifyCodeSuccess() {
        mWaitDlg.dismiss();

        // The account is recomputed from the edit box instead of being carried over from the
        // request. This screen is not finished, so Back returns to it.
        Intent intent = new Intent(this, RetrieveVerifyAccountStep.class);
        String displayAccount = accountEditText.getText().toString();
        String realAccount = PhoneNoUtil.getRealNo(displayAccount);
        intent.putExtra(RetrieveConstant.ACCOUNT_KEY, realAccount);
        intent.putExtra(RetrieveConstant.RETURN_PHONE_NUMBER, retrunPhoneNumber);
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 处理获取验证码失败
     *
     * @param errCode 错误码
     */
    private void handleObtainVerifyCodeFail(int errCode) {

        mWaitDlg.dismiss();
        // Some cases put focus back on the account field so it can be corrected, while the others
        // only show a toast.
        switch (errCode) {
            case 101019:
                showToast(R.string.register_user_name_exist, errCode);
                accountReqFocus();
                break;
            case 101008:
                showToast(R.string.register_phone_illeagel);
                accountReqFocus();
                break;
            case 101020:
                // 1个手机号每天只能获取一次
                showToast(R.string.register_get_only_once);
                accountReqFocus();
                break;
            case 101011:
                showToast(R.string.verify_code_incorret, errCode);
                break;
            case 101013:
                // The message depends on the current input: text containing "@" gets the
                // sub-account text, all-digit input such as "12345" gets the phone text, and
                // anything else gets the user-name text.
                if (accountEditText.getText().toString().contains("@")) {
                    showToast(R.string.user_sub_not_exist);
                } else {
                    if (ValidateUtil.isAllDigit(accountEditText.getText().toString())) {
                        showToast(R.string.user_phone_not_exist, errCode);
                    } else {
                        showToast(R.string.user_name_not_exist, errCode);
                    }
                }
                accountReqFocus();
                break;
            case 101021:
                showToast(R.string.register_para_exception, errCode);
                break;

            case 101027:
                showToast(R.string.user_name_is_subaccount, errCode);
                accountReqFocus();
                break;
            case 101060:
                showToast(R.string.retrieve_account_not_bind_phone);
                break;
            case 101009:
                showToast(R.string.phone_number_not_match_user_name);
                accountReqFocus();
                break;

            case 99991:
                showToast(R.string.retrive_password_check_network, errCode);
                break;

            default:
                showToast(R.string.register_get_verify_code_fail, errCode);
                break;
        }
    }

    /**
     * 校验账号
     *
     * @param account 账号
     * @return 验证结果
     */
    private boolean checkAccout(String account) {
        boolean result = true;
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.register_user_name_is_null);
            result = false;
        }

        return result;
    }

    /**
     * 请求账号编辑框获取焦点
     */
    private void accountReqFocus() {
        accountEditText.requestFocus();
        // Setting the selection to its own end collapses any selected range to a cursor at that
        // point.
        accountEditText.setSelection(accountEditText.getSelectionEnd());
    }

    /**
     * 获取短信验证码
     */
    private void getSmsVerifyCode() {

        // The thread name helps identify it in thread dumps. The edit text is read on this worker
        // thread rather than being passed in.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("Retrieve Get SMS Thread");
                try {
                    String realAccount = PhoneNoUtil.getRealNo(accountEditText.getText().toString());
                    RetrievePwdRespInfo result = OneStepRegisterHttpCtrl.getInstance()
                            .getSmsForResetPwd(realAccount);
                    // A null response still counts as success and forwards a null phone number to
                    // the next step.
                    retrunPhoneNumber = result != null ? result.getPhoneNumber() : null;
                    sendMessage(MSG_OBTAIN_IDENTIFY_CODE_SUCCESS);
                } catch (VideoGoNetSDKException e) {
                    sendMessage(MSG_OBTAIN_IDENTIFY_CODE_FAIL, e.getErrorCode());
                }
            }
        }).start();
    }

    /**
     * The one-argument form is used for success, and the two-argument form below carries the error
     * code in arg1 for failure.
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
     * 短信验证码Handler
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_OBTAIN_IDENTIFY_CODE_SUCCESS:
                    handleObtainVerifyCodeSuccess();
                    break;

                case MSG_OBTAIN_IDENTIFY_CODE_FAIL:
                    handleObtainVerifyCodeFail(msg.arg1);
                    break;

                default:
                    break;
            }
        }
    }
}
