/*
 * Saves or deletes one device's safe-mode plan off the UI thread while a wait dialog that cannot
 * be cancelled blocks the screen. onPreExecute picks the wait text from the operation code.
 * doInBackground passes the list given to execute to configSafeModePlan and keeps the SDK error
 * code if the call throws. onPostExecute dismisses the dialog, then shows a success toast or sends
 * the stored error code to session handling, hardware handling or a failure toast. Save and delete
 * make the same call and differ only in the texts shown.
 */
package com.calteza.annkevision.devicemgt.safemode;

import android.app.Activity;
import android.content.Context;

import com.calteza.annkevision.R;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.common.HikAsyncTask;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.Utils;
import com.videogo.widget.WaitDialog;

import java.util.List;

public class SetSafeModePlanTask extends HikAsyncTask<List, Void, Boolean> {
    private Context mContext;
    private WaitDialog mWaitDialog;

    /**
     * Stays 0 unless the background call throws; onPostExecute treats any non-zero value as a
     * failure to report.
     */
    private int mErrorCode = 0;
    private String mDeviceId;
    private int mOper = 1;// 3: delete, otherwise save

    public SetSafeModePlanTask(Context context, String deviceId, int operation) {
        mContext = context;
        mDeviceId = deviceId;
        mOper = operation;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mWaitDialog = new WaitDialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        if (mOper == 3) {
            mWaitDialog.setWaitText(mContext.getString(R.string.deleting));
        } else {
            mWaitDialog.setWaitText(mContext.getString(R.string.saving));
        }
        mWaitDialog.setCancelable(false);
        mWaitDialog.show();
    }

    @Override
    protected Boolean doInBackground(List... datas) {
        try {
            // Only datas[0] is read, so execute must be given at least one list.
            DeviceInfoCtrl.getInstance().configSafeModePlan(mDeviceId, datas[0]);
        } catch (VideoGoNetSDKException e) {
            mErrorCode = e.getErrorCode();
            return false;
        }
        return true;
    }

    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mWaitDialog.dismiss();

        if (result) {
            if (mOper == 3) {
                Utils.showToast(mContext, R.string.alarm_message_del_success_txt);
            } else {
                Utils.showToast(mContext, R.string.save_success);
            }
        }
        // A failed call whose exception carried code 0 gets no failure message, since only a
        // non-zero code reaches this switch.
        if (mErrorCode != 0) {
            switch (mErrorCode) {
                case 99997:
                    // Session handling needs an Activity, so with any other Context the code 99997
                    // shows nothing.
                    if (mContext instanceof Activity) {
                        ActivityUtils.handleSessionException((Activity) mContext);
                    }
                    break;
                case 106002:
                    ActivityUtils.handleHardwareError(mContext, null);
                    break;
                case 99991:
                    if (mOper == 3) {
                        Utils.showToast(mContext, R.string.alarm_message_del_fail_network_exception);
                    } else {
                        Utils.showToast(mContext, R.string.save_fail_networkexception);
                    }
                    break;
                default:
                    if (mOper == 3) {
                        Utils.showToast(mContext, R.string.alarm_message_del_fail_txt);
                    } else {
                        Utils.showToast(mContext, R.string.save_fail);
                    }
                    break;
            }
        }
    }
}
