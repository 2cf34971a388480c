/*
 * Lets the user set an encryption password for one device, which is found through DeviceManager by
 * the "deviceID" intent extra. Tapping save hides the keyboard, checks the text and the network,
 * then shows a wait dialog while a worker thread sends the password through DeviceInfoCtrl, stores
 * it with DevPwdUtil and updates the device record. The worker thread and the focus-loss check
 * never touch the UI themselves; they post a message code and an error code to MessageHandler,
 * which shows toasts, dismisses the dialog and finishes the screen. onCreate must find the device
 * before init, findViews and setListener run, because every later method uses the fields they set.
 */
package com.calteza.annkevision.devicemgt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calteza.annkevision.R;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.ExtraException;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.widget.WaitDialog;

public class DeviceEncryptPasswordActivity extends RootActivity implements
        OnClickListener, OnFocusChangeListener
{
    protected static final String TAG = "DeviceEncryptPasswordSetting";

    /**
     * Record returned by DeviceManager; after a successful update the save thread writes the plain
     * password, its double MD5 and the encrypt flag into this same object.
     */
    private DeviceInfoEx mDeviceInfoEx = null;

    private Button mCancelBtn = null;

    private EditText mPasswordEt = null;

    /**
     * Shown before the worker thread starts and made non-cancelable, so it blocks input until
     * handleSavePswSuccess or handleSavePswFail dismisses it.
     */
    private WaitDialog mWaitDlg = null;

    private Button mPasswordSettingBtn = null;

    // 保存before值
    protected String mPreviousPsw = null;

    private LocalValidate mLocalValidate = null;

    private VideoGoNetSDK mVideoGoNetSDK = null;

    private static final int PWD_MIN_LENGTH = 0;

    private static final int PWD_MAX_LENGTH = 16;

    /**
     * Message codes read by MessageHandler; the save thread posts the first two and
     * validatePassword posts the local-check code, so the handler can tell the sources apart.
     */
    public static final int MSG_SAVE_PSW_SUCCESS = 0;

    public static final int MSG_SAVE_PSW_FAIL = 1;

    private static final int MSG_LOCAL_VALIDATE_PASSWORD_FAIL = 3;

    private MessageHandler mMsgHandler = null;

    private Toast mToast = null;

    private String mDeviceSerial = null;

    private LocalInfo mLocalInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_encrypt_password_page);

        Intent it = getIntent();
        if (it != null)
        {
            mDeviceSerial = it.getStringExtra("deviceID");
            mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(mDeviceSerial);
        }
        // If the extra is missing or no device matches, the screen closes without init, so the
        // handler, views and listeners stay null and no other method runs.
        if (mDeviceInfoEx == null)
        {
            finish();
        }
        else
        {
            init();
            findViews();
            setListener();
        }
    }

    private void init()
    {
        mMsgHandler = new MessageHandler();
        mLocalValidate = new LocalValidate();
        mVideoGoNetSDK = VideoGoNetSDK.getInstance();
        mLocalInfo = LocalInfo.getInstance();
    }

    private void findViews()
    {
        mCancelBtn = (Button) findViewById(R.id.cancel_btn);
        mPasswordEt = (EditText) findViewById(R.id.password_et);
        mPasswordEt.setOnFocusChangeListener(this);
        mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDlg.setCancelable(false);
        mPasswordSettingBtn = (Button) findViewById(R.id.password_save_btn);

    }

    private void setListener()
    {
        mCancelBtn.setOnClickListener(this);
        mPasswordSettingBtn.setOnClickListener(this);
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.password_save_btn:
                savePassword();
                break;
            default:
                break;
        }
    }

    private void newPwdReqFocus()
    {
        mPasswordEt.requestFocus();
        // Collapses any selection to its end, so the cursor sits after the existing text when a
        // rejected save returns focus to the field.
        mPasswordEt.setSelection(mPasswordEt.getSelectionEnd());
    }

    /**
     * 保存密码
     *
     */
    private void savePassword()
    {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Done before any check, so the keyboard is closed on every path, including the early
        // returns below.
        imm.hideSoftInputFromWindow(mPasswordEt.getWindowToken(), 0);

        // Final so the anonymous worker thread can capture it.
        final String password = mPasswordEt.getText().toString();
        if (!checkPwd(password))
        {
            newPwdReqFocus();
            return;
        }

        // 网络不可用，提示，并退出
        if (!ConnectionDetector.isNetworkAvailable(DeviceEncryptPasswordActivity.this))
        {
            showToast(R.string.save_encrypt_password_fail_network_exception);
            return;
        }

        // 显示等待对话框
        mWaitDlg.show();

        // The network call runs off the main thread; its outcome reaches the UI only through
        // sendMessage.
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // 修改设备密码
                    DeviceInfoCtrl.getInstance().updateDevicePassword(
                            mDeviceSerial,
                            1,
                            password,
                            null);

                    // Reached only if updateDevicePassword returned without throwing; a
                    // VideoGoNetSDKException skips all local updates and posts the fail message
                    // with its error code instead.
                    mDeviceInfoEx.setPassword(password);
                    // 保存设备密码
                    DevPwdUtil.savePwd(DeviceEncryptPasswordActivity.this,
                            mDeviceSerial,
                            password,
                            mLocalInfo.getRealUserName(),
                            mDeviceInfoEx.getSupportChangeSafePasswd());

                    // The stored encrypted form is MD5 applied twice: the MD5 string of the
                    // password is hashed again.
                    String md5password = MD5Util.getMD5String(password);
                    md5password = MD5Util.getMD5String(md5password);
                    mDeviceInfoEx.setEncryptPwd(md5password);
                    mDeviceInfoEx.setIsEncrypt(1);

                    try
                    {
                        // Keeps the wait dialog up for five seconds after the device accepted the
                        // password before success is posted; an interrupt only ends this wait
                        // early.
                        Thread.sleep(5000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }

                    // arg1 is unused for success.
                    sendMessage(MSG_SAVE_PSW_SUCCESS, 0);

                }
                catch (VideoGoNetSDKException e)
                {
                    LogUtil.errorLog(TAG, "save password fail, errCode:" + e.getErrorCode());
                    sendMessage(MSG_SAVE_PSW_FAIL, e.getErrorCode());

                }
            }
        }.start();
    }

    public void onFocusChange(View v, boolean hasFocus)
    {
        // Runs the LocalValidate check only when the field loses focus; unlike checkPwd it never
        // blocks a save and only leads to a toast.
        if (v == mPasswordEt)
        {
            if (!hasFocus)
            {
                validatePassword();
            }
        }
    }

    /**
     * 密码格式验证
     */
    private boolean checkPwd(String newPwd)
    {
        // Rejects empty text and any text containing a space; for example "ab cd" fails with the
        // pwd_is_empty toast and savePassword returns before any network check.
        if ("".equals(newPwd))
        {
            showToast(R.string.encrypt_password_is_null);
            return false;
        }
        else if (newPwd.length() < PWD_MIN_LENGTH)
        {
            showToast(R.string.password_too_short);
            return false;
        }
        else if (newPwd.contains(" "))
        {
            showToast(R.string.pwd_is_empty);
            return false;
        }

        return true;
    }

    private void validatePassword()
    {
        try
        {
            // localValidateNewPsw reports a bad password by throwing ExtraException; its error
            // code travels as arg1 to handleLocalValidatePswFail.
            mLocalValidate.localValidateNewPsw(mPasswordEt.getText().toString());
        }
        catch (ExtraException e)
        {
            LogUtil.errorLog(TAG,
                    "validateUser-> local validate password fail, error code:" + e.getErrorCode());
            sendMessage(MSG_LOCAL_VALIDATE_PASSWORD_FAIL, e.getErrorCode());
        }
    }

    /**
     * Created in init on the main thread, so it is bound to the main looper and its callbacks may
     * touch views and the dialog even when the message came from the save thread.
     */
    class MessageHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_SAVE_PSW_SUCCESS:
                    handleSavePswSuccess();
                    break;
                case MSG_SAVE_PSW_FAIL:
                    handleSavePswFail(msg.arg1);
                    break;
                case MSG_LOCAL_VALIDATE_PASSWORD_FAIL:
                    handleLocalValidatePswFail(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 向Handler发送消息
     */
    private void sendMessage(int what, int arg1)
    {
        // The handler is set only by init, which runs only when the device was found.
        if (mMsgHandler != null)
        {
            // Message.obtain takes a message from the shared pool instead of allocating one.
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            mMsgHandler.sendMessage(msg);
        }
    }

    /**
     * 处理密码验证失败
     */
    private void handleLocalValidatePswFail(int errorCode)
    {
        // Codes listed here each map to a specific toast; any other code shows operational_fail
        // with the code filled in and is logged.
        switch (errorCode)
        {
            case 410012:
                showToast(R.string.password_is_null);
                break;
            case 410013:
                showToast(R.string.password_too_short);
                break;
            case 410014:
                showToast(R.string.password_too_long);
                break;
            case 410015:
                showToast(R.string.password_same_character);
                break;
            case 410017:
                showToast(R.string.confirm_password_is_null);
                break;
            case 410018:
                showToast(R.string.password_no_equals);
                break;
            default:
                showToast(R.string.operational_fail, errorCode);
                LogUtil.errorLog(TAG, "unknown error, errCode:" + errorCode);
                break;
        }
    }

    /**
     * 保存密码失败
     */
    private void handleSavePswFail(int errorCode)
    {
        // Dismissed first so the dialog closes on every error branch, including the session and
        // hardware paths that hand over to ActivityUtils.
        mWaitDlg.dismiss();
        switch (errorCode)
        {
            case 99991:
                showToast(R.string.save_encrypt_password_fail_network_exception);
                break;
            case 99997:
                ActivityUtils.handleSessionException(this);
                break;
            case 105002:
                showToast(R.string.save_encrypt_password_fail);
                break;
            case 106002:
                ActivityUtils.handleHardwareError(DeviceEncryptPasswordActivity.this, null);
                break;
            default:
                showToast(R.string.operational_fail, errorCode);
                LogUtil.errorLog(TAG, "unknown error, errCode:" + errorCode);
                break;
        }
    }

    /**
     * 保存密码成功
     */
    private void handleSavePswSuccess()
    {
        // Success closes the dialog, confirms with a toast and leaves the screen.
        mWaitDlg.dismiss();
        showToast(R.string.save_encrypt_password_success);
        finish();
    }
}
