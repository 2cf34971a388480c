/*
 * Requests a verification code for the feature-code flow, sending the stored user name and
 * password from LocalInfo with the caller's smsType. It posts 118 on success, or 119 with error
 * code in arg1 and description in obj, to the caller's handler. Nothing is posted while the screen
 * is finishing. The wait dialog is dismissed at the end of run.
 */
package com.videogo.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalInfo;

/**
 * @ClassName 获取终端校验码线程
 */

public class TerminalCodeThread extends BaseThread {
    private Handler handler;
    /**
     * Passed through unchanged to getVerifyCodeForFeatureCode; this class does not check its
     * value.
     */
    private int smsType;
    public static final int TERMINAL_CODE_SUCCESS = 118;
    public static final int TERMINAL_CODE_FAILURE = 119;

    public TerminalCodeThread(Context context, Handler handler, int smsType) {
        super(context);
        this.handler = handler;
        this.smsType = smsType;
        showWaitDialog();
    }

    @Override
    public void run() {
        super.run();
        try {
            // 获取验证码
            VideoGoNetSDK.getInstance().getVerifyCodeForFeatureCode(
                    LocalInfo.getInstance().getUserName(),LocalInfo.getInstance().getPassword(), smsType);
            if (!isFinish()) {
                handler.sendEmptyMessage(TERMINAL_CODE_SUCCESS);
            }
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
            if (!isFinish()) {
                Message msg = handler.obtainMessage();
                msg.what = TERMINAL_CODE_FAILURE;
                msg.arg1 = e.getErrorCode();
                msg.obj = e.getResultDes();
                handler.sendMessage(msg);
            }
        }
        dismissWaitDialog();
    }

}
