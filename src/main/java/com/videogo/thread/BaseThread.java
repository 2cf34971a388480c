/*
 * Base for the worker threads in this package. The constructor checks the network once and shows a
 * toast when there is none, unless the activity is finishing. Subclasses open a non-cancelable
 * wait dialog in their constructors and close it when their work ends. They call isFinish before
 * posting a result so nothing is delivered to a screen that is going away.
 */
package com.videogo.thread;

import android.app.Activity;
import android.content.Context;

import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;
import com.videogo.widget.WaitDialog;
import com.renririx.R;

public class BaseThread extends Thread {
    /**
     * Starting value of ModifyPwdThread's errorCode, reported as arg1 when modifyPassword returns
     * false without throwing.
     */
    public static final int ERROR_CODE = -256;
    protected Context context;
    private boolean isNetWork;
    private WaitDialog mWaitDlg = null;

    public BaseThread(Context context) {
        this.context = context;
        // Taken only here; isNetWork returns this snapshot, so a connection lost or regained after
        // construction is not seen.
        isNetWork = ConnectionDetector
                .isNetworkAvailable(context);
        if (!isNetWork) {
            if (!((Activity) context).isFinishing()) {
                Utils.showToast(context,
                        R.string.hardware_fail_network_exception);
            }
        }
    }

    public boolean isNetWork() {
        return isNetWork;
    }


    /**
     * Every overload builds a new dialog and overwrites mWaitDlg, so only the latest dialog can be
     * closed by dismissWaitDialog; null or empty text keeps the dialog's default text.
     */
    protected void showWaitDialog(String text){
        mWaitDlg = new WaitDialog(context,
                android.R.style.Theme_Translucent_NoTitleBar);
        if (text != null && !text.equals("")) {
            mWaitDlg.setWaitText(text);
        }
        mWaitDlg.setCancelable(false);
        mWaitDlg.show();
    }

    protected void showWaitDialog(int res){
        mWaitDlg = new WaitDialog(context,
                android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDlg.setWaitText(context.getString(res));
        mWaitDlg.setCancelable(false);
        mWaitDlg.show();
    }

    protected void showWaitDialog(){
        mWaitDlg = new WaitDialog(context,
                android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDlg.setCancelable(false);
        mWaitDlg.show();
    }

    /**
     * Does nothing when no dialog was made or it is already hidden, so run may call it on every
     * exit path.
     */
    protected void dismissWaitDialog(){
        if (mWaitDlg != null && mWaitDlg.isShowing()) {
            mWaitDlg.dismiss();
        }
    }


    /**
     * True when the context is null or not an Activity; with an application context, for example,
     * every subclass skips posting its result.
     */
    public boolean isFinish() {
        return (null != context) ? ((context instanceof Activity) ? ((Activity) context).isFinishing()
                : true)
                : true;
    }
}
