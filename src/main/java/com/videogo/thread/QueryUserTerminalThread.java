/*
 * Fetches the terminals bound to the account in the background. It posts them to the caller's
 * handler as a List<BindTerminal> in obj under code 69, or the SDK error code in arg1 and
 * description in obj under 70. Nothing is posted while the screen is finishing. The wait dialog
 * opened in the constructor is dismissed at the end of run.
 */
package com.videogo.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.BindTerminal;
import com.videogo.restful.exception.VideoGoNetSDKException;

import java.util.List;

public class QueryUserTerminalThread extends BaseThread {
    private Handler handler;
    /**
     * Same values as QueryLoginInfoThread's codes; a shared handler has to know which thread it
     * started to read them.
     */
    public static final int QUERY_USER_TERMINAL_SUCCESS = 69;
    public static final int QUERY_USER_TERMINAL_FAILURE = 70;

    public QueryUserTerminalThread(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        showWaitDialog();
    }

    @Override
    public void run() {
        super.run();
        try {
            List<BindTerminal> bindTerminalItems = VideoGoNetSDK
                    .getInstance().getUserTerminalList();
            if(!isFinish()){
                Message msg = handler.obtainMessage();
                msg.what = QUERY_USER_TERMINAL_SUCCESS;
                msg.obj = bindTerminalItems;
                handler.sendMessage(msg);
            }
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
            if(!isFinish()){
                Message msg = handler.obtainMessage();
                msg.what = QUERY_USER_TERMINAL_FAILURE;
                msg.arg1 = e.getErrorCode();
                msg.obj = e.getResultDes();
                handler.sendMessage(msg);
            }
        }
        dismissWaitDialog();
    }
}
