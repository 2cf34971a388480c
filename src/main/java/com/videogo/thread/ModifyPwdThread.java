/*
 * Changes the account password on a background thread and posts MODIFY_PWD_SUCCESS, or
 * MODIFY_PWD_FAILURE with error code and description, to the caller's handler. Nothing is posted
 * when the constructor found no network or when the screen is finishing. The wait dialog is
 * dismissed at the end of run in either case.
 */
package com.videogo.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.restful.exception.VideoGoNetSDKException;

public class ModifyPwdThread extends BaseThread {
    /**
     * The caller's handler switches on these values; only the failure message fills arg1 and obj.
     */
    public static final int MODIFY_PWD_SUCCESS = 53;
    public static final int MODIFY_PWD_FAILURE = 54;
    private Handler handler;
    /**
     * If modifyPassword returns false without throwing, these keep -256 and null, so the failure
     * message carries arg1 -256 and a null obj.
     */
    private int errorCode = ERROR_CODE;
    private String mResultDes = null;
    private String oldPwd;
    private String newPwd;

    public ModifyPwdThread(Context context, Handler handler, String oldPwd,
                           String newPwd) {
        super(context);
        this.handler = handler;
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;
        showWaitDialog();
    }

    @Override
    public void run() {
        super.run();
        if (isNetWork()) {
            boolean res = false;
            try {
                res = AccountMgtCtrl.getInstance().modifyPassword(oldPwd, newPwd);
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                errorCode = e.getErrorCode();
                mResultDes = e.getResultDes();
            }
            if (!isFinish()) {
                Message msg = handler.obtainMessage();
                if (res) {
                    msg.what = MODIFY_PWD_SUCCESS;
                }else{
                    msg.what = MODIFY_PWD_FAILURE;
                    msg.arg1 = errorCode;
                    msg.obj = mResultDes;
                }
                handler.sendMessage(msg);
            }
        }
        dismissWaitDialog();
    }

}
