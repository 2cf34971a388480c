/*
 * Collects an area code and a phone number and enables the verify button only for a non-empty
 * number with the agreement box checked. On verify, it requests an SMS code on a background thread
 * and moves to RegisterVerifyStep when the request succeeds. onCreate reads the areaItem and
 * back_phone_no_key extras, binds views, wires listeners and pre-fills the number, in that order.
 * The request thread reports through MyHandler, which closes the wait dialog and then routes to
 * the success or error path. Picking an area opens AreaSelectActivity; onActivityResult writes the
 * chosen telephone code into the code field and into areaItem.
 */
package com.calteza.annkevision.register.onestep;

import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.accountmgt.AreaSelectActivity;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.register.RegisterDealActivity;
import com.videogo.main.RootActivity;
import com.videogo.register.onestep.OneStepRegisterHttpCtrl;
import com.videogo.register.onestep.PhoneNoUtil;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;
import com.videogo.widget.WaitDialog;

/*******************************
 * <p>
 * 手机号注册步骤
 * </p>
 *******************************
 */
public class RegisterPhoneStep extends RootActivity implements View.OnClickListener {
    /**
     * Tag for the debug log of the normalized number in the text watcher.
     */
    private static final String TAG = "RegisterPhoneStep";
    /**
     * 获取验证码成功
     */
    protected static final int MSG_GET_SMS_CODE_SUCCESS = 1;
    /**
     * 获取验证码失败
     */
    protected static final int MSG_GET_SMS_CODE_FAIL = 2;
    /**
     * 获取区号请求
     */
    private static final int TEL_CODE_REQUEST = 1;
    /**
     * Not cancelable, so it stays up until MyHandler dismisses it on the first message from the
     * request thread.
     */
    private WaitDialog mWaitDlg = null;

    private EditText mPhoneEt;
    private TextView mCodeBtn;
    private Button verifyButton;
    private CheckBox agreeCheckBox;
    private TextView dealTextView;
    private EditText mCodeEt;

