/*
 * Runs the change-password screen: three text fields cap input at 16 characters as it is typed,
 * the old and new passwords are checked locally when their fields lose focus, and the modify
 * button runs local checks before calling the account service on a background thread. Validation
 * errors and service results become Message codes posted to a Handler that init creates on the
 * main thread, so the worker thread touches no views. The handler turns error codes into toasts
 * and focus moves; on success it stores the new password locally, logs out all device connections
 * and closes the screen. init must run before findViews, because it sets the layout and creates
 * the validator the text watchers use.
 */
package com.calteza.annkevision.accountmgt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.exception.ExtraException;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.util.ValidateUtil;
import com.videogo.widget.WaitDialog;

public class PswSecurityActivity extends RootActivity implements View.OnClickListener,
        View.OnFocusChangeListener
{
    protected static final String TAG = "PswSecurityActivity";
    /**
     * 密码的最小长度
     */
    private static final int PWD_MIN_LENGTH = 6;

    private EditText mOldPswEt = null;

    private EditText mNewPswEt = null;

    private EditText mComfirmPswEt = null;

    private Button mCancelBtn = null;

    private Button mModifyPswBtn = null;

    private CustomApplication mAppObj = null;

    private MessageHandler mMsgHandler = null;

    private WaitDialog mWaitDlg = null;

    /**
     * 用于保存当前输入框的内容，即当输入框文本内容被输入非法字符时，保存以前的合法内容。
     */
    protected String mPreviousComfirmPsw = null;

    /**
     * Snapshot of the new-password text taken in beforeTextChanged and passed with the edited text
     * to acceptNumberOrChar in afterTextChanged, as the confirm field does with
     * mPreviousComfirmPsw.
     */
    protected String mPreviousNewPsw = null;

    /** 修改账号密码成功 **/
    public static final int MSG_MODIFY_PSW_SUCCESS = 0;

    /** 修改密码失败 **/
    public static final int MSG_MODIFY_PSW_FAIL = 1;

    /** 本地验证密码失败 **/
    private static final int MSG_LOCAL_VALIDATE_PASSWORD_FAIL = 3;

    /**
     * Shared by the text watchers, the focus-loss checks and modifyPassword; its methods report
     * failures as ExtraException error codes in the 4100xx range.
     */
    private LocalValidate mLocalValidate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Utils.setWindowSecure(getWindow());
        // Order matters: findViewById returns nothing useful before init calls setContentView, and
        // the watchers attached in findViews call into mLocalValidate.
        init();
        findViews();
    }

    private void init()
    {
        mMsgHandler = new MessageHandler();
        this.setContentView(R.layout.password_security_page);
        mAppObj = (CustomApplication) getApplication();
        // Not cancelable so the user cannot dismiss it while the request runs; the success and
        // failure handlers dismiss it.
        mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDlg.setCancelable(false);
        mLocalValidate = new LocalValidate();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    private void findViews()
    {
        mOldPswEt = (EditText) findViewById(R.id.old_password_et);
        mOldPswEt.setOnFocusChangeListener(this);
        mOldPswEt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String oldPsw = mOldPswEt.getText().toString();
                // Caps the old password at 16 characters, e.g. pasting 20 keeps the first 16.
                // setText fires afterTextChanged again, but then the length is exactly 16, so it
                // stops there; setSelection puts the cursor back at the end after setText moves
                // it.
                if (oldPsw.length() > 16)
                {
                    mOldPswEt.setText(oldPsw.substring(0, 16));
                    mOldPswEt.setSelection(16);
                }
            }
        });

        mNewPswEt = (EditText) findViewById(R.id.new_password_et);
        mNewPswEt.setOnFocusChangeListener(this);
        mNewPswEt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // Captures the text before the edit, so afterTextChanged has the earlier content
                // to pass to the filter.
                mPreviousNewPsw = mNewPswEt.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The character filter runs first, and the length is then read back from the
                // field, so the 16-character cap applies to whatever the filter leaves.
                mLocalValidate.acceptNumberOrChar(s, mPreviousNewPsw);

                String newPsw = mNewPswEt.getText().toString();
                if (newPsw.length() > 16)
                {
                    mNewPswEt.setText(newPsw.substring(0, 16));
                    mNewPswEt.setSelection(16);
                }
            }
        });

        mComfirmPswEt = (EditText) findViewById(R.id.confirmpsw_et);
        // This field gets no focus listener, so the confirm password is checked only when modify
        // is clicked.
        mComfirmPswEt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                mPreviousComfirmPsw = mComfirmPswEt.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                mLocalValidate.acceptNumberOrChar(s, mPreviousComfirmPsw);

                String comfirmPsw = mComfirmPswEt.getText().toString();
                if (comfirmPsw.length() > 16)
                {
                    mComfirmPswEt.setText(comfirmPsw.substring(0, 16));
                    mComfirmPswEt.setSelection(16);
                }
            }
        });
        mModifyPswBtn = (Button) findViewById(R.id.modify_password_btn);
        mModifyPswBtn.setOnClickListener(this);

        mCancelBtn = (Button) findViewById(R.id.cancel_btn);
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Checks run only on losing focus; a failure posts a message, so its toast shows on a
        // later pass of the main loop, not inside this callback.
        if (v == mNewPswEt)
        {
            // 失去焦点时验证密码合法性
            if (!hasFocus)
            {
                validatePassword();
            }
        }
        else if (v == mOldPswEt)
        {
            // 失去焦点时验证旧密码合法性
            if (!hasFocus)
            {
                validateOldPassword();
            }
        }
    }

    private void validatePassword()
    {
        try
        {
            mLocalValidate.localValidateNewPsw(mNewPswEt.getText().toString());
        }
        catch (ExtraException e)
        {
            LogUtil.errorLog(TAG,
                    "validateUser-> local validate password fail, error code:" + e.getErrorCode());
            // The error code travels in arg1 to handleLocalValidatePswFail, which picks the toast
            // text.
            sendMessage(MSG_LOCAL_VALIDATE_PASSWORD_FAIL, e.getErrorCode());
        }
    }

    private void validateOldPassword()
    {
        try
        {
            mLocalValidate.localValidatePsw(mOldPswEt.getText().toString());
        }
        catch (ExtraException e)
        {
            LogUtil.errorLog(TAG,
                    "validateUser-> local validate password fail, error code:" + e.getErrorCode());
            sendMessage(MSG_LOCAL_VALIDATE_PASSWORD_FAIL, e.getErrorCode());
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.modify_password_btn:
                modifyPassword();
                break;
        }
    }

    /**
     * Checks run in a fixed order, each returning early on failure: checkPwd on the new password
     * (it shows its own toast), then the validator over all three fields (toast through the
     * handler, focus via focusSel), then network availability, and only then the service call.
     */
    private void modifyPassword()
    {
        final String oldPsw = mOldPswEt.getText().toString();
        final String newPsw = mNewPswEt.getText().toString();
        final String comfirmPsw = mComfirmPswEt.getText().toString();

        if (!checkPwd(newPsw))
        {
            newPwdReqFocus();
            return;
        }
        try
        {
            mLocalValidate.localValidatePsw(oldPsw, newPsw, comfirmPsw);
        }
        catch (ExtraException e)
        {
            LogUtil.errorLog(TAG,
                    "modifyPassword->local validate password fail, errCode:" + e.getErrorCode());
            sendMessage(MSG_LOCAL_VALIDATE_PASSWORD_FAIL, e.getErrorCode());
            focusSel(e.getErrorCode());
            return;
        }

        // With no network only a toast is shown; the wait dialog is not opened and no thread
        // starts.
        if (!ConnectionDetector.isNetworkAvailable(this))
        {
            showToast(R.string.modify_password_fail_network_exception);
        }
        else
        {
            mWaitDlg.show();
            // The service call blocks, so it runs off the main thread and reports back only
            // through sendMessage, which posts to the main-thread handler.
            new Thread()
            {
                @Override
                public void run()
                {
                    boolean ret = false;
                    try
                    {
                        ret = AccountMgtCtrl.getInstance().modifyPassword(oldPsw, newPsw,
                                comfirmPsw);
                        if (ret == true)
                        {
                            sendMessage(MSG_MODIFY_PSW_SUCCESS);
                        }
                    }
                    catch (VideoGoNetSDKException e)
                    {
                        LogUtil.errorLog(TAG,
                                "modifyPassword->modify password fail, errCode:" + e.getErrorCode());
                        sendMessage(MSG_MODIFY_PSW_FAIL, e.getErrorCode());
                    }

                }
            }.start();

        }
    }

    /**
     * Sends focus to the field an error code belongs to: 410007 to 410010 to the old password,
     * 410012 to 410015 to the new one, 410017 and 410018 to the confirm field, the same groups
     * handleLocalValidatePswFail uses for its toasts. Any other code leaves focus where it is.
     */
    private void focusSel(int errorCode)
    {
        switch (errorCode)
        {
            case 410007:
            case 410008:
            case 410009:
            case 410010:
                oldPwdReqFocus();
                break;
            case 410012:
            case 410014:
            case 410013:
            case 410015:
                newPwdReqFocus();
                break;
            case 410018:
            case 410017:
                rePwdReqFocus();
                break;
            default:
                break;
        }
    }

    private void rePwdReqFocus()
    {
        mComfirmPswEt.requestFocus();
        // Setting the selection to its own end turns any selected range into a plain cursor at its
        // end.
        mComfirmPswEt.setSelection(mComfirmPswEt.getSelectionEnd());
    }

    private void oldPwdReqFocus()
    {
        mOldPswEt.requestFocus();
        mOldPswEt.setSelection(mOldPswEt.getSelectionEnd());
    }

    private void newPwdReqFocus()
    {
        mNewPswEt.requestFocus();
        mNewPswEt.setSelection(mNewPswEt.getSelectionEnd());
    }

    private void sendMessage(int msgCode)
    {
        // The handler is created in init; this check keeps a call made before then from failing.
        if (mMsgHandler != null)
        {
            // Message.obtain takes a message from the system pool instead of allocating a new one
            // each time.
            Message msg = Message.obtain();
            msg.what = msgCode;
            mMsgHandler.sendMessage(msg);
        }
    }

    private void sendMessage(int msgCode, int errCode)
    {
        if (mMsgHandler != null)
        {
            Message msg = Message.obtain();
            msg.what = msgCode;
            msg.arg1 = errCode;
            mMsgHandler.sendMessage(msg);
        }
    }

    class MessageHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_MODIFY_PSW_SUCCESS:
                    // The statistics event is recorded before the success handler closes the
                    // screen.
                    HikStat.onEvent(PswSecurityActivity.this, HikAction.AM_modPsd_confirm);
                    handleModifyPswSuccess();
                    break;
                case MSG_MODIFY_PSW_FAIL:
                    handleModifyPswFail(msg.arg1);
                    break;

                case MSG_LOCAL_VALIDATE_PASSWORD_FAIL:
                    handleLocalValidatePswFail(msg.arg1);
                default:
                    break;
            }
        }
    }

    /**
     * Each known local-validation code has its own toast; any other code shows the generic
     * server-failure text with the code passed in, and is logged.
     */
    private void handleLocalValidatePswFail(int errCode)
    {
        switch (errCode)
        {
            case 410007:
                showToast(R.string.old_password_is_null);// 旧密码为空
                break;
            case 410008:
                showToast(R.string.old_password_too_short);// 旧密码过短
                break;
            case 410009:
                showToast(R.string.old_password_too_long);// 旧密码过长
                break;
            case 410010:
                showToast(R.string.old_password_same_character);// 旧密码字符重复
                break;
            case 410012:
                showToast(R.string.new_password_is_null); // 新密码为空
                break;
            case 410013:
                showToast(R.string.new_password_too_short); // 新密码过短
                break;
            case 410014:
                showToast(R.string.new_password_too_long); // 新密码过长
                break;
            case 410015:
                showToast(R.string.new_password_same_character); // 新密码字符重复
                break;
            case 410017:
                showToast(R.string.confirm_password_is_null); // 确认密码为空
                break;
            case 410018:
                showToast(R.string.password_no_equals); // 两次密码不一致
                break;

            default:
                showToast(R.string.modify_password_fail_server_exception, errCode);
                LogUtil.errorLog(TAG, "handleLoginFail->unknown error, errCode:" + errCode);
                break;
        }
    }

    private void handleModifyPswFail(int errCode)
    {
        // Dismissed before the switch, so the dialog closes whichever branch handles the code.
        mWaitDlg.dismiss();
        switch (errCode)
        {
            case 99991:// 网络异常
                showToast(R.string.modify_password_fail_network_exception);
                break;
            case 99997:// 会话过期
                // Session expiry and hardware errors go to the shared ActivityUtils routines, not
                // to a toast.
                ActivityUtils.handleSessionException(this);
                break;
            case 106002:// 硬件错误
                ActivityUtils.handleHardwareError(this, null);
                break;
            case 101014: // 旧密码错误
                showToast(R.string.old_password_error);
                break;
            case 99999:// 服务器异常
                showToast(R.string.modify_password_fail_server_exception);
                break;
            default:
                showToast(R.string.modify_password_fail_server_exception, errCode);
                LogUtil.errorLog(TAG, "handleLoginFail->unknown error, errCode:" + errCode);
                break;
        }
    }

    private void handleModifyPswSuccess()
    {
        // Reads the new password from its field again and stores it in LocalInfo before logging
        // out the device connections.
        savePassword();
        // 注销所有设备的连接
        DeviceManager.getInstance().logoutAllDevice();
        mWaitDlg.dismiss();
        showToast(R.string.modify_password_success);

        finish();
    }

    private void savePassword()
    {
        // 保存本地用户的新密码
        String newPsw = mNewPswEt.getText().toString();
        LocalInfo localInfo = LocalInfo.getInstance();
        // If LocalInfo has no instance, the password is not stored and the rest of the success
        // path still runs.
        if (localInfo != null)
        {
            localInfo.setPassword(newPsw);
        }
    }

    /***
     * 校验密码的合法性
     */
    private boolean checkPwd(String pwd)
    {
        // The first check that fails shows its toast and returns false. For example "abc12" fails
        // as too short, "aaaaaa" as all the same character (checked before all-letter), "123456"
        // as all digits, and "abc123" passes.
        boolean result = false;
        if ("".equals(pwd))
        {
            showToast(R.string.password_is_null);
        }
        else if (pwd.length() < PWD_MIN_LENGTH)
        {
            showToast(R.string.password_too_short);
        }
        else if (ValidateUtil.isPwdCharsAllSame(pwd))
        {
            showToast(R.string.password_same_character);
        }
        else if (ValidateUtil.isAllDigit(pwd))
        {
            showToast(R.string.pwd_all_digit);
        }
        else if (ValidateUtil.isAllLetter(pwd))
        {
            showToast(R.string.pwd_all_letter);
        }
        else
        {
            result = true;
        }
        return result;

    }

    @Override
    public void finish()
    {
        super.finish();
        // Every finish, whether from cancel or from success, plays the fade_down exit animation
        // with no enter animation for the screen below.
        overridePendingTransition(0, R.anim.fade_down);
    }
}
