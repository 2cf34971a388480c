/*
 * Shows and changes a camera's detection alarm settings: the global on/off alarm switch, the
 * enable flag of its arming schedule, and the alarm tone row. onCreate looks up the device and
 * camera from intent extras. onResume then copies the schedule from the device (IPC) or from the
 * camera's channel into defencePlan and repaints the switches. Tapping the alarm switch runs
 * setDetectionAlert, which may ask for confirmation before SetDetectionAlertTask sends the new
 * state in the background and, on success, writes it back to the cached device or channel. Tapping
 * the schedule switch flips defencePlan locally, and ModifyDefencePlan uploads it and restores the
 * cached copy if the upload fails.
 */
package com.calteza.annkevision.devicemgt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.cameraalarm.CameraAlarmTimeOpen;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.devicemgt.CalculateDefencePlan;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.DefencePlanInfo;
import com.videogo.restful.bean.resp.DeviceChannelInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

/**
 * The IPC/non-IPC split runs through most methods: IPC devices keep alarm state and plan on
 * DeviceInfoEx, other cameras keep them on their DeviceChannelInfo.
 */
public class DetectionAlertActivity extends RootActivity {

    private TitleBar mTitleBar;
    private Button mDetectionAlertButton;
    private ViewGroup mAlertTimeParentLayout;
    private ViewGroup mAlertTimeLayout;
    private ViewGroup mAlertModeParentLayout;
    private ViewGroup mAlertModeLayout;
    private TextView mAlertModeStateView;
    private TextView mAlertModeTip;
    private TextView mAlarmPlanTip;
    private TextView alertTimeSwithButton;

    private CameraManager mCameraManager;
    private DeviceManager mDeviceManager;
    private DeviceInfoEx mDevice;

    private CameraInfoEx mCamera;
    private LocalInfo mLocalInfo;