    private Button delPhoneButton;
    private Button backButton;
    // 主线程handler，用来处理消息
    private MyHandler mMsgHandler = null;
    /**
     * Becomes null if the bundle exists but has no such key; initUI tests with TextUtils.isEmpty,
     * which accepts null.
     */
    private String backPhoneNo = "";
    /**
     * May be null; then the code field is not pre-filled and later area picks are not copied into
     * it, though the field itself still updates.
     */
    private AreaItem areaItem = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so findViews can pre-fill the area code from it.
        areaItem = (AreaItem) getIntent().getSerializableExtra("areaItem");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_new_phone);
        ((CustomApplication) getApplication()).addSingleActivity(getLocalClassName(), this);
        mMsgHandler = new MyHandler();
        getData();
        findViews();
        setListeners();
        initUI();
    }

    @Override
    public void finish() {
        super.finish();
        // Uses mPhoneEt's window token to hide the keyboard, so this relies on findViews having
        // run.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPhoneEt.getWindowToken(), 0);
        // No enter animation; the closing screen leaves with fade_down.
        overridePendingTransition(0, R.anim.fade_down);
    }

    private void getData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            backPhoneNo = bundle.getString("back_phone_no_key");
        }
    }

    // 初始化页面控件
    private void findViews() {
        backButton = (Button) findViewById(R.id.back_btn);

        mPhoneEt = (EditText) findViewById(R.id.tel_no_et);

        delPhoneButton = (Button) findViewById(R.id.del_phone_bt);

        verifyButton = (Button) findViewById(R.id.register_verify_btn);

        agreeCheckBox = (CheckBox) findViewById(R.id.agree_deal_cb);
        dealTextView = (TextView) findViewById(R.id.view_deal);

        mCodeEt = (EditText) findViewById(R.id.tel_code_et);
        if (areaItem != null) {
            mCodeEt.setText(areaItem.getTelephoneCode());
            mCodeEt.setSelection(areaItem.getTelephoneCode().length());
        }
        mCodeBtn = (TextView) findViewById(R.id.tel_code_btn);

        mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDlg.setCancelable(false);
    }

    // 为页面控件设置监听器
    private void setListeners() {
        mPhoneEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputNo = s.toString();
                // Empty text hides the clear button and disables verify, then returns before any
                // normalization.
                if (!TextUtils.isEmpty(inputNo)) {/* 显示清除按钮 */
                    delPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    delPhoneButton.setVisibility(View.GONE);
                    verifyButton.setBackgroundResource(R.drawable.button_dis);
                    verifyButton.setTextColor(getResources().getColor(R.color.gray_text));
                    verifyButton.setClickable(false);
                    return;
                }
                // Any non-empty normalized number enables verify here when the box is checked;
                // onAgreeDealPressed also requires exactly 11 characters.
                String real = PhoneNoUtil.getRealNo(inputNo);
                LogUtil.debugLog(TAG, "real:" + real + " len:" + real.length());
                if (!TextUtils.isEmpty(real)) {/* 已同意协议且号码非空即可以获取验证码 */
                    if (agreeCheckBox.isChecked()) {
                        verifyButton.setClickable(true);
                        verifyButton.setBackgroundResource(R.drawable.redbtn_register);
                        verifyButton.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        verifyButton.setBackgroundResource(R.drawable.button_dis);
                        verifyButton.setTextColor(getResources().getColor(R.color.gray_text));
                        verifyButton.setClickable(false);
                    }
                } else {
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
        // Every clickable control goes through the single onClick switch below.
        delPhoneButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        verifyButton.setOnClickListener(this);
        agreeCheckBox.setOnClickListener(this);
        dealTextView.setOnClickListener(this);
        mCodeBtn.setOnClickListener(this);
    }

    private void initUI() {
        // Verify starts disabled; setting backPhoneNo below fires the text watcher, which can
        // enable it at once.
        verifyButton.setClickable(false);
        if (!TextUtils.isEmpty(backPhoneNo)) {
            mPhoneEt.setText(backPhoneNo);
        }
    }

    /**
     * 处理页面控件点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tel_code_btn:
                // The picker gets REGIONNUM_REQUEST as an extra, while its result comes back under
                // TEL_CODE_REQUEST.
                Intent intent = new Intent(this, AreaSelectActivity.class);
                intent.putExtra("requestCode", AreaSelectActivity.REGIONNUM_REQUEST);
                startActivityForResult(intent, TEL_CODE_REQUEST);
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.del_phone_bt:
                onDelPhonePressed();
                break;
            case R.id.register_verify_btn:
                onVerifyPressed();
                break;
            case R.id.agree_deal_cb:
                onAgreeDealPressed();
                break;
            case R.id.view_deal:
                forwatdDealActivity();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TEL_CODE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // With RESULT_OK the returned Intent is expected to carry an areaItem; a null
                    // item leaves the field unchanged.
                    AreaItem item = (AreaItem) data.getSerializableExtra("areaItem");
                    if (item != null) {
                        mCodeEt.setText(item.getTelephoneCode());
                        mCodeEt.setSelection(item.getTelephoneCode().length());
                        // Keeps the areaItem forwarded to RegisterVerifyStep in step with the code
                        // shown in the field.
                        if (areaItem != null) {
                            areaItem.setTelephoneCode(item.getTelephoneCode());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void onAgreeDealPressed() {
        // A CheckBox toggles before its click listener runs, so isChecked already gives the new
        // state.
        if (!agreeCheckBox.isChecked()) {
            verifyButton.setBackgroundResource(R.drawable.button_dis);
            verifyButton.setTextColor(getResources().getColor(R.color.gray_text));
            verifyButton.setClickable(false);
        } else {/* 检查手机号是否满足11位数字的条件 */
            String inputNo = mPhoneEt.getText().toString();
            if (!TextUtils.isEmpty(inputNo)) {
                String real = PhoneNoUtil.getRealNo(inputNo);
                // A normalized number of 11 characters enables verify; 10 or 12 characters leave
                // the button as it was.
                if (!TextUtils.isEmpty(real) && real.length() == 11) {
                    verifyButton.setClickable(true);
                    verifyButton.setBackgroundResource(R.drawable.redbtn_register);
                    verifyButton.setTextColor(getResources().getColor(R.color.white));
                }
            }
        }
    }


    /**
     * 单击右上角按钮，清除手机号
     */
    private void onDelPhonePressed() {
        // Clearing fires the text watcher's empty branch, which hides this button and disables
        // verify.
        mPhoneEt.setText("");
    }

    private void onVerifyPressed() {
        // Checked again on press, and a toast is shown instead of sending a request.
        if (!agreeCheckBox.isChecked()) {
            showToast(R.string.register_must_agree);
            return;
        }

        mWaitDlg.show();
        getSmsVerifyCode();
    }

    /**
     * @Description: 查看注册协议
     */
    private void forwatdDealActivity() {
        Intent intent = new Intent(this, RegisterDealActivity.class);
        startActivity(intent);
    }

    /**
     * @Description: 获取短信验证码
     */
    private void getSmsVerifyCode() {
        String displayPhone;
        String phoneNo, area;
        displayPhone = mPhoneEt.getText().toString();
        // The number is normalized, while the area code is taken exactly as typed.
        phoneNo = PhoneNoUtil.getRealNo(displayPhone);

        area = mCodeEt.getText().toString();

        final String finalPhone = phoneNo;
        final String areaCode = area;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("GetphoneVerifyCode Thread");
                try {
                    // The request string is the area code text followed directly by the normalized
                    // number.
                    boolean ret = OneStepRegisterHttpCtrl.getInstance().getSmsCode(areaCode+finalPhone);
                    // A false result is reported as a failure, so the wait dialog is dismissed.
                    if (ret) {
                        sendMessage(MSG_GET_SMS_CODE_SUCCESS);
                    } else {
                        // This sends no error code, so arg1 stays 0 and handleObtainVerifyCodeFail
                        // shows the generic message with 0.
                        sendMessage(MSG_GET_SMS_CODE_FAIL);
                    }
                } catch (VideoGoNetSDKException e) {
                    // The server error code rides in arg1 for handleObtainVerifyCodeFail.
                    sendMessage(MSG_GET_SMS_CODE_FAIL, e.getErrorCode());
                }
            }
        }).start();
    }

    /**
     * obtainMessage reuses a pooled Message, whose unset fields are 0.
     */
    private void sendMessage(int msgCode) {
        if (mMsgHandler != null) {
            Message msg = mMsgHandler.obtainMessage();
            msg.what = msgCode;
            mMsgHandler.sendMessage(msg);
        }
    }

    private void sendMessage(int msgCode, int errCode) {
        if (mMsgHandler != null) {
            Message msg = mMsgHandler.obtainMessage();
            msg.what = msgCode;
            msg.arg1 = errCode;
            mMsgHandler.sendMessage(msg);
        }
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed before the switch, so any message, even one with an unknown code, closes
            // the wait dialog.
            mWaitDlg.dismiss();
            switch (msg.what) {
                case MSG_GET_SMS_CODE_SUCCESS:// 获取手机验证码成功
                    handleObtainVerifyCodeSuccess();
                    break;
                case MSG_GET_SMS_CODE_FAIL:
                    handleObtainVerifyCodeFail(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @Description: 获取验证码成功，进入验证步骤
     */
    private void handleObtainVerifyCodeSuccess() {

        Intent intent = new Intent(this, RegisterVerifyStep.class);
        // Passes the text as displayed, not the normalized number used for the request.
        intent.putExtra("phone_no_key", mPhoneEt.getText().toString());
        // Forwards the token extra unchanged down the registration chain;
        // RegisterSuccessWelcomeActivity reads the same key.
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        intent.putExtra("areaItem", areaItem);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * @Description: 处理获取验证码错误情况
     */
    private void handleObtainVerifyCodeFail(int err) {
        // Each listed code gets its own message, and three of them also return focus to the phone
        // field; any other code, including 0 from a false result, shows the generic text with the
        // code.
        switch (err) {
            case 101006:
                showToast(R.string.register_phone_used);
                phoneEditReq();
                break;
            case 101008:
                showToast(R.string.register_phone_illeagel);
                phoneEditReq();
                break;
            case 101009:
                showToast(R.string.phone_number_not_match_user_name);
                break;
            case 101011:
                showToast(R.string.verify_code_incorret);
                break;
            case 101019:
                showToast(R.string.register_user_name_exist);
                break;
            case 101020:
                showToast(R.string.register_get_only_once);
                phoneEditReq();
                break;
            case 101021:
                showToast(R.string.register_para_exception);
                break;
            default:
                showToast(R.string.register_get_verify_code_fail, err);
                break;
        }
    }

    private void phoneEditReq() {
        mPhoneEt.requestFocus();
        // Moving the selection to its own end collapses any highlighted range into a cursor.
        mPhoneEt.setSelection(mPhoneEt.getSelectionEnd());
    }

    @Override
    public void onBackPressed() {
        // Only delegates, so back simply closes this screen through the overridden finish.
        super.onBackPressed();
    }
}
