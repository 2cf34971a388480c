/*
 * Drives verification of a device's encryption password using a code sent to the signed-in user.
 * onCreate shows a tip naming the account's email, or its phone when no email is set, then reads
 * the device and screen index from the Intent and requests a code. When the code is sent, the base
 * countdown starts. On next, the entered code is exchanged for the device encryption key, which is
 * returned to the caller.
 */
package com.calteza.annkevision.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calteza.annkevision.R;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.accountmgt.UserInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.devicemgt.GetDeviceEncryptKeyTask;
import com.videogo.devicemgt.GetDeviceOpSmsCodeTask;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;

/**
 * 设备App加密密码验证码输入页面。
 */
public class DeviceVerifyCodeActivity extends BaseVerifyActivity implements GetDeviceOpSmsCodeTask.GetDeviceOpSmsCodeListener, GetDeviceEncryptKeyTask.GetDeviceEncryptKeyListener {

    /**
     * Public values for callers. GET_SCREEN_INDEX is also the key used both to read and to return
     * the screen index.
     */
    public static final int GET_DEVICE_PASSWORD = 35;
    public static final String GET_SCREEN_INDEX = "screen_index";
    private UserInfo mUserInfo;
    private DeviceInfoEx mDeviceInfoEx;
    /**
     * Set to -1 when the Intent has no screen index, which later decides whether the key is saved
     * to the device.
     */
    private int mScreenIndex;
    private GetDeviceOpSmsCodeTask mGetDeviceOpSmsCodeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserInfo = AccountMgtCtrl.getInstance().getUserInfo();
        if (TextUtils.isEmpty(mUserInfo.getEmail())) {
            setTip(getString(R.string.device_pwd_phone_tip, mUserInfo.getPhone()));
        } else {
            setTip(getString(R.string.device_pwd_email_tip, mUserInfo.getEmail()));
        }
        getData();
        startSmsTask();
    }

    private void getData() {
        String deviceID = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        mScreenIndex = getIntent().getIntExtra(GET_SCREEN_INDEX, -1);
        // Looks up the device by the ID passed in the Intent.
        mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceID);
    }

    private void startSmsTask() {
        // Cancels any request still in flight so that only one code request runs at a time.
        if (mGetDeviceOpSmsCodeTask != null) {
            mGetDeviceOpSmsCodeTask.cancel(true);
            mGetDeviceOpSmsCodeTask = null;
        }
        mGetDeviceOpSmsCodeTask = new GetDeviceOpSmsCodeTask(this, this);
        mGetDeviceOpSmsCodeTask.execute();
    }

    @Override
    protected void onTitlteBackClick() {
        onBackPressed();
    }

    @Override
    public void onNextClick() {
        GetDeviceEncryptKeyTask getDeviceEncryptKeyTask = new GetDeviceEncryptKeyTask(this, mDeviceInfoEx, this);
        // Passes the code from the field as the task's argument, together with the device looked
        // up in getData.
        getDeviceEncryptKeyTask.execute(getVerifyCode());
    }

    @Override
    public void regetVerifyCode() {
        startSmsTask();
    }

    /**
     * 获取验证码成功。
     */
    @Override
    public void onGetDeviceOpSmsCodeSuccess(SmsRespInfo info) {
        // Starts the 60-second lock on the re-request link only after the server reports the code
        // as sent.
        startTimer();
    }

    /**
     * 获取验证码失败。
     */
    @Override
    public void onGetDeviceOpSmsCodeFail(int errorCode, String resultDes) {
        showToast(R.string.get_encrypt_key_fail, errorCode);
    }

    @Override
    public void onGetDeviceEncryptKeySuccess(String encrypyKey) {
        // With no screen index (-1), the key is also stored on the device object and saved with
        // the user name. In both cases the key and index go back to the caller as RESULT_OK before
        // the activity finishes.
        if (mScreenIndex == -1) {
            mDeviceInfoEx.setPassword(encrypyKey, true);
            DevPwdUtil.savePwd(this, mDeviceInfoEx.getDeviceID(), encrypyKey, LocalInfo.getInstance().getRealUserName(), mDeviceInfoEx.getSupportChangeSafePasswd());
        }
        Intent intent = new Intent();
        intent.putExtra("encryptKey", encrypyKey);
        intent.putExtra(GET_SCREEN_INDEX, mScreenIndex);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onGetDeviceEncryptKeyFail(int errorCode, String resultDes) {
        showToast(R.string.get_encrypt_key_fail, errorCode);
    }

}
