/*
 * Runs the first step of password recovery: the user enters an account, plus a region code for
 * phone-style logins, and asks for a verification code. onCreate sets the layout, binds the views,
 * reads the login type and user name from the launching intent, and then wires the click
 * listeners. The later steps need the views that binding fills, so this order matters. A tap on
 * the complete button checks the input and hands the combined account to
 * RetrievePwdStepOnePresenter, whose callbacks either show a failure toast or open
 * RetrievePwdStepTwo. The title-bar back button and the back key both open a dialog that can
 * return to the login screen.
 */
package com.calteza.annkevision.pre.password;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calteza.annkevision.R;
import com.calteza.annkevision.accountmgt.AreaSelectActivity;
import com.calteza.annkevision.login.LoginActivity;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.pre.BaseActivity;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.util.LocalInfo;
import com.videogo.util.ValidateUtil;
import com.videogo.widget.TitleBar;

public class RetrievePwdStepOne extends BaseActivity implements View.OnClickListener,
        RetrievePwdStepOneContract.View {

    /**
     * Intent extra key under which the account text goes to the next step; step three reads the
     * same key string as its user name.
     */
    private static final String PHONE_NO_KEY = "phone_no_key";
    /**
     * Request code for the region picker, matched again in onActivityResult.
     */
    private static final int AREA_REQUEST = 1;

    @Bind(R.id.user_name_et)
    EditText mAccoutEt;

    @Bind(R.id.complete_btn)
    Button mGetSmsVerifyCodeBtn;
    @Bind(R.id.regon_text)
    EditText regonText;
    private RetrievePwdStepOnePresenter mPresenter;
    /**
     * Login type taken from the intent. 2 is also the value when the extra is absent and means a
     * user-name account, while any other value shows the region row. Only 1 adds the region check
     * and forwards the region.
     */
    private int loginType;
    private String userName;
    @Bind(R.id.title_bar)
    TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((CustomApplication)getApplication()).addSingleActivity(getLocalClassName(), this);
        // The layout must be set before init, because ButterKnife.bind looks up the views in it.
        setContentView(R.layout.retrieve_pwd_step_one);
        init();
        // getData runs after init, so the hint and input type it sets replace the generic hint set
        // in init.
        getData();
        setListeners();
    }

    private void getData() {
        loginType = getIntent().getIntExtra("loginType", 2);
        userName = getIntent().getStringExtra("userName");
        mAccoutEt.setText(userName);

        if (loginType == 2) {
            findViewById(R.id.regon_layout).setVisibility(View.GONE);
            findViewById(R.id.regon_line).setVisibility(View.GONE);
            mAccoutEt.setHint(R.string.login_type_name_hint);
        } else {
            findViewById(R.id.regon_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.regon_line).setVisibility(View.VISIBLE);
            // Prefills the region code from the locally stored value.
            regonText.setText(LocalInfo.getInstance().getRegonText());
            mAccoutEt.setHint(R.string.login_type_phone_hint);
            mAccoutEt.setInputType(InputType.TYPE_CLASS_PHONE);
        }
    }

    private void setListeners() {
        mGetSmsVerifyCodeBtn.setOnClickListener(this);
        // The region-code button is not a bound field, so it is looked up directly; a tap on it
        // opens the area picker.
        findViewById(R.id.tel_code_btn).setOnClickListener(this);
    }

    private void init() {
        mPresenter = new RetrievePwdStepOnePresenter(this);

        ButterKnife.bind(this);

        mAccoutEt.setHint(R.string.username_or_email);
        //限制帐号UserName 的长度
        mAccoutEt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAbortDialog();
            }
        });
        // The right-hand title text is added with no listener and disabled, so it serves only as a
        // step label.
        mTitleBar.addRightTextButton(getText(R.string.first_step_of_three), null)
            .setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.complete_btn:
                forwardStepTwo();
                break;
            case R.id.tel_code_btn:
                Intent areaSelectIntent = new Intent(RetrievePwdStepOne.this, AreaSelectActivity.class);
                // Tells the picker which kind of selection is wanted; the result comes back to
                // onActivityResult under AREA_REQUEST.
                areaSelectIntent.putExtra("requestCode", AreaSelectActivity.REGIONNUM_REQUEST);
                startActivityForResult(areaSelectIntent, AREA_REQUEST);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from other requests, or a picker closed without RESULT_OK, leave the region
        // field unchanged.
        if (requestCode == AREA_REQUEST && resultCode == Activity.RESULT_OK) {
            AreaItem tmpItem = (AreaItem) data.getSerializableExtra("areaItem");
            if (null != tmpItem) {
                regonText.setText(tmpItem.getTelephoneCode());
                // Places the cursor after the new code; for code "44" the selection index is 2.
                regonText.setSelection(tmpItem.getTelephoneCode().length());
            }
        }
    }

    /**
     * Checks the form and starts the request. An empty account refocuses the account field, and
     * login type 1 with a blank region shows a toast. Otherwise the trimmed region and the raw
     * account are joined with no separator, so region "86" with account "13800000000" is sent as
     * "8613800000000".
     */
    private void forwardStepTwo() {
        String account = mAccoutEt.getText().toString();
        if (!checkAccout(account, false)) {
            accountReqFocus();
        } else {
            // Only type 1 needs a region; another non-2 type such as 3 shows the region row but
            // skips this check.
            if (loginType == 1 && TextUtils.isEmpty(regonText.getText().toString().trim())) {
                showToast(R.string.regon_not_empty);
            } else {
                mPresenter.getVercodeForReset(regonText.getText().toString().trim()+mAccoutEt.getText().toString(), null, null);
            }
        }
    }

    /**
     * Moves focus to the account field and collapses any selection to its end, leaving the cursor
     * after the selected text.
     */
    private void accountReqFocus() {
        mAccoutEt.requestFocus();
        mAccoutEt.setSelection(mAccoutEt.getSelectionEnd());
    }

    /**
     * 检查用户名
     */
    private boolean checkAccout(String account, boolean bRequestFocus) {
        // Only emptiness is checked, so an account made only of spaces passes.
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.register_user_name_is_null);
            return false;
        }
        return true;
    }

    @Override
    public void handleObtainVerifyCodeFail(int errCode) {
        // Turns the error code from the presenter into a message. Codes that concern the account
        // also move focus back to the account field; the network, verify-code and parameter codes
        // do not.
        switch (errCode) {
            case 99991:
                // 通信异常/服务器返回错误码
                showToast(R.string.retrive_password_check_network, errCode);
                break;
            case 101008:
                // 邮箱地址格式错误
                showToast(R.string.register_email_illeagel);
                accountReqFocus();
                break;
            case 101009:
                // 邮箱和帐号不匹配
                showToast(R.string.email_not_match_user_name);
                accountReqFocus();
                break;
            case 101011:
                // 验证码校验错误
                showToast(R.string.verify_code_incorret, errCode);
                break;
            case 101013:
                // 用户名/邮箱不存在
                if (ValidateUtil.isAllDigit(mAccoutEt.getText().toString())) {
                    showToast(R.string.user_phone_not_exist, errCode);
                } else {
                    showToast(R.string.user_name_not_exist, errCode);
                }
                accountReqFocus();
                break;
            case 101019:
                // 用户名/邮箱已存在
                showToast(R.string.register_user_name_exist, errCode);
                accountReqFocus();
                break;
            case 101020:
                // 邮箱验证码只能获取一次
                showToast(R.string.register_email_get_only_once);
                accountReqFocus();
                break;
            case 101021:
                // 参数异常

                showToast(R.string.register_para_exception, errCode);
                break;
            case 101027:
                showToast(R.string.user_name_is_subaccount, errCode);
                accountReqFocus();
                break;
            // Any code not listed falls back to a generic failure message.
            default:
                // 获取验证码失败
                showToast(R.string.register_get_verify_code_fail, errCode);
                break;
        }
    }

    @Override
    public void handleObtainVerifyCodeSuccess() {
        Intent intent = new Intent(RetrievePwdStepOne.this, RetrievePwdStepTwo.class);
        intent.putExtra(PHONE_NO_KEY, mAccoutEt.getText().toString());
        // The region is forwarded only for login type 1.
        if (loginType == 1) {
            intent.putExtra("regonNum", regonText.getText().toString());
        }
        // The EXTRA_LOGIN_OAUTH extra this screen received is passed on unchanged.
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        // Nothing in this class enables the button again, so it stays disabled if the user comes
        // back to this screen.
        mGetSmsVerifyCodeBtn.setEnabled(false);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The back key is consumed (true is returned), so default handling does not finish the
        // activity; the abort dialog decides instead.
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showAbortDialog();
                flag = true;
                break;
            default:
                flag = super.onKeyDown(keyCode, keyEvent);
                break;
        }
        return flag;
    }

    /**
     * 返回按钮按下弹出取消对话框
     */
    private void showAbortDialog() {
        // Confirming opens the login screen and finishes this one; cancelling only closes the
        // dialog.
        AlertDialog.Builder abortDialog = new AlertDialog.Builder(RetrievePwdStepOne.this);
        abortDialog.setMessage(getString(R.string.verify_abort_dialog_content));
        abortDialog.setTitle(getString(R.string.register_abort_dialog_title));
        abortDialog.setPositiveButton(getString(R.string.register_abort_dialog_sure),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The dismiss is skipped once the activity is already finishing.
                        if (!RetrievePwdStepOne.this.isFinishing()) {
                            dialog.dismiss();
                        }
                        Intent intent = new Intent(RetrievePwdStepOne.this, LoginActivity.class);
                        // With CLEAR_TOP, a LoginActivity already in the task comes to the top and
                        // the activities above it, this one included, are removed.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                        // finish already applies this transition through the override below; it is
                        // set once more here after finish returns.
                        overridePendingTransition(0, R.anim.fade_down);
                    }
                });
        abortDialog.setNegativeButton(getString(R.string.register_abort_dialog_cancel),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if (!RetrievePwdStepOne.this.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
        abortDialog.create().show();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, whatever the path, uses the fade_down exit animation and no enter
        // animation.
        overridePendingTransition(0, R.anim.fade_down);
    }

}
