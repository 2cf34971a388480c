/*
 * Shows and changes a device's defence mode as three mutually exclusive choices stored as 8, 16 or
 * 0 in the device's defence value. Tapping a choice other than the current one starts
 * SetDefenceModeTask, which sends the change through DeviceInfoCtrl on a background thread.
 * mDevice is updated only on success, and the checkboxes are always redrawn from it, so the screen
 * matches the stored value. An alert-sound row is shown only when the device supports it, and it
 * is refreshed in onResume so a change made in DeviceDefenceWarningToneActivity appears on return.
 * Failures are turned into toasts or handlers by error code; one code offers a forced retry, and
 * each attempt is reported on a separate thread.
 */
package com.calteza.annkevision.devicemgt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.main.RootActivity;
import com.videogo.util.ConnectionDetector;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

public class DeviceDefenceModeActivity extends RootActivity {
    private static final String TAG = "DeviceDefenceModeActivity";

    private DeviceInfoEx mDevice;
    private DeviceModel mDeviceModel;
    private TitleBar mTitleBar;

    private ViewGroup mAtHomeLayout;
    private ViewGroup mOutDoorLayout;
    private ViewGroup mAsleepLayout;
    private ViewGroup mAlertModeLayout;
    private CheckBox mAtHomeCheckBox;
    private CheckBox mOutDoorCheckBox;
    private CheckBox mAsleepCheckBox;
    private TextView mAlertModeView;
    private TextView mAlertModeStateView;

    private View.OnClickListener mOnClickListener;