    /**
     * Working copy of the arming schedule that the UI edits; the cached plan on the device or
     * channel is replaced only after an upload succeeds, so the two can differ while a request is
     * pending.
     */
    private DefencePlanInfo defencePlan;
    /**
     * Supplies the next scheduled open or close time quoted in the confirmation dialog.
     */
    private CalculateDefencePlan mCalculateAlertPlan;
    /**
     * Last alarm state painted by setupAlertTime; setDetectionAlert reads true as "on now, so this
     * tap switches it off".
     */
    private boolean idDefenceEnable;
    /**
     * Shared click handler created in initViews; setupDetectionAlert, which runs later from
     * onResume, attaches it to or detaches it from the alert mode row.
     */
    private View.OnClickListener mOnClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.detection_alert_page);
        mDeviceManager = DeviceManager.getInstance();
        mCameraManager = CameraManager.getInstance();
        mLocalInfo = LocalInfo.getInstance();
        // Order matters: views must be found before initTitleBar and initViews use them, and
        // initData must set mDevice and mCamera before initViews checks them.
        findViews();
        initData();
        initTitleBar();
        initViews();
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mDetectionAlertButton = (Button) findViewById(R.id.detection_alert_button);
        mAlertTimeParentLayout = (ViewGroup) findViewById(R.id.alert_time_parent_layout);
        mAlertTimeLayout = (ViewGroup) findViewById(R.id.alert_time_layout);
        mAlertModeParentLayout = (ViewGroup) findViewById(R.id.alert_mode_parent_layout);
        mAlertModeLayout = (ViewGroup) findViewById(R.id.alert_mode_layout);
        mAlertModeStateView = (TextView) findViewById(R.id.alert_mode_state);
        mAlertModeTip = (TextView) findViewById(R.id.alert_mode_tip);
        mAlarmPlanTip = (TextView) findViewById(R.id.alarm_plan_tip);
        alertTimeSwithButton = (TextView) findViewById(R.id.alert_time_swith_button);

    }

    private void initData() {
        String deviceSerial = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        // The channel number defaults to 1 when the extra is absent.
        int channelNo = getIntent().getIntExtra("com.videogo.EXTRA_CHANNEL_NO", 1);
        // initViews and onResume both treat a null device or camera as nothing to show; onResume
        // then finishes the screen.
        mDevice = mDeviceManager.getDeviceInfoExById(deviceSerial);
        mCamera = CameraManager.getInstance().getAddedCamera(deviceSerial, channelNo);

        mCalculateAlertPlan = new CalculateDefencePlan(this);

    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.detail_defend_c1_c2_f1);
        mTitleBar.addBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        // With no device or camera no listeners are attached, and onResume will close the
        // activity.
        if ((null == mDevice) || (null == mCamera)) {
            return;
        }
        mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.detection_alert_button:
                        setDetectionAlert();
                        break;
                    case R.id.alert_time_swith_button:
                        // Flips the enable flag locally first (0 becomes 1, any other value
                        // becomes 0), then uploads the whole plan as JSON; on failure
                        // ModifyDefencePlan copies the cached plan back.
                        defencePlan.setEnable((defencePlan.getEnable() == 0 ? 1 : 0));
                        new ModifyDefencePlan().execute(defencePlan.toJson());
                        break;
                    case R.id.alert_time_layout:
                        // Schedule editing needs V17 support and a non-zero plan-support flag;
                        // otherwise only a toast is shown.
                        if (!mDevice.isSupportV17() || mDevice.getSupportDefencePlan()==0) {
                            showToast(R.string.device_detail_defence_not_support);
                            return;
                        }
                        Intent intent = new Intent(DetectionAlertActivity.this, CameraAlarmTimeOpen.class);
                        String deviceserial = mCamera.getDeviceID();
                        int channelNo = mCamera.getChannelNo();
                        intent.putExtra("deviceSerial", deviceserial);
                        intent.putExtra("channelNo", channelNo);
                        startActivity(intent);
                        break;
                    // Reached only while setupDetectionAlert has attached the listener to this
                    // row, that is for IPC devices with alarm voice support.
                    case R.id.alert_mode_layout:
                        Intent alertToneIntent = new Intent(DetectionAlertActivity.this, DeviceDefenceWarningToneActivity.class);
                        alertToneIntent.putExtra("serialno", mDevice.getDeviceID());
                        startActivity(alertToneIntent);
                        overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
                        break;
                    default:
                        break;
                }
            }
        };
        // The alert mode row is not wired here; setupDetectionAlert attaches or removes its
        // listener according to device support.
        alertTimeSwithButton.setOnClickListener(mOnClickListener);
        mDetectionAlertButton.setOnClickListener(mOnClickListener);
        mAlertTimeLayout.setOnClickListener(mOnClickListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gives a missing channel an empty copy, so the non-IPC paths below and in the tasks have
        // an object to read and write.
        if (mCamera != null && mCamera.getDeviceChannel() == null) {
            mCamera.setDeviceChannel(new DeviceChannelInfo().newCopy());
        }

        if (mDevice != null && mCamera != null) {
            if (mDevice.isIpcDevice()) {// 是否是IPC设备
                if (mDevice.getSupportDefencePlan() == 0) {// 是否支持获取布撤防时间段
                    // Hiding the schedule row leaves defencePlan as it was (null on the first
                    // resume), so setupAlertTime skips painting the schedule switch.
                    mAlertTimeParentLayout.setVisibility(View.GONE);
                } else {// 设备支持获取布撤防时间段
                    if (mDevice.getDefencePlan() != null) {
                        // Uses a copy so that local edits to defencePlan leave the cached plan
                        // alone until an upload succeeds.
                        defencePlan = mDevice.getDefencePlan().newCopy();
                    } else {
                        // With no cached plan yet, this starts a default plan for this device and
                        // channel and caches a separate copy, so both exist from here on.
                        defencePlan = new DefencePlanInfo(mDevice.getDeviceID(),
                                mCamera.getChannelNo());
                        mDevice.setDefencePlan(defencePlan.newCopy());
                    }

                }
            } else {
                if (mCamera.getDeviceChannel() != null) {
                    if (mCamera.getDeviceChannel().getDefencePlan() != null) {
                        defencePlan = mCamera.getDeviceChannel().getDefencePlan().newCopy();
                    } else {
                        // Non-IPC channels key their plan by the channel's sub-serial and its own
                        // channel number rather than by the device ID.
                        defencePlan = new DefencePlanInfo(mCamera.getDeviceChannel().getSubSerial(),
                                mCamera.getDeviceChannel().getChannelNo());
                        mCamera.getDeviceChannel().setDefencePlan(defencePlan.newCopy());
                    }
                }
            }
            // Repaints both switches and the tone row from the cached state each time the screen
            // returns to the foreground.
            setupDetectionAlert();
        } else {
            // Without a device or camera there is nothing to show, so the screen closes.
            finish();
        }
    }

    /**
     * Sends one alarm state (1 on, 0 off) for the camera's channel in the background behind a
     * non-cancelable wait dialog. It then either updates the cache and UI or shows a message built
     * from the error code.
     */
    private class SetDetectionAlertTask extends HikAsyncTask<Integer, Void, Boolean> {
        private int mParam;
        /**
         * Stays 0 on success and is passed to the operation report either way.
         */
        private int mErrorCode = 0;
        private Dialog mWaitDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(DetectionAlertActivity.this,
                    android.R.style.Theme_Translucent_NoTitleBar);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            mParam = params[0];
            // With no network the task fails early, using the local code that onPostExecute groups
            // with network failures.
            if (!ConnectionDetector.isNetworkAvailable(DetectionAlertActivity.this)) {
                mErrorCode = 99991;
                return false;
            }
            try {
                // Sends the requested state with the "Global" scope for this device and channel;
                // either SDK exception type leaves its error code for onPostExecute.
                DeviceInfoCtrl.getInstance().setAlarmSettingStatusByCAS(
                        mCamera.getDeviceID(), mCamera.getChannelNo(), "Global", mParam);
                return true;
            } catch (CASClientSDKException e) {
                mErrorCode = e.getErrorCode();
            } catch (InnerException e) {
                mErrorCode = e.getErrorCode();
            }
            return false;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();
            if (result) {
                // Writes the confirmed state to the same place setupAlertTime reads it from:
                // device-level for IPC, the channel's global status otherwise.
                if (mDevice.isIpcDevice()) {
                    mDevice.setDefence(mParam);
                } else {
                    mCamera.getDeviceChannel().setGlobalStatus(mParam);
                }
                showToast(mParam == 1 ? R.string.alarm_setted_success
                        : R.string.alarm_setted_close_success);
                setupAlertTime();
                setupDetectionAlert();
            } else {
                // The base text depends on the direction, and the switch below prefixes a reason;
                // for example, 99991 gives the network-failure text, a comma, then the open or
                // close failure text.
                String error;
                if (mParam == 1) {
                    error = getString(R.string.detail_open_alarm_fail);
                } else {
                    error = getString(R.string.detail_close_alarm_fail);
                }
                switch (mErrorCode) {
                    case 99991:
                    case 380203:
                    case 380204:
                    case 380209:
                    case 380212:
                    case 380213:
                        error = getResources().getString(R.string.defence_network_fail) + ", "
                                + error;
                        break;
                    case 99995:
                    case 380123:
                    case 380125:
                        // For this group the prefix depends on the camera's cached online flag:
                        // connection failure if it is online, not-online otherwise.
                        if (null != mCamera && mCamera.isOnline()) {
                            error = getResources().getString(R.string.connect_fail) + ", " + error;
                        } else {
                            error = getResources().getString(R.string.camera_not_online) + ", "
                                    + error;
                        }
                        break;
                    case 99997:
                        // The session and hardware cases hand off to shared handlers and return
                        // early, so neither a toast nor an operation report is sent.
                        ActivityUtils.handleSessionException(DetectionAlertActivity.this);
                        return;
                    case 101014:
                        error = getResources().getString(R.string.password_error) + ", " + error;
                        break;
                    case 102020:
                        error = getResources().getString(R.string.version_unsupport)
                                + ", "
                                + error;
                        break;
                    case 106002:
                    case 380128:
                        ActivityUtils.handleHardwareError(DetectionAlertActivity.this, null);
                        return;
                    case 380121:
                        // Also sets the cached device status to 0 alongside the not-online
                        // message.
                        mDevice.setDeviceStatus(0);
                        error = getResources().getString(R.string.camera_not_online) + ", " + error;
                        break;
                    default:
                        // Unlisted codes show the generic text with the code in brackets, followed
                        // by the open or close failure text.
                        error = getResources().getString(R.string.unknow_error) + "("
                                + mErrorCode + "), " + error;
                        break;
                }
                showToast(error);
            }
            // Reports each attempt that did not return early above: 1 for switching on, 2 for
            // switching off, with the error code (0 on success).
            reportDeviceOperationInfo(mDevice, (mParam == 1) ? 1 : 2, mErrorCode);
        }
    }

    /**
     * Decides how to change the alarm state. Unsupported devices get a toast; otherwise the
     * request is sent directly or after a confirmation dialog, depending on the stored prompt
     * preference.
     */
    private void setDetectionAlert() {
        if (!mDevice.isSupportV17()) {
            showToast(R.string.device_detail_defence_not_support);
            return;
        }
        if (mDevice.getSupportDefence() != 1) {
            showToast(R.string.device_detail_defence_not_support);
            return;
        } else {
            // Captured as final for the dialog callbacks; true means the alarm is on now, so the
            // request will send 0.
            final boolean switchOff = idDefenceEnable;
            // While this preference is true a dialog may be shown; the neutral "never prompt"
            // buttons clear it.
            if (mLocalInfo.getCloseAlarmPrompt()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(switchOff ? R.string.close_alarm_exit_c1_c2_f1
                        : R.string.open_alarm_exit_c1_c2_f1).setMessage(R.string.close_alarm_dialog_when_time_open);
                String tip = null;
                // The tip comes from the plan calculator: the latest open time when switching off,
                // the latest close time when switching on.
                if (switchOff) {
                    tip = mCalculateAlertPlan.getLatestOpenAlarmTime();
                } else {
                    tip = mCalculateAlertPlan.getLatestCloseAlarmTime();
                }

                // If the camera's schedule is not enabled or there is no time to quote, no
                // schedule warning is given. Switching off still asks for plain confirmation,
                // while switching on is sent straight away.
                if ((mCamera.getDefencePlanEnable() != 1) || TextUtils.isEmpty(tip)) {
                    if (switchOff) {
                        builder.setMessage(R.string.r_u_sure_to_turn_off_the_motion_detection);
                        builder.setPositiveButton(R.string.off, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HikStat.onEvent(DetectionAlertActivity.this,
                                        HikAction.DD_closeDefence);
                                // switchOff is true throughout this branch, so this sends 0.
                                new SetDetectionAlertTask().execute(
                                        switchOff ? 0 : 1);
                                dialog.dismiss();
                            }
                        });
                        builder.setNeutralButton(R.string.off_and_prompt_never,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Clears the preference, so later taps skip every dialog
                                        // and take the direct path at the end of this method.
                                        mLocalInfo.setCloseAlarmPrompt(false);
                                        HikStat.onEvent(DetectionAlertActivity.this,
                                                HikAction.DD_closeDefence);
                                        new SetDetectionAlertTask().execute(
                                                switchOff ? 0 : 1);
                                        dialog.dismiss();
                                    }
                                });

                        builder.setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        );
                        // Restacks the three buttons vertically at full width once the dialog is
                        // shown, since its buttons exist only after show. Any failure here, such
                        // as a parent that is not a LinearLayout, is ignored and the default
                        // layout stays.
                        AlertDialog ad = builder.show();
                        try {
                            Button b = ad.getButton(AlertDialog.BUTTON_POSITIVE);
                            LinearLayout linearLayout = (LinearLayout) b.getParent();
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            linearLayout.setGravity(Gravity.CENTER);
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) b.getLayoutParams();
                            lp.gravity = Gravity.CENTER;
                            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            LinearLayout.LayoutParams lpn = (LinearLayout.LayoutParams) ad.getButton(AlertDialog.BUTTON_NEUTRAL).getLayoutParams();
                            lpn.gravity = Gravity.CENTER;
                            lpn.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            LinearLayout.LayoutParams lpna = (LinearLayout.LayoutParams) ad.getButton(AlertDialog.BUTTON_NEGATIVE).getLayoutParams();
                            lpna.gravity = Gravity.CENTER;
                            lpna.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        } catch (Exception e) {
                        }
                    } else {
                        HikStat.onEvent(this, HikAction.DD_openDefence);
                        new SetDetectionAlertTask().execute(1);
                    }
                    return;
                }
                // Here the message quotes the schedule time; for example, when switching off, the
                // close-alarm text is formatted with the tip.
                builder.setMessage(switchOff ? getString(R.string.close_alarm_dialog_when_time_open,
                        tip) : getString(R.string.open_alarm_dialog_when_time_open, tip));
                builder.setPositiveButton(switchOff ? R.string.off : R.string.on,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HikStat.onEvent(DetectionAlertActivity.this,
                                        switchOff ? HikAction.DD_closeDefence
                                                : HikAction.DD_openDefence);
                                new SetDetectionAlertTask().execute(
                                        switchOff ? 0 : 1);
                                dialog.dismiss();
                            }
                        });
                builder.setNeutralButton(switchOff ? R.string.off_and_prompt_never
                                : R.string.on_and_prompt_never,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mLocalInfo.setCloseAlarmPrompt(false);
                                HikStat.onEvent(DetectionAlertActivity.this,
                                        switchOff ? HikAction.DD_closeDefence
                                                : HikAction.DD_openDefence);
                                new SetDetectionAlertTask().execute(
                                        switchOff ? 0 : 1);
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
                AlertDialog ad = builder.show();
                try {
                    Button b = ad.getButton(AlertDialog.BUTTON_POSITIVE);
                    LinearLayout linearLayout = (LinearLayout) b.getParent();
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) b.getLayoutParams();
                    lp.gravity = Gravity.CENTER;
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    LinearLayout.LayoutParams lpn = (LinearLayout.LayoutParams) ad.getButton(AlertDialog.BUTTON_NEUTRAL).getLayoutParams();
                    lpn.gravity = Gravity.CENTER;
                    lpn.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    LinearLayout.LayoutParams lpna = (LinearLayout.LayoutParams) ad.getButton(AlertDialog.BUTTON_NEGATIVE).getLayoutParams();
                    lpna.gravity = Gravity.CENTER;
                    lpna.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } catch (Exception e) {

                }
            } else {
                // With the prompt turned off, the toggle is sent at once with no dialog.
                HikStat.onEvent(this, switchOff ? HikAction.DD_closeDefence
                        : HikAction.DD_openDefence);
                new SetDetectionAlertTask().execute(
                        switchOff ? 0 : 1);
            }
        }

    }

    /**
     * 刷新布防时段和布防状态的显示
     */
    private void setupDetectionAlert() {
        if ((null == mDevice) || (null == mCamera)) {
            return;
        }

        // 刷新布防时段
        setupAlertTime();

        // 刷新声音报警设置
        if (mDevice.getSupportAlarmVoice() == 1 && mDevice.isIpcDevice()) {
            if (mDevice.getAlarmSoundMode() == 0) {// 短鸣
                mAlertModeStateView.setText(R.string.short_warningtone);
            } else if (mDevice.getAlarmSoundMode() == 1) {// 长鸣
                mAlertModeStateView.setText(R.string.long_warningtone);
            } else {// 静音
                mAlertModeStateView.setText(R.string.silent_warningtone);
            }
            mAlertModeLayout.setOnClickListener(mOnClickListener);
            mAlertModeParentLayout.setVisibility(View.VISIBLE);
            mAlertModeTip.setVisibility(View.VISIBLE);
        } else {
            mAlertModeLayout.setOnClickListener(null);
            mAlertModeParentLayout.setVisibility(View.GONE);
            mAlertModeTip.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the current alarm state from the same source SetDetectionAlertTask writes to and
     * stores it in idDefenceEnable for setDetectionAlert. It then paints both switches; the
     * schedule switch is painted only when a plan exists.
     */
    private void setupAlertTime() {
        boolean isDefenceEnable = false;
        if (mDevice.isIpcDevice()) {
            isDefenceEnable = (mDevice.getDefence() == 1);
        } else {
            // The non-IPC path relies on the channel object that onResume ensures is present.
            isDefenceEnable = (mCamera.getDeviceChannel().getGlobalStatus() == 1);
        }
        idDefenceEnable = isDefenceEnable;
        if (defencePlan != null) {
            mAlarmPlanTip.setText(R.string.alarm_time_open_alert);
            if (defencePlan.getEnable() == 1) {
                alertTimeSwithButton.setBackgroundResource(R.drawable.autologin_on);
            } else {
                alertTimeSwithButton
                        .setBackgroundResource(R.drawable.autologin_off);
            }
        }
        if (isDefenceEnable) {
            mDetectionAlertButton.setBackgroundResource(R.drawable.autologin_on);
        } else {
            mDetectionAlertButton.setBackgroundResource(R.drawable.autologin_off);
        }
    }

    /**
     * Sends the operation report on a plain background thread so the UI thread does not wait; its
     * outcome is neither returned nor checked.
     */
    private void reportDeviceOperationInfo(final DeviceInfoEx deviceInfoEx, final int deviceStat,
                                           final int errorCode) {
        new Thread() {
            @Override
            public void run() {
                DeviceInfoCtrl.getInstance().reportDeviceOperationInfo(deviceInfoEx, deviceStat,
                        errorCode);
            }
        }.start();
    }

    /**
     * Uploads the edited plan JSON. On success the edited plan replaces the cached one; on failure
     * the cached plan is copied back, so the schedule switch shows its previous state.
     */
    class ModifyDefencePlan extends HikAsyncTask<String, Void, Boolean> {
        /**
         * Set only by doInBackground on failure; otherwise it keeps the default 0.
         */
        private int errorCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissWaitDialog();
            if (result) {
                if (mDevice.isIpcDevice()) {
                    // Caches a separate copy so that further local edits stay uncommitted.
                    mDevice.setDefencePlan(defencePlan.newCopy());
                } else {
                    mCamera.getDeviceChannel().setDefencePlan(defencePlan.newCopy());
                }
                // Repaints the schedule switch from the now-committed plan before the toast.
                setupDetectionAlert();
                showToast(defencePlan.getEnable() == 1 ? R.string.alarm_setted_success
                        : R.string.alarm_setted_close_success);
            } else {
                // Restores the plan from the cache the same way onResume loaded it.
                if (mDevice.isIpcDevice() && mDevice.getDefencePlan() != null) {
                    defencePlan = mDevice.getDefencePlan().newCopy();
                } else if (mCamera.getDeviceChannel() != null
                        && mCamera.getDeviceChannel().getDefencePlan() != null) {
                    defencePlan = mCamera.getDeviceChannel().getDefencePlan().newCopy();
                }
                // Reached only when no plan could be restored and none was held; it builds the
                // same default plan onResume would.
                if (defencePlan == null) {
                    if (mDevice.isIpcDevice()) {
                        defencePlan = new DefencePlanInfo(mDevice.getDeviceID(), mCamera.getChannelNo());
                    } else if (mCamera.getDeviceChannel() != null) {
                        defencePlan = new DefencePlanInfo(mCamera.getDeviceChannel().getSubSerial(),

                                mCamera.getDeviceChannel().getChannelNo());
                    }

                }
                // Only the session and hardware cases keep this initial text, and unlike in
                // SetDetectionAlertTask they still reach the toast after handing off.
                String tip = getString(R.string.detail_open_alarm_fail);
                switch (errorCode) {
                    case 99991:
                        tip = getResources().getString(R.string.alarm_time_submit_fail_by_network);
                        break;
                    case 99995:
                        tip = getResources().getString(R.string.alarm_time_submit_fail_by_connect);
                        break;
                    case 99997:
                        ActivityUtils.handleSessionException(DetectionAlertActivity.this);
                        break;
                    case 99999:
                        tip = getResources().getString(R.string.alarm_time_submit_fail_by_server);
                        break;
                    case 101014:
                        tip = getResources().getString(R.string.alarm_time_submit_fail_by_password);
                        break;
                    case 102003:
                        tip = getResources().getString(R.string.camera_not_online);
                        break;
                    case 106002:
                        ActivityUtils.handleHardwareError(DetectionAlertActivity.this, null);
                        break;
                    default:
                        tip = getResources().getString(R.string.alarm_time_submit_fail_by_error);
                        break;
                }
                showToast(tip);
            }
        }

        @Override
        protected Boolean doInBackground(String... pram) {
            try {
                // The single argument is the plan JSON from defencePlan.toJson(); any SDK
                // exception becomes a false result, and its code is kept for onPostExecute.
                VideoGoNetSDK.getInstance().defencePlan2(pram[0]);
                return true;
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                errorCode = e.getErrorCode();
                return false;
            }
        }
    }

}
