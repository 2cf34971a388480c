/*
 * Runs the last step of password recovery: the user types a new password twice and submits it with
 * the account, verification code and region passed from the previous screen. onCreate binds the
 * views, reads those extras and sets the listeners. The complete button applies local password
 * rules and a network check before RetrievePwdStepThreePresenter sends the reset. The presenter's
 * callbacks show an error toast or open the success screen. The cancel button opens a dialog that
 * can leave for the login screen.
 */
package com.calteza.annkevision.pre.password;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.pre.BaseActivity;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.util.ValidateUtil;

public class RetrievePwdStepThree extends BaseActivity implements View.OnClickListener,
        RetrievePwdStepThreeContract.View {

    private static String TAG = "RetrievePwdStepThree";

    /**
     * Holds the same key string that step one uses for the account, so that account arrives here
     * as the user name.
     */
    private static final String USER_NAME_KEY = "phone_no_key";
    private static final String VERIFY_CODE_KEY = "verify_code_key";
    /**
     * Passwords shorter than this, such as five characters, are rejected by checkPwd.
     */
    private static final int PWD_MIN_LENGTH = 6;

    private RetrievePwdStepThreePresenter mPresenter;
    /**
     * 获取手机传递过来的UserName值
     */
    private String mUserName = null;

    /**
     * 验证码
     */
    private String mVerifyCode = null;

    /**
     * 新的密码
     */
    private String mNewPwdString = null;

    /**
     * 确认密码
     */
    private String mReNewPwdString = null;

    /**
     * 取消按钮
     */
    @Bind(R.id.cancel_btn)
    Button mCancel;

    /**
     * 输入的密码
     */
    @Bind(R.id.password_et)
    EditText mNewPwd;

    /**
     * 再次输入密码重复
     */
    @Bind(R.id.confirmpsw_et)
    EditText mReNewPwd;

    /**
     * 完成按钮
     */
    @Bind(R.id.complete_btn)
    Button mCommitBtn;
    /**
     * Region code from the "regonNum" extra. It stays null when the extra is absent and is passed
     * to the presenter as it is.
     */
    private String regonText;

    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setWindowSecure(getWindow());
        ((CustomApplication)getApplication()).addSingleActivity(getLocalClassName(), this);
        setContentView(R.layout.retrieve_pwd_step_three);
        mPresenter = new RetrievePwdStepThreePresenter(this);
        // Binding comes after setContentView so the annotated fields can be found.
        ButterKnife.bind(this);
        getData();
        setListener();
    }

    /**
     * 检查密码
     */
    private boolean checkPwd(String pwd) {
        // The rules run in order and only the first failure is shown. "abc" is too short, "aaaaaa"
        // fails the same-character rule before it reaches the all-letter rule, and "123456" fails
        // the all-digit rule.
        if ("".equals(pwd)) {
            // 密码为空
            showToast(R.string.password_is_null);
        } else if (pwd.length() < PWD_MIN_LENGTH) {
            // 密码长度小于6
            showToast(R.string.password_too_short);
        } else if (ValidateUtil.isPwdCharsAllSame(pwd)) {
            // 密码字符完全相同
            showToast(R.string.password_same_character);
        } else if (ValidateUtil.isAllDigit(pwd)) {
            // 密码全部为数字
            showToast(R.string.pwd_all_digit);
        } else if (ValidateUtil.isAllLetter(pwd)) {
            // 密码全部为字母
            showToast(R.string.pwd_all_letter);
        } else {
            return true; // 检查所有规则都通过后, 返回值为true
        }
        return false;
    }

    private void getData() {
        
        final Bundle mBundle = getIntent().getExtras();
        // Without extras all three values stay null, and updatePassword then only writes an error
        // log.
        if (mBundle != null) {
            mUserName = mBundle.getString(USER_NAME_KEY);
            mVerifyCode = mBundle.getString(VERIFY_CODE_KEY);
            regonText = mBundle.getString("regonNum");
        }
        
    }

    private void setListener() {
        mCancel.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
        mNewPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus checks the new password right away so a rule toast shows early. The
                // result is ignored here and checked again on submit.
                if (!hasFocus) {
                    String pwd = mNewPwd.getText().toString();
                    checkPwd(pwd);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                showAbortDialog();
                break;
            case R.id.complete_btn:
                updatePassword();
                break;
            default:
                break;
        }
    }


    /**
     * 返回按钮按下弹出取消对话框
     */
    private void showAbortDialog() {
        // This class does not intercept the back key, so only the cancel button opens this dialog.
        // Confirming hands navigation to ActivityUtils.goToLogin.
        AlertDialog.Builder abortDialog = new AlertDialog.Builder(RetrievePwdStepThree.this);
        abortDialog.setMessage(getString(R.string.verify_abort_dialog_content));
        abortDialog.setTitle(getString(R.string.register_abort_dialog_title));
        abortDialog.setPositiveButton(getString(R.string.register_abort_dialog_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }
                        ActivityUtils.goToLogin(RetrievePwdStepThree.this);
                    }
                });
        abortDialog.setNegativeButton(getString(R.string.register_abort_dialog_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
        abortDialog.create().show();
    }
    
    /**
     * The checks run in a fixed order and stop at the first failure: password rules, then both
     * entries matching, then the network, then user name and code being present. The reset request
     * is sent only when all of them pass.
     */
    private void updatePassword() {
        mNewPwdString = mNewPwd.getText().toString();
        mReNewPwdString = mReNewPwd.getText().toString();

        if (!checkPwd(mNewPwdString)) {
            newPwdReqFocus();
        } else if (!mNewPwdString.equals(mReNewPwdString)) {
            showToast(R.string.password_no_equals);
            rePwdReqFocus();
        } else if (!ValidateUtil.detectorNetwork(RetrievePwdStepThree.this)) {
            showToast(R.string.update_fail_network_exception);
        } else if (mUserName == null || mVerifyCode == null) {
            LogUtil.errorLog(TAG, "onClick-> mBundle is null");
        } else {
            mPresenter.resetPassword(mUserName,mVerifyCode,mNewPwdString,regonText);
        }
    }

    private void rePwdReqFocus() {
        mReNewPwd.requestFocus();
        mReNewPwd.setSelection(mReNewPwd.getSelectionEnd());
    }

    private void newPwdReqFocus() {
        mNewPwd.requestFocus();
        mNewPwd.setSelection(mNewPwd.getSelectionEnd());
    }

    @Override
    public void handleUpdatePswFail(int errCode) {
        // Two codes get their own messages; any other code gets a generic message and is also
        // written to the error log with its value.
        switch (errCode) {
            case 99991:
                // 网络异常
                showToast(R.string.update_fail_network_exception, errCode);
                break;
            case 99999:
                // 服务器错误
                showToast(R.string.update_fail_server_exception, errCode);
                break;
            default:
                // 未知错误
                showToast(R.string.update_fail, errCode);
                LogUtil.errorLog(TAG, "handleModifyPswFail-> unkown error, errCode:" + errCode);
                break;
        }
    }

    @Override
    public void handleUpdatePswSuccess() {
        // Opens the success screen and passes the EXTRA_LOGIN_OAUTH extra along; this activity is
        // not finished here.
        Intent intent = new Intent(RetrievePwdStepThree.this, com.calteza.annkevision.password.RetrieveSuccessWelcomeActivity.class);
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        startActivity(intent);
    }
}
