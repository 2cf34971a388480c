/*
 * Shows and edits the settings of one detector that belongs to a parent device. It reads the
 * detector from the launching intent, looks up the parent device, and then fills the name, serial,
 * guard, state, linked-camera and delete rows. One shared click listener handles row taps: it
 * opens the rename, guard, device and camera-link screens or starts deletion. Rename and guard
 * results come back through onActivityResult and update the detector in place. Every resume
 * reloads the linked cameras on a background task, and deletion runs on another one. finish()
 * returns mOper and, when something changed, the detector to the caller.
 */
package com.calteza.annkevision.devicemgt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.BindCameraItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class DetectorSettingActivity extends RootActivity {
    public static final String TAG = DetectorSettingActivity.class.getSimpleName();

    /**
     * The two request codes let onActivityResult tell whether the rename screen or the guard
     * screen returned.
     */
    private static final int REQUEST_CODE_MOD_NAME = 1;
    private static final int REQUEST_CODE_GUARD = 2;

    private TitleBar mTitleBar;

    private ViewGroup mDetectorInfoLayout;
    private ImageView mDetectorImageView;
    private TextView mDetectorNameView;
    private TextView mDetectorSnView;
    private View mDetectorArrowView;

    private LinearLayout mStateParentLayout;

    private ViewGroup mGuardLayout;
    private TextView mGuardStateView;

    private ViewGroup mAssociatedLayout;
    private TextView mAssociatedStateView;

    private ViewGroup mBindCameraLayout;
    private ProgressBar mBindCameraPb;
    private TextView mBindCameraTip;
    private View mBindCameraNew;

    /**
     * Set by GetConnectCameraTask.onPostExecute and passed to DetectorBindCameraActivity. It is
     * reset to null whenever a load returns no cameras or fails, so a stale list is never
     * forwarded.
     */
    private ArrayList<BindCameraItem> mBindCameraList = null;

    // 离线提示
    private TextView mOfflinePromptView;

    private View mDeviceDeleteView;

    private DeviceManager mDeviceManager;
    /**
     * Taken from the launching intent. The rename result edits it in place, while the guard result
     * replaces it with the returned object.
     */
    private PeripheralInfo mDetector;
    private DetectorType mDetectorType;
    /**
     * Stays null when the detector has an empty device serial or DeviceManager does not know that
     * serial. setupDeviceInfo then reveals none of the optional rows.
     */
    private DeviceInfoEx mDevice;
    private LocalInfo mLocalInfo;

    /**
     * Operation code handed back in finish(): 0 means nothing changed, 2 means a rename or guard
     * edit, and 3 means the detector was deleted.
     */
    private int mOper = 0;

    /**
     * Created in initViews, so it is still null while findViews runs. GetConnectCameraTask
     * attaches it to the camera tip again after each load.
     */
    private View.OnClickListener mOnClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run first because every later step touches the views. initData must come
        // before initViews because initViews reads mDetector and mDevice.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detector_setting_page);

        findViews();
        initData();
        initTitleBar();
        initViews();
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mDetectorInfoLayout = (ViewGroup) findViewById(R.id.detector_info_layout);
        mDetectorImageView = (ImageView) findViewById(R.id.detector_image);
        mDetectorNameView = (TextView) findViewById(R.id.detector_name);
        mDetectorSnView = (TextView) findViewById(R.id.detector_sn);
        mDetectorArrowView = findViewById(R.id.detector_name_arrow);
        mStateParentLayout = (LinearLayout) findViewById(R.id.state_parent_layout);
        mGuardLayout = (ViewGroup) findViewById(R.id.guard_layout);
        mGuardStateView = (TextView) findViewById(R.id.guard_state);
        mAssociatedLayout = (ViewGroup) findViewById(R.id.associated_layout);
        mAssociatedStateView = (TextView) findViewById(R.id.associated_state);

        mBindCameraLayout = (ViewGroup) findViewById(R.id.bind_camera_layout);
        mBindCameraPb = (ProgressBar) findViewById(R.id.bind_camera_progress);
        mBindCameraTip = (TextView) findViewById(R.id.bind_camera_tip);
        mBindCameraTip.setOnClickListener(mOnClickListener);
        mBindCameraNew = findViewById(R.id.bind_camera_new);

        mOfflinePromptView = (TextView) findViewById(R.id.offline_prompt);

        mDeviceDeleteView = findViewById(R.id.device_delete);
    }

    private void initData() {
        mLocalInfo = LocalInfo.getInstance();
        mDeviceManager = DeviceManager.getInstance();

        // getChannelType is called on the result without a null check, so the launching intent
        // must carry this extra.
        mDetector = (PeripheralInfo) getIntent().getParcelableExtra("com.videogo.EXTRA_DETECTOR_INFO");
        mDetectorType = DetectorType.getDetectorType(mDetector.getChannelType());
        // The parent device is looked up only when the detector names a serial; otherwise mDevice
        // keeps its null default.
        if (!TextUtils.isEmpty(mDetector.getDeviceSerial())) {
            mDevice = mDeviceManager.getDeviceInfoExById(mDetector.getDeviceSerial());
        }
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.setting);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        // All row wiring, including the delete button, depends on the detector being present.
        if (mDetector != null) {
            mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        // The rename screen's result arrives under REQUEST_CODE_MOD_NAME and
                        // carries the new name in EXTRA_NAME.
                        case R.id.detector_info_layout:
                            HikStat.onEvent(DetectorSettingActivity.this, HikAction.DD_modifyName);
                            Intent intent = new Intent(DetectorSettingActivity.this,
                                    ModifyDeviceNameActivity.class);
                            intent.putExtra("com.videogo.EXTRA_DETECTOR_INFO", mDetector);
                            startActivityForResult(intent, REQUEST_CODE_MOD_NAME);
                            overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
                            break;

                        // The guard screen returns a full updated detector, which onActivityResult
                        // swaps in.
                        case R.id.guard_layout:
                            HikStat.onEvent(DetectorSettingActivity.this,
                                    HikAction.ACTION_DETECTOR_defence_set);
                            Intent in = new Intent(
                                    DetectorSettingActivity.this,
                                    DetectorGuardSettingActivity.class);
                            in.putExtra("com.videogo.EXTRA_DETECTOR_INFO",
                                    mDetector);
                            startActivityForResult(in, REQUEST_CODE_GUARD);
                            break;

                        case R.id.associated_layout:
                            // Reads mDevice without a null check, so this branch relies on the
                            // parent device having been found.
                            Intent deviceEditIntent = new Intent(DetectorSettingActivity.this, DeviceSettingActivity.class);
                            deviceEditIntent.putExtra("com.videogo.EXTRA_DEVICE_ID", mDevice.getDeviceID());
                            startActivity(deviceEditIntent);
                            break;

                        case R.id.bind_camera_layout:
                            HikStat.onEvent(DetectorSettingActivity.this,
                                    HikAction.ACTION_DETECTOR_link);
                            gotoDetectorBindCamera();
                            break;

                        case R.id.bind_camera_tip:
                            // A non-null tag means the last load produced a camera name or the
                            // unbound text, so the tap navigates. A null tag means the load failed
                            // and the tip shows refresh, so the tap reruns the query instead.
                            if (mBindCameraTip.getTag() != null) {
                                gotoDetectorBindCamera();
                            } else {
                                new GetConnectCameraTask().execute();
                            }
                            break;

                        case R.id.device_delete:
                            // Deletion needs a known parent device that reports support for
                            // removing detectors; otherwise a toast is shown and nothing else
                            // happens.
                            if (mDevice == null || mDevice.getSupportAddDelDetector() == 0) {
                                showToast(R.string.detector_delete_not_support);
                                return;
                            }

                            new AlertDialog.Builder(DetectorSettingActivity.this)
                                    .setMessage(getString(R.string.detail_del_device_btn_tip))
                                    .setNegativeButton(R.string.cancel, null)
                                    .setPositiveButton(R.string.certain, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Whether the device is online is checked when the
                                            // user confirms, not when the dialog opens.
                                            if (mDevice.isOnline()) {
                                                new DeleteProbe().execute();
                                            } else {
                                                showToast(R.string.detector_delete_offline);
                                            }
                                        }
                                    }).show();
                            break;
                    }
                }
            };

            // setupDetectorInfo attaches the listener to the name row before setupDeviceInfo can
            // detach it, so this order decides whether renaming is allowed.
            setupDetectorInfo();
            setupDeviceInfo();
            mDeviceDeleteView.setOnClickListener(mOnClickListener);
            mDeviceDeleteView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the camera-link screen with the most recently loaded list, which may be null, or
     * toasts when the device is offline.
     */
    private void gotoDetectorBindCamera() {
        // A visible progress bar means GetConnectCameraTask is still loading, so taps are ignored
        // until the list is ready.
        if (mBindCameraPb.getVisibility() != View.VISIBLE) {
            if (mDevice.isOnline()) {
                Intent intent = new Intent(DetectorSettingActivity.this,
                        DetectorBindCameraActivity.class);
                intent.putExtra("com.videogo.EXTRA_DETECTOR_INFO", mDetector);
                intent.putParcelableArrayListExtra("bindCameraList",
                        mBindCameraList);
                startActivity(intent);
            } else {
                showToast(R.string.intelligent_linkage_offline);
            }

            // The new-feature flag is cleared on any accepted tap, online or not. The next load
            // therefore shows the tip rather than the new badge.
            mLocalInfo.setBindCameraNew(false);
        }
    }

    /**
     * Fills the name row, serial, guard summary and state list from mDetector. It is called again
     * after the guard screen returns.
     */
    private void setupDetectorInfo() {
        if (mDetector != null) {
            mDetectorImageView.setImageResource(mDetectorType.getDrawableResId());

            // Without a user-set location, the name falls back to the channel type text.
            if (TextUtils.isEmpty(mDetector.getLocation())) {
                mDetectorNameView.setText(mDetector.getChannelTypeStr());
            } else {
                mDetectorNameView.setText(mDetector.getLocation());
            }

            mDetectorSnView.setText(mDetector.getChannelSerial());
            mDetectorInfoLayout.setOnClickListener(mOnClickListener);

            // The guard row reads closed only when all three modes are off. If any mode is on, the
            // text is cleared rather than naming the mode.
            boolean isOpened = mDetector.isAtHomeEnable()
                    || mDetector.isOutDoorEnable() || mDetector.isSleepEnable();
            if (!isOpened) {
                mGuardStateView.setText(R.string.closed);
            } else {
                mGuardStateView.setText(null);
            }

            setupStateInfo();
        }
    }

    /**
     * Reveals the optional rows based on the parent device's capability flags. It only ever shows
     * rows, so a second call after a guard edit never hides one.
     */
    private void setupDeviceInfo() {
        if (mDevice != null) {
            if (!TextUtils.isEmpty(mDevice.getSupportModifyDetectorguard())) {
                mGuardLayout.setVisibility(View.VISIBLE);
                mGuardLayout.setOnClickListener(mOnClickListener);
            }

            // Camera linking is offered when the device reports IPC link support as 1 and the
            // detector is not an ALERTOR.
            if (mDevice.getSupportIpcLink() == 1 && mDetectorType != DetectorType.ALERTOR) {
                mBindCameraLayout.setVisibility(View.VISIBLE);
                mBindCameraLayout.setOnClickListener(mOnClickListener);
            }

            // When renaming is unsupported, the arrow is hidden and the listener attached by
            // setupDetectorInfo is removed.
            if (mDevice.getSupportModifyDetectorname() == 0){
                mDetectorArrowView.setVisibility(View.GONE);
                mDetectorInfoLayout.setOnClickListener(null);
            }
        }
    }

    /**
     * Rebuilds the list of status rows from the detector's status fields. An offline detector
     * shows only the offline row. Otherwise an alarm row and a low-battery row can both appear,
     * and a normal row is added when neither does.
     */
    private void setupStateInfo() {
        if (mDetector != null) {
            // Clearing first keeps repeated calls, such as after a guard edit, from stacking
            // duplicate rows.
            mStateParentLayout.removeAllViews();
            if (mDetector.getOlStatus() == 1) {
                // Each row inflates the same item layout. From the second row on, the shared state
                // label is made invisible so it appears once while the rows stay aligned. For
                // example, with zfStatus 1 and uvStatus 1 there are two rows, and only the first
                // shows the label.
                View stateView = getLayoutInflater().inflate(R.layout.detector_settings_state_item, mStateParentLayout, false);
                if (mStateParentLayout.getChildCount() > 0) {
                    stateView.findViewById(R.id.state).setVisibility(View.INVISIBLE);
                }
                TextView stateTitle = (TextView) stateView.findViewById(R.id.state_value);
                stateTitle.setText(R.string.offline);
                stateTitle.setTextColor(0xfff85800);
                ((TextView) stateView.findViewById(R.id.state_desc)).setText(R.string.please_check_the_distance);
                mStateParentLayout.addView(stateView);
            } else {
                if (mDetector.getZfStatus() == 1) {
                    View stateView = getLayoutInflater().inflate(R.layout.detector_settings_state_item, mStateParentLayout, false);
                    if (mStateParentLayout.getChildCount() > 0) {
                        stateView.findViewById(R.id.state).setVisibility(View.INVISIBLE);
                    }
                    TextView stateTitle = (TextView) stateView.findViewById(R.id.state_value);
                    stateTitle.setTextColor(getResources().getColor(R.color.state_warning_text));
                    TextView stateDesc = (TextView) stateView.findViewById(R.id.state_desc);
                    // The alarm text depends on detector type. Both magnetometer types report
                    // open, gas and waterlogging have their own messages, and any other type shows
                    // a generic abnormal title with no description.
                    switch (mDetectorType) {
                        case MAGNETOMETER:
                        case MOVE_MAGNETOMETER:
                            stateTitle.setText(R.string.opened);
                            stateDesc.setText(R.string.please_check_the_door_or_window);
                            break;

                        case GAS:
                            stateTitle.setText(R.string.gas_leak);
                            stateDesc.setText(R.string.gas_leak_desc);
                            break;

                        case WATERLOGGING:
                            stateTitle.setText(R.string.ponding);
                            stateDesc.setText(R.string.ponding_desc);
                            break;

                        default:
                            stateTitle.setText(R.string.abnormal);
                            stateDesc.setVisibility(View.GONE);
                            break;
                    }
                    mStateParentLayout.addView(stateView);
                }

                if (mDetector.getUvStatus() == 1) {
                    View stateView = getLayoutInflater().inflate(R.layout.detector_settings_state_item, mStateParentLayout, false);
                    if (mStateParentLayout.getChildCount() > 0) {
                        stateView.findViewById(R.id.state).setVisibility(View.INVISIBLE);
                    }
                    TextView stateTitle = (TextView) stateView.findViewById(R.id.state_value);
                    stateTitle.setText(R.string.battery_is_low);
                    stateTitle.setTextColor(getResources().getColor(R.color.state_abnormal_text));
                    ((TextView) stateView.findViewById(R.id.state_desc)).setText(R.string.please_replace_battery);
                    mStateParentLayout.addView(stateView);
                }
            }

            // Reached when no status flag equals 1, so the list never ends up empty.
            if (mStateParentLayout.getChildCount() == 0) {
                View stateView = getLayoutInflater().inflate(R.layout.detector_settings_state_item, mStateParentLayout, false);
                TextView stateTitle = (TextView) stateView.findViewById(R.id.state_value);
                stateTitle.setText(R.string.normal);
                stateTitle.setTextColor(getResources().getColor(R.color.state_normal_text));
                stateView.findViewById(R.id.state_desc).setVisibility(View.GONE);
                mStateParentLayout.addView(stateView);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume picks up link changes made in DetectorBindCameraActivity once
        // the user returns.
        new GetConnectCameraTask().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_MOD_NAME
                && resultCode == RESULT_OK) {
            // Only the location and its label change here. mOper becomes 2 so finish() returns the
            // edited detector.
            mDetector.setLocationt(data.getStringExtra("com.videogo.EXTRA_NAME"));
            mDetectorNameView.setText(mDetector.getLocation());
            mOper = 2;
        } else if (requestCode == REQUEST_CODE_GUARD
                && resultCode == RESULT_OK) {
            // The returned detector replaces the old one, and both setup methods rerun so that
            // guard text, status rows and row visibility match it.
            mDetector = (PeripheralInfo) data.getParcelableExtra("com.videogo.EXTRA_DETECTOR_INFO");
            setupDetectorInfo();
            setupDeviceInfo();
            mOper = 2;
        }
    }

    @Override
    public void finish() {
        // The result is always RESULT_OK. The caller tells outcomes apart by EXTRA_OPER, and the
        // detector is attached only when that code is non-zero.
        Intent data = new Intent();
        data.putExtra("com.videogo.EXTRA_OPER", mOper);
        if (mOper != 0) {
            data.putExtra("com.videogo.EXTRA_DETECTOR_INFO", mDetector);
        }
        setResult(RESULT_OK, data);
        super.finish();
    }

    /**
     * Loads the cameras linked to this detector, keyed by the parent device serial and the
     * detector's channel serial, and shows the first one's name on the tip.
     */
    class GetConnectCameraTask extends HikAsyncTask<Void, Void, List<BindCameraItem>> {
        /**
         * 100000 serves as the "no error recorded" value. onPostExecute compares against it to
         * decide whether to show the refresh state.
         */
        private int mErrorCode = 100000;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing the progress bar also makes gotoDetectorBindCamera ignore taps until loading
            // finishes.
            mBindCameraPb.setVisibility(View.VISIBLE);
            mBindCameraTip.setVisibility(View.GONE);
            mBindCameraNew.setVisibility(View.GONE);
        }

        @Override
        protected List<BindCameraItem> doInBackground(Void... params) {
            List<BindCameraItem> result = null;
            // Without a network connection the SDK is not called; the task records an error code
            // and returns null.
            if (!ConnectionDetector
                    .isNetworkAvailable(DetectorSettingActivity.this)) {
                mErrorCode = 99991;
                return result;
            }

            try {
                VideoGoNetSDK mVideoGoNetSDK = VideoGoNetSDK.getInstance();
                result = mVideoGoNetSDK.getBindCameraList(
                        mDetector.getDeviceSerial(),
                        mDetector.getChannelSerial());
            } catch (VideoGoNetSDKException e) {
                // An exception with code 99998 leaves mErrorCode unchanged. The null result then
                // falls into the new-badge or unbound branch with no error shown.
                if (e.getErrorCode() != 99998) {
                    mErrorCode = e.getErrorCode();
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(List<BindCameraItem> result) {
            super.onPostExecute(result);

            mBindCameraPb.setVisibility(View.GONE);
            // Cleared before inspecting the result so that a failed or empty load never leaves an
            // older list to forward.
            mBindCameraList = null;

            if (result != null && result.size() > 0) {
                mBindCameraList = (ArrayList<BindCameraItem>) result;
                // The first camera's name comes from the local device list when that serial is
                // known; otherwise its serial is shown.
                DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoExById(result.get(0).getDevSubSerial());

                mBindCameraTip.setText(device != null ?
                        device.getDeviceName() : result.get(0).getDevSubSerial());
                // Storing the text as the tag marks the tip as navigable for the bind_camera_tip
                // click case.
                mBindCameraTip.setTag(mBindCameraTip.getText());
                mBindCameraTip.setVisibility(View.VISIBLE);
            } else if (mLocalInfo.isBindCameraNew()){
                mBindCameraNew.setVisibility(View.VISIBLE);
            } else {
                mBindCameraTip.setText(R.string.unbind_camera);
                mBindCameraTip.setTag(mBindCameraTip.getText());
                mBindCameraTip.setVisibility(View.VISIBLE);
            }

            // A recorded error overrides whichever branch ran above. The tip shows refresh with a
            // null tag, so tapping it reruns this task.
            if (mErrorCode != 100000) {
                mBindCameraTip.setText(R.string.refresh);
                mBindCameraTip.setTag(null);
                mBindCameraTip.setVisibility(View.VISIBLE);

                onError(mErrorCode);
            }

            // mOnClickListener exists only after initViews, so attaching it here after every load
            // is what makes the tip respond.
            mBindCameraTip.setOnClickListener(mOnClickListener);
        }

        /**
         * A session error and hardware error code 106002 are passed to shared ActivityUtils
         * handlers; any other code produces a toast that includes the code.
         */
        protected void onError(int errorCode) {
            switch (errorCode) {
                case 99997:
                    ActivityUtils.handleSessionException(DetectorSettingActivity.this);
                    break;

                case 106002:
                    ActivityUtils.handleHardwareError(
                            DetectorSettingActivity.this, null);
                    break;

                default:
                    showToast(R.string.query_related_device_fail, errorCode);
                    break;
            }
        }
    }

    /**
     * Removes the detector from its parent device through DeviceInfoCtrl using the channel serial
     * and detector type code. A returned 0 counts as success.
     */
    private class DeleteProbe extends HikAsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            showWaitDialog(R.string.probe_delete);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return DeviceInfoCtrl.getInstance().delDetector(mDevice, mDetector.getChannelSerial(), mDetectorType.getType());
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            dismissWaitDialog();

            // On success, mOper becomes 3 before finish(), so the caller receives the detector
            // along with the delete code.
            if (errorCode == 0) {
                showToast(R.string.probe_delete_success);
                mOper = 3;
                finish();
            } else {
                LogUtil.errorLog(TAG,"删除失败原因  errorCode = "+errorCode);
                switch (errorCode) {
                    // Only error 380121 maps to the offline message; every other non-zero code
                    // shows the generic failure toast.
                    case 380121:
                        showToast(R.string.detector_delete_offline);
                        break;
                    default:
                        showToast(R.string.alarm_message_del_fail_txt);
                        break;
                }
            }
        }
    }
}
