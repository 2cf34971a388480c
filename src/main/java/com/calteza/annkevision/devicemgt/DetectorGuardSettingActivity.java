/*
 * Lets the user arm or disarm a peripheral detector in three safe modes (home, outdoor and sleep),
 * then hands the updated detector back to the calling screen. onCreate binds the views, reads the
 * detector from the intent and looks up its parent device, then builds the title bar and the mode
 * controls. setupDetectorInfo decides which modes can be edited from a per-type capability string
 * on the device. A click starts ConfigDetectorModeTask, which makes the remote call and, only on
 * success, writes the new flag into mDetector and the matching button. finish returns mDetector,
 * so changes made here reach the caller.
 */
package com.calteza.annkevision.devicemgt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DetectorType;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.PeripheralInfo;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

/**
 * 防区设置activity
 *
 */
public class DetectorGuardSettingActivity extends RootActivity{
    public static final String TAG = DetectorGuardSettingActivity.class.getSimpleName();
    private TitleBar mTitleBar;
    private TextView mPromptView;
    private TextView mHomeModeStateView;
    private CheckTextButton mHomeModeButton;
    private TextView mOutdoorModeStateView;
    private CheckTextButton mOutdoorModeButton;
    private TextView mSleepModeStateView;
    private CheckTextButton mSleepModeButton;

    /**
     * Whether each mode may be changed from this screen. These flags stay false unless
     * setupDetectorInfo finds the matching bit set, so a missing device or capability string
     * leaves every mode read-only.
     */
    private boolean mSupportHomeMode;
    private boolean mSupportOutdoorMode;
    private boolean mSupportSleepMode;

    /**
     * The detector being edited. It arrives through the intent extra and is returned by finish,
     * and ConfigDetectorModeTask changes its mode flags after each successful call.
     */
    private PeripheralInfo mDetector;
    private DeviceManager mDeviceManager;
    /**
     * Parent device, looked up by the detector's serial. It stays null when that serial is empty,
     * which leaves every mode unsupported.
     */
    private DeviceInfoEx mDevice;
    private DetectorType mDetectorType;

    private DeviceInfoCtrl mDeviceInfoCtrl;

