/*
 * Fetches the account's login records in the background. It posts them to the caller's handler as
 * a List<LoginInfoItem> in obj under code 69, or the SDK error code in arg1 and description in obj
 * under 70. Nothing is posted while the screen is finishing. The wait dialog opened in the
 * constructor is dismissed at the end of run.
 */
package com.videogo.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.LoginInfoItem;
import com.videogo.restful.exception.VideoGoNetSDKException;

import java.util.List;

public class QueryLoginInfoThread extends BaseThread {
    private Handler handler;
    /**
     * Same values as QueryUserTerminalThread's codes, so a handler that receives from both cannot
     * tell them apart by what alone.
     */
    public static final int QUERY_LOGIN_INFO_SUCCESS = 69;
    public static final int QUERY_LOGIN_INFO_FAILURE = 70;

    public QueryLoginInfoThread(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        showWaitDialog();
    }

    @Override
    public void run() {
        super.run();
        try {
            List<LoginInfoItem> loginInfoItems = VideoGoNetSDK.getInstance()
                    .getLoginInfo();
            if (!isFinish()) {
                Message msg = handler.obtainMessage();
                msg.what = QUERY_LOGIN_INFO_SUCCESS;
                msg.obj = loginInfoItems;
                handler.sendMessage(msg);
            }
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
            if (!isFinish()) {
                Message msg = handler.obtainMessage();
                msg.what = QUERY_LOGIN_INFO_FAILURE;
                msg.arg1 = e.getErrorCode();
                msg.obj = e.getResultDes();
                handler.sendMessage(msg);
            }
        }
        dismissWaitDialog();
    }
}
