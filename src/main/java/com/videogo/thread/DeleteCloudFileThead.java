/*
 * Deletes a set of cloud files in the background and reacts to the outcome in its own handler. The
 * constructor joins the selected entries' values into one comma-separated string and shows the
 * wait dialog. run passes that string to deleteCloudFiles and turns the outcome into one of three
 * private message codes, unless the screen is finishing. MyHandler closes the dialog, shows a
 * toast and, when one is set, calls the DeleteCloudListener; set the listener before start so it
 * is in place when the message arrives.
 */
package com.videogo.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.videogo.common.HikHandler;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.DeleteCloudRespInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.Utils;
import com.renririx.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: DeleteCloudFileThead
 * @Description:删除云空间文件线程
 */

public class DeleteCloudFileThead extends BaseThread {
    private DeleteCloudListener deleteCloudListener;
    private Handler handler;
    private String cloudFiles;
    /**
     * Read only by MyHandler: 52 means result code 0, 53 a non-zero result code with the response
     * in obj, and 54 an SDK exception with its code in arg1 and description in obj.
     */
    private static final int DELETE_CLOUD_FILES_SUCCESS = 52;
    private static final int DELETE_CLOUD_FILES_FAILURE = 53;
    private static final int DELETE_CLOUD_FAILURE = 54;

    /**
     * Only the non-zero result path calls onDeleteFailureListener, passing the response's error
     * code and failed ids; an SDK exception shows a toast and calls no listener.
     */
    public interface DeleteCloudListener {
        public void onDeleteSuccessListener();

        public void onDeleteFailureListener(int errorcode, List<String> failids);
    }

    public DeleteCloudFileThead(Context context,
                                HashMap<String, String> selectedCloudFiles) {
        super(context);
        handler = new MyHandler(context);
        StringBuffer sb = new StringBuffer();
        // Only the map values are sent, in HashMap iteration order, each followed by a comma:
        // values "a" and "b" give "a,b," or "b,a,", and an empty map gives "".
        Iterator<Map.Entry<String, String>> iter = selectedCloudFiles.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter
                    .next();
            sb.append(entry.getValue());
            sb.append(",");
        }
        cloudFiles = sb.toString();
        showWaitDialog();
    }

    @Override
    public void run() {
        super.run();
        try {
            // 执行删除操作
            DeleteCloudRespInfo deleteCloudRespInfo = VideoGoNetSDK.getInstance()
                    .deleteCloudFiles(cloudFiles);

            // When the screen is finishing no message is sent, so the handler, and with it
            // dismissWaitDialog, never runs for this thread.
            if (!isFinish()) {
                if (deleteCloudRespInfo.getResultCode() == 0) {
                    // 删除成功
                    handler.sendEmptyMessage(DELETE_CLOUD_FILES_SUCCESS);
                } else {
                    // 删除失败
                    Message msg = handler.obtainMessage();
                    // The whole response travels in obj so the handler can read its description,
                    // error code and failed ids together.
                    msg.what = DELETE_CLOUD_FILES_FAILURE;
                    msg.obj = deleteCloudRespInfo;
                    handler.sendMessage(msg);
                }
            }
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
            if (!isFinish()) {
                Message msg = handler.obtainMessage();
                msg.what = DELETE_CLOUD_FAILURE;
                // Same layout as the other threads here: server error code in arg1, description
                // text in obj.
                msg.arg1 = e.getErrorCode();
                msg.obj = e.getResultDes();
                handler.sendMessage(msg);
            }
        }
    }

    public void setDeleteCloudListener(
            DeleteCloudListener deleteCloudListener) {
        this.deleteCloudListener = deleteCloudListener;
    }

    private class MyHandler extends HikHandler {
        public MyHandler(Context context) {
            super(context);
        }

        public void handleMessage(Message msg) {
            // Unlike its siblings, this thread closes the wait dialog only here, after a result
            // message arrives, not at the end of run.
            if (!isFinishing()) {
                super.handleMessage(msg);
                dismissWaitDialog();
                switch (msg.what) {
                    case DELETE_CLOUD_FILES_SUCCESS:
                        Utils.showToast(context, R.string.delete_success);
                        if (deleteCloudListener != null) {
                            deleteCloudListener.onDeleteSuccessListener();
                        }
                        break;
                    case DELETE_CLOUD_FILES_FAILURE: {
                        DeleteCloudRespInfo deleteCloudRespInfo = (DeleteCloudRespInfo) msg.obj;
                        // Concatenating with "" turns a null description into the text "null"
                        // instead of passing null to showToast.
                        Utils.showToast(context,
                                deleteCloudRespInfo.getDesc() + "",
                                deleteCloudRespInfo.getErrorCode());
                        if (deleteCloudListener != null) {
                            deleteCloudListener.onDeleteFailureListener(deleteCloudRespInfo.getErrorCode(), deleteCloudRespInfo.getFailids());
                        }
                    }
                    break;
                    case DELETE_CLOUD_FAILURE:
                        String error = (String) msg.obj;
                        int errorCode = msg.arg1;
                        Utils.showToast(context, error, errorCode);
                        break;

                }
            }
        }
    }

}