    /**
     * One listener is shared by the three mode buttons and dispatches on the view id.
     */
    private View.OnClickListener mOnClickListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detector_guard_setting_page);
        // Views are bound and data loaded before initViews, because setupDetectorInfo reads both
        // mDetector and the view fields.
        findViews();
        initData();
        initTitleBar();
        initViews();
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mPromptView = (TextView) findViewById(R.id.prompt);
        mHomeModeButton = (CheckTextButton) findViewById(R.id.home_mode_button);
        mHomeModeStateView = (TextView) findViewById(R.id.home_mode_state);
        mOutdoorModeButton = (CheckTextButton) findViewById(R.id.outdoor_mode_button);
        mOutdoorModeStateView = (TextView) findViewById(R.id.outdoor_mode_state);
        mSleepModeButton = (CheckTextButton) findViewById(R.id.sleep_mode_button);
        mSleepModeStateView = (TextView) findViewById(R.id.sleep_mode_state);

    }

    private void initData() {
        mDeviceManager = DeviceManager.getInstance();
        mDeviceInfoCtrl = DeviceInfoCtrl.getInstance();
        // finish hands the detector back under this same extra key.
        mDetector = (PeripheralInfo) getIntent().getParcelableExtra("com.videogo.EXTRA_DETECTOR_INFO");
        mDetectorType = DetectorType.getDetectorType(mDetector.getChannelType());
        if(!TextUtils.isEmpty(mDetector.getDeviceSerial())){
            mDevice = mDeviceManager.getDeviceInfoExById(mDetector.getDeviceSerial());
        }
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.guard_setting);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
       if(mDetector != null){
           // safe modes: 0 = home, 1 = outdoor, 2 = sleep
           mOnClickListener = new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // The second task argument is the target state: 0 when the button is currently
                   // checked and 1 when it is unchecked. Turning off the only checked mode asks
                   // for confirmation first. For example, with home checked and outdoor and sleep
                   // unchecked, clicking home opens the dialog instead of disabling home directly.
                   switch (view.getId()) {
                       case R.id.home_mode_button:
                           if (mHomeModeButton.isChecked() &&
                                   !mOutdoorModeButton.isChecked() &&
                                   !mSleepModeButton.isChecked()) {
                               showCloseConfirmDialog(0);
                           } else {
                               new ConfigDetectorModeTask().execute(0, mHomeModeButton.isChecked() ? 0 : 1);
                           }
                           break;
                       case R.id.outdoor_mode_button:
                           if (!mHomeModeButton.isChecked()&&
                                   mOutdoorModeButton.isChecked() &&
                                   !mSleepModeButton.isChecked()) {
                               showCloseConfirmDialog(1);
                           } else {
                               new ConfigDetectorModeTask().execute(1, mOutdoorModeButton.isChecked() ? 0 : 1);
                           }
                           break;
                       case R.id.sleep_mode_button:
                           if (!mHomeModeButton.isChecked()&&
                                   !mOutdoorModeButton.isChecked() &&
                                   mSleepModeButton.isChecked()) {
                               showCloseConfirmDialog(2);
                           } else {
                               new ConfigDetectorModeTask().execute(2, mSleepModeButton.isChecked() ? 0 : 1);
                           }
                           break;
                       default:
                           break;
                   }
               }
           };
           mHomeModeButton.setOnClickListener(mOnClickListener);
           // With toggling off, a click does not flip the button itself. The checked state changes
           // only in onPostExecute after a successful call, so a failed request leaves the button
           // as it was.
           mHomeModeButton.setToggleEnable(false);
           mOutdoorModeButton.setOnClickListener(mOnClickListener);
           mOutdoorModeButton.setToggleEnable(false);
           mSleepModeButton.setOnClickListener(mOnClickListener);
           mSleepModeButton.setToggleEnable(false);
           setupDetectorInfo();
       }
    }

    /**
     * Sets each mode's checked state from the detector's current flags, and shows either a button
     * or a label depending on the device's capability string.
     */
    private void setupDetectorInfo() {
        if (mDetector != null) {

            if (mDevice != null) {
                if(!TextUtils.isEmpty(mDevice.getSupportModifyDetectorguard())) {
                    // The capability string is a comma-separated list with one entry per detector
                    // type. The fixed index chosen below ties each type to its slot.
                    String[] array = mDevice.getSupportModifyDetectorguard().split(",");
                    int index = -1;
                    switch (mDetectorType) {
                        case FIRE:
                            index = 0;
                            break;
                        case CALLHELP:
                            index = 1;
                            break;
                        case MAGNETOMETER:
                            index = 2;
                            break;
                        case PIR:
                            index = 3;
                            break;
                        case CURTAIN:
                            index = 4;
                            break;
                        case TELECONTROL:
                            index = 5;
                            break;
                        case MOVE_MAGNETOMETER:
                            index = 6;
                            break;
                        case ALERTOR:
                            index = 7;
                            break;
                        case GAS:
                            index = 8;
                            break;
                        case WATERLOGGING:
                            index = 9;
                            break;
                    }
                    // Falls back to 0, meaning nothing is editable, when the type has no slot, the
                    // list is too short, or the entry is empty or not all digits. This way
                    // parseInt below only ever sees digits.
                    String supportModify = "0";
                    if (index != -1 && index < array.length && !TextUtils.isEmpty(array[index])
                            && TextUtils.isDigitsOnly(array[index])) {
                        supportModify = array[index];
                    }
                    // bit 0: outdoor, bit 1: sleep, bit 2: home
                    mSupportOutdoorMode = (Integer.parseInt(supportModify) & 0x1) == 1;
                    // Worked example: an entry of 5 (binary 101) makes outdoor true from bit 0,
                    // sleep false from bit 1, and home true from bit 2.
                    mSupportSleepMode = ((Integer.parseInt(supportModify) >>1) & 0x1) == 1;
                    mSupportHomeMode = ((Integer.parseInt(supportModify) >> 2) & 0x1) == 1;
                }
            }

            mHomeModeButton.setChecked(mDetector.isAtHomeEnable());
            // When no mode is editable, the prompt says this detector type cannot be configured.
            if (!mSupportHomeMode && !mSupportOutdoorMode && !mSupportSleepMode){
                mPromptView.setText(getString(R.string.guard_setting_cannot_set, mDetector.getChannelTypeStr()));
            }
            // Each mode shows exactly one control: its toggle button when editable, or a read-only
            // open/closed label when not.
            mHomeModeButton.setVisibility(mSupportHomeMode ? View.VISIBLE : View.GONE);
            mHomeModeStateView.setText(mDetector.isAtHomeEnable() ? R.string.open_defence : R.string.close_defence);
            mHomeModeStateView.setVisibility(mSupportHomeMode ? View.GONE : View.VISIBLE);

            mOutdoorModeButton.setChecked(mDetector.isOutDoorEnable());
            mOutdoorModeButton.setVisibility(mSupportOutdoorMode ? View.VISIBLE : View.GONE);
            mOutdoorModeStateView.setText(mDetector.isOutDoorEnable() ?
                    R.string.open_defence : R.string.close_defence);
            mOutdoorModeStateView.setVisibility(mSupportOutdoorMode ? View.GONE : View.VISIBLE);
            mSleepModeButton.setChecked(mDetector.isSleepEnable());
            mSleepModeButton.setVisibility(mSupportSleepMode ? View.VISIBLE : View.GONE);
            mSleepModeStateView.setText(mDetector.isSleepEnable() ?
                    R.string.open_defence : R.string.close_defence);
            mSleepModeStateView.setVisibility(mSupportSleepMode ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Sends one mode change, taking the mode index and target state as arguments, and applies it
     * locally only when the call succeeds.
     */
    private class ConfigDetectorModeTask extends HikAsyncTask<Integer ,Void, Boolean>{

        /**
         * SDK error code from the failed call. It stays 0 unless a VideoGoNetSDKException is
         * caught.
         */
        private int mErrorCode = 0;
        private Dialog mWaitDialog;
        /**
         * Target state (1 enable, 0 disable) and mode index. They are kept so onPostExecute knows
         * which message to show and which flag to update.
         */
        private int mEnable;
        private int mSafeMode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mWaitDialog = new WaitDialog(DetectorGuardSettingActivity.this,
                    android.R.style.Theme_Translucent_NoTitleBar);
            // The wait dialog cannot be cancelled by the user, so it stays up until onPostExecute
            // dismisses it.
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                // Mode and target are stored before the remote call. They are therefore still set
                // when the call throws, and onPostExecute can pick the right failure message.
                mSafeMode = params[0];
                mEnable = params[1];
                // A VideoGoNetSDKException from this call becomes a false result, with its code
                // kept in mErrorCode.
                mDeviceInfoCtrl.configDetectorMode(mDetector.getDeviceSerial(), mDetector
                        .getChannelSerial(), params[0], params[1]);
                return true;
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Dismissed before any branch, so the early returns below also clear the dialog.
            mWaitDialog.dismiss();
            if (result) {
                // The success toast depends on the requested direction. Only the flag for
                // mSafeMode is updated, in both mDetector and its button; the read-only state
                // labels are not refreshed here.
                if (mEnable==1) {
                    showToast(R.string.alarm_setted_success);
                }else {
                    showToast(R.string.alarm_setted_close_success);
                }
                switch (mSafeMode) {
                    case 0:
                        mDetector.setAtHomeEnable(mEnable==1);
                        mHomeModeButton.setChecked(mEnable==1);
                        break;
                    case 1:
                        mDetector.setOutDoorEnable(mEnable==1);
                        mOutdoorModeButton.setChecked(mEnable==1);
                        break;
                    case 2:
                        mDetector.setSleepEnable(mEnable==1);
                        mSleepModeButton.setChecked(mEnable==1);
                        break;
                }
            } else {
                int err = 0;
                // Three codes get dedicated handling: the session handler, the hardware handler,
                // or a network message. Any other code is mapped with getErrorId, and a result of
                // 0 falls back to a generic enable or disable failure message.
                switch (mErrorCode) {
                    case 99997:
                        ActivityUtils.handleSessionException(DetectorGuardSettingActivity.this);
                        break;
                    case 106002:
                        ActivityUtils.handleHardwareError(DetectorGuardSettingActivity.this, null);
                        return;
                    case 99991:
                        if(mEnable==1) {
                            showToast(R.string.enable_fause_network);
                        } else {
                            showToast(R.string.disable_fause_network);
                        }
                        return;
                    default:
                        err = getErrorId(mErrorCode);
                        if(mEnable==1) {
                            showToast(err != 0 ? err : R.string.enable_fause_exception);
                        } else {
                            showToast(err != 0 ? err : R.string.disable_fause_exception);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Asks before turning off the last checked mode. Only the positive button acts, and it always
     * sends target state 0 for the given mode.
     */
    private void showCloseConfirmDialog(final int safeMode) {
        new AlertDialog.Builder(this).setMessage(R.string.guard_setting_close_all_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.disable_detector, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        new ConfigDetectorModeTask().execute(safeMode, 0);
                    }
                })
                .show();
    }

    @Override
    public void finish() {
        // Always reports RESULT_OK with the detector under the key it arrived with, so the caller
        // gets any mode flags changed on this screen.
        Intent result = new Intent();
        result.putExtra("com.videogo.EXTRA_DETECTOR_INFO", mDetector);
        setResult(RESULT_OK, result);
        super.finish();
    }
}