    /**
     * Stays null for R1, R2, A1 and N1 devices; when set, its channel number is sent instead of
     * the device's belong number.
     */
    private CameraInfoEx mCamera = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.defend_mode_setting);
        findViews();
        // initData may call finish() but onCreate keeps going, so later steps must tolerate a null
        // mDevice; setupDefenceMode checks for it.
        initData();
        initTitleBar();
        initViews();
        setListener();
    }

    private void initData() {
        String deviceId = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        mDevice = DeviceManager.getInstance().getDeviceInfoExById(deviceId);
        if (mDevice == null) {
            finish();
            return;
        }
        mDeviceModel = mDevice.getEnumModel();
        // Only models outside these four are looked up as cameras.
        if (mDeviceModel != DeviceModel.R1 && mDeviceModel != DeviceModel.R2
                && mDeviceModel != DeviceModel.A1 && mDeviceModel != DeviceModel.N1) {
            mCamera = CameraManager.getInstance().getAddedCamera(deviceId);
        }
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mAtHomeLayout = (ViewGroup) findViewById(R.id.at_home_layout);
        mAtHomeCheckBox = (CheckBox) findViewById(R.id.at_home_checkbox);
        mOutDoorLayout = (ViewGroup) findViewById(R.id.out_door_layout);
        mOutDoorCheckBox = (CheckBox) findViewById(R.id.out_door_checkbox);
        mAsleepLayout = (ViewGroup) findViewById(R.id.asleep_layout);
        mAsleepCheckBox = (CheckBox) findViewById(R.id.asleep_checkbox);
        mAlertModeLayout = (ViewGroup) findViewById(R.id.alert_mode_layout);
        mAlertModeView = (TextView) findViewById(R.id.alert_mode);
        mAlertModeStateView = (TextView) findViewById(R.id.alert_mode_state);
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.detail_defend_a1);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        setupDefenceMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, so the alert row reflects changes made in the
        // warning-tone activity; setListener has already built mOnClickListener by then.
        setupAlertMode();
    }

    private void setListener() {
        mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A layout with no match leaves this at 0, the asleep value.
                int defence = 0;
                switch (v.getId()) {
                case R.id.at_home_layout:
                    defence = 8;
                    break;
                case R.id.out_door_layout:
                    defence = 16;
                    break;
                case R.id.asleep_layout:
                    defence = 0;
                    break;
                case R.id.alert_mode_layout:
                    Intent intent = new Intent(DeviceDefenceModeActivity.this,
                            DeviceDefenceWarningToneActivity.class);
                    intent.putExtra("serialno", mDevice.getDeviceID());
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
                    // Returns early so opening the warning-tone screen never sends a defence
                    // change.
                    return;
                default:
                    break;
                }

                // Tapping the mode already in effect sends nothing. For example, tapping at-home
                // while the stored value is 16 runs execute(8, 1), and tapping asleep while it is
                // 8 runs execute(0, 0).
                if (defence != mDevice.getDefence()) {
                    new SetDefenceModeTask().execute(defence, defence == 0 ? 0 : 1);
                }

            }
        };

        mAlertModeLayout.setOnClickListener(mOnClickListener);
        mAtHomeLayout.setOnClickListener(mOnClickListener);
        mOutDoorLayout.setOnClickListener(mOnClickListener);
        mAsleepLayout.setOnClickListener(mOnClickListener);
    }

    private void setupDefenceMode() {
        if (mDevice != null) {
            setDefenceMode(mDevice.getDefence());
        }
    }

    private void setDefenceMode(int defence) {
        // Any value other than 8 or 16 shows the asleep choice, so exactly one box is checked
        // afterwards.
        switch (defence) {
        case 8:
            mAtHomeCheckBox.setChecked(true);
            mOutDoorCheckBox.setChecked(false);
            mAsleepCheckBox.setChecked(false);
            break;
        case 16:
            mAtHomeCheckBox.setChecked(false);
            mOutDoorCheckBox.setChecked(true);
            mAsleepCheckBox.setChecked(false);
            break;
        case 0:
        default:
            mAtHomeCheckBox.setChecked(false);
            mOutDoorCheckBox.setChecked(false);
            mAsleepCheckBox.setChecked(true);
            break;
        }
    }

    private void setupAlertMode() {
        // Sound mode 0 and 1 each pick their own label, and any other value picks the third. When
        // the feature is unsupported, the row is hidden and its listener removed so it cannot be
        // tapped.
        if (mDevice.getSupportAlarmVoice() == 1) {
            if (mDevice.getAlarmSoundMode() == 0)
                mAlertModeStateView.setText(R.string.short_warningtone);
            else if (mDevice.getAlarmSoundMode() == 1)
                mAlertModeStateView.setText(R.string.long_warningtone);
            else
                mAlertModeStateView.setText(R.string.silent_warningtone);
            mAlertModeLayout.setOnClickListener(mOnClickListener);
            mAlertModeLayout.setVisibility(View.VISIBLE);
        } else {
            mAlertModeLayout.setOnClickListener(null);
            mAlertModeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Called after super.finish() so every close, including the early one from initData, uses
        // the fade-down exit animation.
        overridePendingTransition(0, R.anim.fade_down);
    }

    class SetDefenceModeTask extends HikAsyncTask<Integer, Void, Boolean> {
        private int mErrorCode = 0;
        /**
         * Kept in fields so onPostExecute, onError and the force dialog can see what was
         * requested.
         */
        private int mTargetMode;
        private int mTargetStatus;
        private Dialog mWaitDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(DeviceDefenceModeActivity.this,
                    android.R.style.Theme_Translucent_NoTitleBar);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        private String getDefenceType(int defence) {
            String defenceType = "OutDoor";
            // Only 8 maps to "AtHome"; 16 and every other value map to "OutDoor".
            switch (defence) {
            case 8:
                defenceType = "AtHome";
                break;
            case 16:
            default:
                defenceType = "OutDoor";
                break;
            }
            return defenceType;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            Boolean ret = false;
            mTargetMode = params[0];
            mTargetStatus = params[1];
            // With no network, no request is sent and 99991 is set, so onError handles it like the
            // network-failure codes.
            if (!ConnectionDetector.isNetworkAvailable(DeviceDefenceModeActivity.this)) {
                mErrorCode = 99991;
                return ret;
            }
            try {
                DeviceInfoCtrl
                        .getInstance()
                        .setAlarmSettingStatusByCAS(
                                mDevice.getDeviceID(),
                                mCamera == null ? mDevice.getBelongNo() : mCamera.getChannelNo(),
                                mTargetMode == 0 ? getDefenceType(mDevice.getDefence())
                                        : getDefenceType(mTargetMode), mTargetStatus);
                ret = true;
            } catch (CASClientSDKException e) {
                mErrorCode = e.getErrorCode();
            } catch (InnerException e) {
                mErrorCode = e.getErrorCode();
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();
            if (result) {
                // mDevice changes only after the server call returns without throwing.
                mDevice.setDefence(mTargetMode);
                setupDefenceMode();
            } else {
                // Redraws from the unchanged stored value so the checkboxes go back to the mode
                // still in effect.
                setupDefenceMode();
            }
            if (mErrorCode != 0) {
                onError(mErrorCode);
            }
            // Reports 20, 18 or 19 for targets 0, 8 and 16 along with the error code, which is 0
            // on success.
            switch (mTargetMode) {
            case 0:
                reportDeviceOperationInfo(mDevice, 20, mErrorCode);
                break;
            case 8:
                reportDeviceOperationInfo(mDevice, 18, mErrorCode);
                break;
            case 16:
                reportDeviceOperationInfo(mDevice, 19, mErrorCode);
                break;
            default:
                break;
            }
        }

        protected void onError(int errorCode) {
            switch (errorCode) {
            case 99997:
                // 99997 is handed to the shared session-exception handler instead of a toast.
                ActivityUtils.handleSessionException(DeviceDefenceModeActivity.this);
                break;
            case 99991:
                if (mTargetMode == 8) {
                    showToast(R.string.alarm_open_athome_fail_network);
                } else if (mTargetMode == 16) {
                    showToast(R.string.alarm_open_outdoor_fail_network);
                } else {
                    showToast(R.string.alarm_close_fail_network);
                }
                break;
            // These codes get the same mode-specific failure toasts as 99991.
            case 380203:
            case 380204:
            case 380209:
            case 380212:
            case 380213:
                if (mTargetMode == 8) {
                    showToast(R.string.alarm_open_athome_fail_network);
                } else if (mTargetMode == 16) {
                    showToast(R.string.alarm_open_outdoor_fail_network);
                } else {
                    showToast(R.string.alarm_close_fail_network);
                }
                break;
            case 380123:
            case 380125:
                // The message depends on the device's cached online flag.
                if (mDevice.isOnline()) {
                    showToast(getText(R.string.connect_fail));
                } else {
                    showToast(getText(R.string.camera_not_online));
                }
                break;
            case 380121:
                // Marks the device's status as 0 locally, redraws the choices and reports the
                // camera as not online.
                mDevice.setDeviceStatus(0);
                setupDefenceMode();
                showToast(getText(R.string.camera_not_online));
                break;
            case 380128:
                ActivityUtils.handleHardwareError(DeviceDefenceModeActivity.this, null);
                break;
            case 380131:
                showToast(getText(R.string.defence_type_unsupported));
                break;
            case 380134:
                // Ask the user to force the mode, unless it was already forced (status 3)
                if (mTargetMode != 0 && mTargetStatus != 3) {
                    openForceDefenceDialog();
                }
                break;
            default:
                showToast(getText(R.string.unknow_error) + " (" + errorCode + ")");
                break;
            }
        }

        /**
         * Cancel does nothing. Confirm starts a new task for the same target with status 3, so if
         * 380134 comes back again, onError does not prompt a second time.
         */
        private void openForceDefenceDialog() {
            new AlertDialog.Builder(DeviceDefenceModeActivity.this)
                    .setTitle(R.string.defend_mode_force_title)
                    .setMessage(R.string.defend_mode_force_ask)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            new SetDefenceModeTask().execute(mTargetMode, 3);
                        }
                    }).show();
        }

        private void reportDeviceOperationInfo(final DeviceInfoEx deviceInfoEx,
                final int actionType, final int errorCode) {
            // A plain thread keeps the report off the UI thread; its result is not checked and
            // does not affect the screen.
            new Thread() {
                @Override
                public void run() {
                    DeviceInfoCtrl.getInstance().reportDeviceOperationInfo(deviceInfoEx,
                            actionType, errorCode);
                }
            }.start();
        }

    }
}
