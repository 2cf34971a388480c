/*
 * Lets a user choose a new password after invite sign-in: both fields are validated locally, then
 * a background task sends the locally stored password as the old one together with the new one. On
 * success the new password replaces the stored one and the screen closes; on failure the error
 * code picks between a toast, session handling and hardware-error handling.
 */
package com.calteza.annkevision.password;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calteza.annkevision.R;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.common.HikAsyncTask;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;
import com.videogo.util.ValidateUtil;
import com.videogo.widget.TitleBar;

/**
 * 以邀请登录(authType 为 InviteLogin)后设置自己的密码：以登录时的密码为旧密码修改账号密码，成功后保存新密码
 */
public class ResetPassWordActivity extends RootActivity implements View.OnClickListener {
    /**
     * 密码的最小长度
     */
    private static final int PWD_MIN_LENGTH = 6;

    private TitleBar mTitleBar;
    private EditText mNewPswEt;
    private EditText mConfirmPswEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setWindowSecure(getWindow());
        setContentView(R.layout.reset_password_page);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.reset_password_title);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mNewPswEt = (EditText) findViewById(R.id.reset_password_new_et);
        mConfirmPswEt = (EditText) findViewById(R.id.reset_password_confirm_et);
        findViewById(R.id.reset_password_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reset_password_btn) {
            resetPassword();
        }
    }

    private void resetPassword() {
        String newPsw = mNewPswEt.getText().toString();
        String confirmPsw = mConfirmPswEt.getText().toString();
        // Checks run in order and stop at the first failure, each showing its own toast and
        // focusing the field at fault; the network check comes last, so input errors are reported
        // even offline.
        if (!checkPwd(newPsw)) {
            mNewPswEt.requestFocus();
        } else if (confirmPsw.length() == 0) {
            showToast(R.string.confirm_password_is_null);
            mConfirmPswEt.requestFocus();
        } else if (!newPsw.equals(confirmPsw)) {
            showToast(R.string.password_no_equals);
            mConfirmPswEt.requestFocus();
        } else if (!ConnectionDetector.isNetworkAvailable(this)) {
            showToast(R.string.modify_password_fail_network_exception);
        } else {
            new ResetPasswordTask().execute(newPsw);
        }
    }

    /***
     * 校验密码的合法性
     */
    private boolean checkPwd(String pwd) {
        boolean result = false;
        // Rules in order: not empty, at least PWD_MIN_LENGTH characters, not one repeated
        // character, not all digits, not all letters; e.g. aaaaaa fails the repeated-character
        // rule, 123456 fails the all-digit rule, and abc123 passes.
        if ("".equals(pwd)) {
            showToast(R.string.password_is_null);
        } else if (pwd.length() < PWD_MIN_LENGTH) {
            showToast(R.string.password_too_short);
        } else if (ValidateUtil.isPwdCharsAllSame(pwd)) {
            showToast(R.string.password_same_character);
        } else if (ValidateUtil.isAllDigit(pwd)) {
            showToast(R.string.pwd_all_digit);
        } else if (ValidateUtil.isAllLetter(pwd)) {
            showToast(R.string.pwd_all_letter);
        } else {
            result = true;
        }
        return result;
    }

    private class ResetPasswordTask extends HikAsyncTask<String, Void, Boolean> {
        private String mNewPsw;
        private int mErrorCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The new password is kept for onPostExecute, which stores it only after the server
            // accepts it.
            mNewPsw = params[0];
            try {
                // The old password is the one saved locally at sign-in.
                return AccountMgtCtrl.getInstance().modifyPassword(LocalInfo.getInstance().getPassword(), mNewPsw);
            } catch (VideoGoNetSDKException e) {
                // mErrorCode stays 0 if modifyPassword returns false without throwing, and 0 falls
                // to the default branch of handleResetFail.
                mErrorCode = e.getErrorCode();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissWaitDialog();
            if (result) {
                // Saving the new password keeps later code that reads it from LocalInfo in step
                // with the account.
                LocalInfo.getInstance().setPassword(mNewPsw);
                showToast(R.string.modify_password_success);
                finish();
            } else {
                handleResetFail(mErrorCode);
            }
        }
    }

    private void handleResetFail(int errCode) {
        switch (errCode) {
            case 99991:// 网络异常
                showToast(R.string.modify_password_fail_network_exception);
                break;
            case 99997:// 会话过期
                ActivityUtils.handleSessionException(this);
                break;
            case 106002:// 硬件错误
                ActivityUtils.handleHardwareError(this, null);
                break;
            default:
                // Any other code shows the generic server-failure toast, with the code passed
                // along.
                showToast(R.string.modify_password_fail_server_exception, errCode);
                break;
        }
    }
}
