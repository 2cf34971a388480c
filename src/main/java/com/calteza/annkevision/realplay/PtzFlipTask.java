/*
 * Sends a "CENTER" PTZ flip command for one camera on a background thread. A non-cancelable wait
 * dialog stays up while the command runs. The SDK error code, when one is thrown, is saved in
 * doInBackground and read in onPostExecute, which maps it to a toast message or to a hardware or
 * session handler. Success shows a single confirmation toast.
 */
package com.calteza.annkevision.realplay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.calteza.annkevision.R;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.CASClientSDKException;
import com.videogo.util.Utils;
import com.videogo.widget.WaitDialog;

public class PtzFlipTask extends HikAsyncTask< Void, Void, Boolean>
{

    private Context mContext;
    private DeviceInfoEx mDeviceInfoEx;
    private CameraInfoEx mCameraInfoEx;
    /**
     * Stays 0 on success; it is only read after a failed command.
     */
    private int mErrorCode=0;
    private Dialog mWaitDialog;

    public PtzFlipTask(Context mContext, DeviceInfoEx mDeviceInfoEx, CameraInfoEx mCameraInfoEx) {
        this.mContext = mContext;
        this.mCameraInfoEx = mCameraInfoEx;
        this.mDeviceInfoEx = mDeviceInfoEx;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mWaitDialog = new WaitDialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        // Not cancelable, so the user cannot dismiss it while the command is in progress.
        mWaitDialog.setCancelable(false);
        mWaitDialog.show();
    }

    /**
     * Returns true when the command completes and false when the SDK throws. Both branches assign
     * ret, so it is never null on return.
     */
    @Override
    protected Boolean doInBackground(Void... params)
    {
        Boolean ret = null;
        try {
            DeviceInfoCtrl.getInstance().controlPtzFlip(mDeviceInfoEx, mCameraInfoEx, "CENTER");
            ret = true;
        } catch (CASClientSDKException e) {
            ret = false;
            mErrorCode = e.getErrorCode();
        }
        return ret;
    }

    /**
     * Dismisses the dialog first so that it closes on every outcome, including the handler paths
     * below.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mWaitDialog.dismiss();
        if (result) {
            Utils.showToast(mContext, R.string.set_ptz_flip_success);
        } else {
            // Each listed code picks its own message string, and most of them include the code in
            // the toast. Some messages are shared: 380457, 380458, 380462 and 380463 all show the
            // too-frequently text, and 380450 and 380456 both show the busy text.
            switch (mErrorCode) {
                case 380450:
                    Utils.showToast(mContext, R.string.camera_lens_too_busy,mErrorCode);
                    break;
                case 380451:
                    Utils.showToast(mContext, R.string.ptz_control_timeout_sound_lacalization_failed,mErrorCode);
                    break;
                case 380452:
                    Utils.showToast(mContext, R.string.ptz_control_timeout_cruise_track_failed,mErrorCode);
                    break;
                case 380453:
                    Utils.showToast(mContext, R.string.ptz_preset_invalid_position_failed,mErrorCode);
                    break;
                case 380454:
                    Utils.showToast(mContext, R.string.ptz_preset_current_position_failed,mErrorCode);
                    break;
                case 380455:
                    Utils.showToast(mContext, R.string.ptz_preset_sound_localization_failed,mErrorCode);
                    break;
                case 380459:
                    Utils.showToast(mContext, R.string.ptz_operation_failed,mErrorCode);
                    break;
                case 380460:
                    Utils.showToast(mContext, R.string.ptz_preset_exceed_maxnum_failed,mErrorCode);
                    break;
                case 380461:
                    Utils.showToast(mContext, R.string.ptz_privacying_failed,mErrorCode);
                    break;
                case 380457:
                case 380458:
                    Utils.showToast(mContext, R.string.ptz_operation_too_frequently,mErrorCode);
                    break;
                case 380464:
                    Utils.showToast(mContext, R.string.ptz_mirroring_failed,mErrorCode);
                    break;
                case 380456:
                    Utils.showToast(mContext, R.string.camera_lens_too_busy,mErrorCode);
                    break;
                case 380462:
                case 380463:
                    Utils.showToast(mContext, R.string.ptz_operation_too_frequently,mErrorCode);
                    break;
                // These two cases hand off to ActivityUtils instead of showing a toast.
                case 106002:
                    ActivityUtils.handleHardwareError(mContext, null);
                    break;
                case 99991:
                    Utils.showToast(mContext, R.string.encrypt_password_open_fail_networkexception);
                    break;
                case 99997:
                    // Casts the context to Activity, so this path needs the task to have been
                    // built with an Activity.
                    ActivityUtils.handleSessionException((Activity) mContext);
                    break;
                // Any unlisted code shows the generic flip failure together with the code.
                default:
                    Utils.showToast(mContext, R.string.set_ptz_flip_fail,mErrorCode);
                    break;
            }
        }
    }
}
