/*
 * Shows the detail page of a device looked up by the serial in the launching intent: a background
 * picture scaled to screen width, an optional mode switch, an optional upload button and a
 * pinned-section list of related devices, cameras and detectors. onCreate finds the device, then
 * GetAssociatedDeviceTask fills three lists that the activity and its adapter share. List clicks
 * and the adapter's add button open settings or add pages with request codes. onActivityResult
 * then patches one list entry or reloads all lists, depending on the code. Moves of the switch go
 * through SetDefenceModeTask, which puts the switch back if the server call fails.
 */
package com.calteza.annkevision.devicemgt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.calteza.annkevision.R;
import com.calteza.annkevision.fileupdate.UploadFilesActivity;
import com.calteza.annkevision.main.CaptureActivity;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.device.PeripheralInfo;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.devicemgt.RelatedDeviceInfoCtrl;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.ExtraException;
import com.videogo.exception.InnerException;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.ExSwitch;
import com.videogo.widget.PinnedSectionListView;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 无视频设备详细页面
 */
public class NonVideoDeviceInfoActivity extends RootActivity {
    /**
     * Request code for the settings page opened from the title bar; its result makes
     * onActivityResult reload all related lists from the server.
     */
    public static final int REQUEST_CODE_DEVICESETTING = 6;

    /** 探测器列表 */
    private List<PeripheralInfo> mDetectors = new ArrayList<PeripheralInfo>();

    /** 已添加设备列表 */
    private List<DeviceInfoEx> mDevices = new ArrayList<DeviceInfoEx>();

    /** 摄像头列表 */
    private List<CameraInfoEx> mCameras = new ArrayList<CameraInfoEx>();

    // UI
    private TitleBar mTitleBar;
    private FrameLayout mDeviceBgLayout;
    private ExSwitch mModeSwitch;
    private ViewGroup mUploadLayout;
    private Button mUploadButton;
    private View mNoAssociatedDeviceTip;
    private PinnedSectionListView mAssociatedDeviceListView;
    /**
     * Built in initData over the same three list objects held here. The lists are only cleared,
     * added to, set or removed in place, so the adapter sees every change once
     * notifyDataSetChanged is called.
     */
    private AssociatedDeviceListAdapter mAdapter;

    /**
     * Screen width in pixels, used by setDeviceBgDrawable to size the background at full width.
     */
    private int mScreenWidth;
    /**
     * Stays null when the intent's serial is unknown; initData then finishes the activity, and the
     * later init methods check for null so they skip their work.
     */
    private DeviceInfoEx mDevice;
    private DeviceModel mDeviceModel;
    private DeviceManager mDeviceManager;

    /**
     * The request code picks the branch of onActivityResult: DEVICE, DETECTOR and CAMERA patch one
     * entry in their list, while ADD_PROBE, ADD_IPC and DEVICESETTING reload everything.
     */
    public static final int REQUEST_CODE_DEVICE = 1;
    public static final int REQUEST_CODE_DETECTOR = 2;
    public static final int REQUEST_CODE_ADD_PROBE = 3;
    public static final int REQUEST_CODE_ADD_IPC = 4;
    public static final int REQUEST_CODE_CAMERA = 5;
    /**
     * Created on the first call to showChooseAssociatePage and reused after that.
     */
    private PopupWindow mChooseAssociatePagePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.non_video_device_info_page);
        // Order matters. Views must be found before initData starts the load task, whose
        // onPostExecute touches the empty tip. setListner must run after initViews, because it
        // only hooks the mode switch if initViews made it visible.
        findViews();
        initData();
        initTitleBar();
        initViews();
        setListner();
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mDeviceBgLayout = (FrameLayout) findViewById(R.id.device_bg_layout);
        mModeSwitch = (ExSwitch) findViewById(R.id.mode_switch);
        mUploadLayout = (ViewGroup) findViewById(R.id.upload_layout);
        mUploadButton = (Button) findViewById(R.id.upload_button);
        mAssociatedDeviceListView = (PinnedSectionListView) findViewById(R.id.associated_device_list);
        mNoAssociatedDeviceTip = findViewById(R.id.no_associated_device_tip);
    }

    private void initData() {
        mDeviceManager = DeviceManager.getInstance();
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;

        // The serial arrives under this extra key and is resolved through the DeviceManager
        // singleton.
        String mDeviceSerial = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        mDevice = mDeviceManager.getDeviceInfoExById(mDeviceSerial);
        if (mDevice == null) {
            finish();
        } else {
            mDeviceModel = mDevice.getEnumModel();
            // The adapter and the load task are created only for a known device, so every later
            // use of mAdapter relies on mDevice being non-null.
            mAdapter = new AssociatedDeviceListAdapter(this, mDevice, mCameras, mDevices, mDetectors);
            // Loading starts at once, with a non-cancelable wait dialog shown while the query
            // runs.
            new GetAssociatedDeviceTask().execute(mDevice.getDeviceID());
        }
    }

    private void initTitleBar() {
        if (mDevice != null) {
            refreshTitleName();
            mTitleBar.addBackButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // The settings button uses REQUEST_CODE_DEVICESETTING, so returning with RESULT_OK and
            // data triggers a full reload.
            mTitleBar.addRightButton(R.drawable.common_title_setup_selector, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HikStat.onEvent(NonVideoDeviceInfoActivity.this, HikAction.ACTION_MOREINFO_setting);
                    Intent intent = new Intent(NonVideoDeviceInfoActivity.this, DeviceSettingActivity.class);
                    intent.putExtra("com.videogo.EXTRA_DEVICE_ID", mDevice.getDeviceID());
                    startActivityForResult(intent, REQUEST_CODE_DEVICESETTING);
                }
            });
        }
    }

    private void refreshTitleName() {
        // R1/R2 and N1/X3 get fixed series titles, and every other model shows the device's stored
        // name. onResume calls this again so a name changed in settings shows.
        switch (mDeviceModel) {
        case R1:
        case R2:
            mTitleBar.setTitle(getText(R.string.r_series_device_name));
            break;
        case N1:
        case X3:
            mTitleBar.setTitle(getText(R.string.n_series_device_name));
            break;
        default:
            mTitleBar.setTitle(mDevice.getDeviceName());
            break;
        }
    }

    private void initViews() {
        if (mDevice != null) {
            // The background image resource comes from the model enum; see setDeviceBgDrawable for
            // how its height is set.
            setDeviceBgDrawable(getResources().getDrawable(mDeviceModel.getDetailDrawableResId()));

            // Only R1 touches the upload area: it is visible when the device is online and reports
            // cloud upload support equal to 1. Other models keep the layout's default visibility.
            if (mDeviceModel == DeviceModel.R1) {
                // 上传按钮
                mUploadLayout.setVisibility(mDevice.isOnline() && mDevice.getSupportUploadCloudFile() == 1 ? View.VISIBLE
                        : View.GONE);
            }

            // Defence setting
            if (mDevice.isOnline() && mDevice.getSupportDefence() != 0 && mDeviceModel == DeviceModel.A1) {
                // The switch appears only for an online A1 that reports nonzero defence support.
                // setDefenceMode first selects the index that matches the current defence value.
                setDefenceMode();
                mModeSwitch.setVisibility(View.VISIBLE);
            } else {
                mModeSwitch.setVisibility(View.GONE);
            }

            mAssociatedDeviceListView.setAdapter(mAdapter);
        }
    }

    private void setListner() {
        if (mDevice != null) {
            mUploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NonVideoDeviceInfoActivity.this, UploadFilesActivity.class);
                    intent.putExtra("device_serial", mDevice.getDeviceID());
                    startActivity(intent);
                }
            });
            // Items are dispatched by runtime type to the device, camera or detector settings
            // page, each with its own request code so the result patches the right list.
            mAssociatedDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object item = parent.getItemAtPosition(position);
                    if (item != null) {
                        HikStat.onEvent(NonVideoDeviceInfoActivity.this, HikAction.ACTION_MOREINFO_linkclick);
                        if (item instanceof DeviceInfoEx) {
                            DeviceInfoEx device = (DeviceInfoEx) item;
                            // If the related device is not yet known to DeviceManager,
                            // GetDeviceInfoTask fetches it first and opens settings only if the
                            // lookup succeeds afterwards.
                            DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(device.getDeviceID());
                            if (deviceInfoEx != null) {
                                Intent intent = new Intent(NonVideoDeviceInfoActivity.this, DeviceSettingActivity.class);
                                intent.putExtra("com.videogo.EXTRA_DEVICE_ID", device.getDeviceID());
                                startActivityForResult(intent, REQUEST_CODE_DEVICE);
                            } else {
                                new GetDeviceInfoTask().execute(device.getDeviceID());
                            }
                        } else if (item instanceof CameraInfoEx) {
                            CameraInfoEx camera = (CameraInfoEx) item;
                            Intent intent = new Intent(NonVideoDeviceInfoActivity.this, CameraSettingActivity.class);
                            intent.putExtra("com.videogo.EXTRA_DEVICE_ID", camera.getDeviceID());
                            intent.putExtra("com.videogo.EXTRA_CHANNEL_NO", camera.getChannelNo());
                            startActivityForResult(intent, REQUEST_CODE_CAMERA);
                        } else if (item instanceof PeripheralInfo) {
                            PeripheralInfo detector = (PeripheralInfo) item;
                            Intent intent = new Intent(NonVideoDeviceInfoActivity.this, DetectorSettingActivity.class);
                            intent.putExtra("com.videogo.EXTRA_DETECTOR_INFO", detector);
                            startActivityForResult(intent, REQUEST_CODE_DETECTOR);
                        }
                    }
                }
            });
            // With both related-device and detector support equal to 1, a popup lets the user
            // choose. With just one, that add page opens directly. With neither, a toast is shown.
            mAdapter.setOnClickListener(new AssociatedDeviceListAdapter.OnClickListener() {
                @Override
                public void onDeviceAddClick(BaseAdapter adapter, View view) {
                    if (mDevice.getSupportRelatedDevice() == 1 && mDevice.getSupportAddDelDetector() == 1) {
                        showChooseAssociatePage();
                    } else if (mDevice.getSupportRelatedDevice() == 1) {
                        goAddIpcPage();
                    } else if (mDevice.getSupportAddDelDetector() == 1) {
                        goAddDetector();
                    } else {
                        showToast(R.string.probe_device_not_support);
                    }
                }
            });

            // The listener is attached only if initViews showed the switch, so a hidden switch
            // never sends mode changes.
            if (mModeSwitch.getVisibility() == View.VISIBLE) {
                mModeSwitch.setOnSwitchListener(new ExSwitch.OnSwitchListener() {
                    @Override
                    public void onDragging() {
                        // DO NOTHING
                    }

                    @Override
                    public void onSwitch(int selectIndex, int preIndex) {
                        // Example: selecting index 2 gives mode 0; if the device's defence is
                        // currently 8, the task runs with (0, 0). Index 0 gives (8, 1).
                        // Reselecting the current mode sends nothing.
                        int targetMode = convDefenceModeByIndex(selectIndex);
                        if (targetMode != mDevice.getDefence()) {
                            new SetDefenceModeTask().execute(targetMode, targetMode != 0 ? 1 : 0);
                        }
                    }
                });
            }
        }
    }

    protected void showChooseAssociatePage() {
        if (mChooseAssociatePagePopup == null) {
            View layout = LayoutInflater.from(this).inflate(R.layout.choose_associate_page, null);
            // The popup is fixed at 110 by 92 dp, converted to pixels for this screen.
            mChooseAssociatePagePopup = new PopupWindow(layout, Utils.dip2px(this, 110), Utils.dip2px(this, 92));

            View chooseProbePage = layout.findViewById(R.id.chooseProbePage);
            View chooseDevicePage = layout.findViewById(R.id.chooseDevicePage);

            chooseProbePage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChooseAssociatePagePopup.dismiss();
                    goAddDetector();
                }
            });
            chooseDevicePage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChooseAssociatePagePopup.dismiss();
                    goAddIpcPage();
                }
            });
        }
        // A background drawable is set along with outside-touchable and focusable, as PopupWindow
        // needs, so touches outside or the back key dismiss the popup.
        mChooseAssociatePagePopup.setBackgroundDrawable(new BitmapDrawable());
        mChooseAssociatePagePopup.setOutsideTouchable(true);
        mChooseAssociatePagePopup.setFocusable(true);
        // Anchored below the list view and shifted 65 dp left and 5 dp up.
        mChooseAssociatePagePopup.showAsDropDown(mAssociatedDeviceListView, Utils.dip2px(this, -65),
                Utils.dip2px(this, -5));
    }

    /**
     * 跳转到添加探测器界面
     */
    private void goAddDetector() {
        // The capture page receives the host serial under "a1_device_series" and returns with
        // REQUEST_CODE_ADD_PROBE, which reloads the lists.
        HikStat.onEvent(NonVideoDeviceInfoActivity.this, HikAction.ACTION_MOREINFO_A1_add_detector);
        Intent intent = new Intent(NonVideoDeviceInfoActivity.this, CaptureActivity.class);
        intent.putExtra("a1_device_series", mDevice.getDeviceID());
        startActivityForResult(intent, REQUEST_CODE_ADD_PROBE);
    }

    private void goAddIpcPage() {
        Intent intent = new Intent(NonVideoDeviceInfoActivity.this, AddIpcActivity.class);
        intent.putExtra("x3_device_serise", mDevice.getDeviceID());
        // The current related-device list is passed as a Serializable extra. The cast holds
        // because mDevices is always the ArrayList created with the field.
        intent.putExtra("mAddedDevices", (Serializable) mDevices);
        startActivityForResult(intent, REQUEST_CODE_ADD_IPC);
    }

    private void setDeviceBgDrawable(Drawable drawable) {
        // The height keeps the image's aspect ratio at full screen width, using integer math.
        // Example: a 1080 px screen and a 720×480 drawable give 1080*480/720 = 720 px.
        mDeviceBgLayout.getLayoutParams().height = mScreenWidth * drawable.getIntrinsicHeight()
                / drawable.getIntrinsicWidth();
        mDeviceBgLayout.setBackgroundDrawable(drawable);
    }

    private void setDefenceMode() {
        if (mDevice != null) {
            // Maps the stored defence value to a switch index: 8 to 0, 16 to 1, any other value to
            // 2. It also pushes the value to the adapter. onResume and failed or rejected mode
            // changes call it to resync the UI with mDevice.
            switch (mDevice.getDefence()) {
            case 8:
                mModeSwitch.setSelectedIndex(0);
                break;
            case 16:
                mModeSwitch.setSelectedIndex(1);
                break;
            default:
                mModeSwitch.setSelectedIndex(2);
                break;
            }
            mAdapter.setDefenceMode(mDevice.getDefence());
        }
    }

    /**
     * 转换不同的defence
     * 
     * @return int
     */
    private int convDefenceModeByIndex(int index) {
        // Inverse of setDefenceMode's mapping: index 0 to 8, 1 to 16, 2 to 0. Any other index also
        // yields 0.
        int mode = 0;
        switch (index) {
        case 0:
            mode = 8;
            break;
        case 1:
            mode = 16;
            break;
        case 2:
            mode = 0;
            break;
        default:
            break;
        }
        return mode;
    }

    /**
     * Runs when a clicked related device is missing from DeviceManager. It queries camera info for
     * the serial in the background, then looks the serial up in DeviceManager again before opening
     * settings.
     */
    private class GetDeviceInfoTask extends HikAsyncTask<String, Void, Boolean> {
        private int mErrorCode;
        private String mDeviceId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showCancelableWaitDialog();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            mDeviceId = params[0];
            try {
                // The returned info is not used here; success only means no exception, and
                // onPostExecute decides by looking the serial up again.
                CameraMgtCtrl.getCameraInfo(params[0]);
                return true;
            } catch (VideoGoNetSDKException e) {
                // Only VideoGoNetSDKException records a code. An ExtraException leaves mErrorCode
                // at 0, which matches no case below, so that failure shows nothing.
                mErrorCode = e.getErrorCode();
                LogUtil.errorLog("non", e.toString() + "," + e.getErrorCode());
            } catch (ExtraException e) {
                LogUtil.errorLog("non", e.toString());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Read before dismissWaitDialog. If the activity is finishing or isDialogShowing() was
            // already false, the result is dropped.
            boolean dialogShowing = isDialogShowing();
            dismissWaitDialog();
            if (isFinishing() || !dialogShowing) {
                return;
            }

            if (result) {
                DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(mDeviceId);
                if (deviceInfoEx != null) {
                    Intent intent = new Intent(NonVideoDeviceInfoActivity.this, DeviceSettingActivity.class);
                    intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceInfoEx.getDeviceID());
                    startActivityForResult(intent, REQUEST_CODE_DEVICE);
                } else {
                    showToast(R.string.not_support_set);
                }
            } else {
                // Only two codes get handling, through ActivityUtils; any other failure is silent.
                switch (mErrorCode) {
                default:
                    break;
                case 99997:
                    ActivityUtils.handleSessionException(NonVideoDeviceInfoActivity.this);
                    break;
                case 106002:
                    ActivityUtils.handleHardwareError(NonVideoDeviceInfoActivity.this, null);
                    break;
                }
            }

        }

    }

    /**
     * 
     * 布防和撤防任务
     * 
     */
    class SetDefenceModeTask extends HikAsyncTask<Integer, Void, Boolean> {
        /**
         * Target defence value from the switch and status sent with it: 1 when arming, 0 for mode
         * 0, or 3 when retried from the force dialog.
         */
        private int mTargetMode;
        private int mTargetStatus;
        private int mErrorCode = 0;
        private Dialog mWaitDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(NonVideoDeviceInfoActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            // Not cancelable, so onPostExecute always dismisses a dialog this task showed itself.
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        /**
         * Maps a defence value to the type string sent to the server: 8 gives "AtHome", and every
         * other value, 16 and 0 included, gives "OutDoor".
         */
        private String getDefenceType(int defence) {
            String mode = "OutDoor";
            if (defence == 8) {
                mode = "AtHome";
            } else if (defence == 16) {
                mode = "OutDoor";
            } else {
                mode = "OutDoor";
            }
            return mode;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            mTargetMode = params[0];
            mTargetStatus = params[1];
            // With no network the call is skipped and 99991 is set, which onError groups with the
            // network-failure toasts.
            if (!ConnectionDetector.isNetworkAvailable(NonVideoDeviceInfoActivity.this)) {
                mErrorCode = 99991;
                return false;
            }
            try {
                // For target 0 the type string comes from the device's current defence instead.
                // Example: disarming from 8 sends "AtHome" with status 0, and disarming from 16
                // sends "OutDoor" with status 0.
                DeviceInfoCtrl.getInstance().setAlarmSettingStatusByCAS(mDevice.getDeviceID(), mDevice.getBelongNo(),
                        mTargetMode == 0 ? getDefenceType(mDevice.getDefence()) : getDefenceType(mTargetMode),
                        mTargetStatus);
                return true;
            } catch (CASClientSDKException e) {
                mErrorCode = e.getErrorCode();
            } catch (InnerException e) {
                mErrorCode = e.getErrorCode();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();
            if (result) {
                // Success stores the target on the shared device and updates the adapter. Failure
                // leaves mDevice unchanged, so setDefenceMode moves the switch back to the
                // previous index.
                mDevice.setDefence(mTargetMode);
                mAdapter.setDefenceMode(mDevice.getDefence());
            } else {
                // 操作失败后恢复原defence mode
                setDefenceMode();
            }

            // onError runs after the switch has been resynced, so the force dialog and toasts
            // appear over the restored state.
            if (mErrorCode != 0) {
                onError(mErrorCode);
            }

            // One report is sent per attempt: type 18, 19 or 20 for target 8, 16 or 0, with the
            // error code (0 on success).
            switch (mTargetMode) {
            case 8:
                reportDeviceOperationInfo(mDevice, 18,
                        mErrorCode);
                break;
            case 16:
                reportDeviceOperationInfo(mDevice, 19,
                        mErrorCode);
                break;
            case 0:
                reportDeviceOperationInfo(mDevice, 20,
                        mErrorCode);
                break;
            default:
                break;
            }
        }

        /**
         * Turns a failure code into UI feedback. Codes not listed show the generic unknown-error
         * toast with the code.
         */
        protected void onError(int errorCode) {
            switch (errorCode) {
            case 99997:
                ActivityUtils.handleSessionException(NonVideoDeviceInfoActivity.this);
                break;
            case 99991:
            case 380203:
            case 380204:
            case 380209:
            case 380212:
            case 380213:
                // For the no-network code and the listed server codes, the toast wording depends
                // on which mode was attempted.
                if (mTargetMode == 8) {
                    showToast(R.string.alarm_open_athome_fail_network);
                } else if (mTargetMode == 16) {
                    showToast(R.string.alarm_open_outdoor_fail_network);
                } else {
                    showToast(R.string.alarm_close_fail_network);
                }
                break;
            case 380131:
                showToast(getText(R.string.defence_type_unsupported));
                break;
            // Offered only when arming and not already forced. A forced retry uses status 3, so a
            // second 380134 does not reopen the dialog.
            case 380134:
                // 如果不是撤防，就弹出提示
                if (mTargetMode != 0 && mTargetStatus != 3) {
                    openForceDefenceDialog();
                }
                break;
            case 380121:
                // Marks the shared device with status 0 and resyncs the switch before telling the
                // user.
                mDevice.setDeviceStatus(0);
                setDefenceMode();
                showToast(getText(R.string.camera_not_online));
                break;
            case 380123:
            case 380125:
                // The wording depends on the device's current online state.
                if (mDevice.isOnline()) {
                    showToast(getText(R.string.connect_fail));
                } else {
                    showToast(getText(R.string.camera_not_online));
                }
                break;
            case 380128:
                ActivityUtils.handleHardwareError(NonVideoDeviceInfoActivity.this, null);
                break;
            default:
                showToast(R.string.unknow_error, errorCode);
                break;
            }
        }

        private void openForceDefenceDialog() {
            // Cancel does nothing more, since onPostExecute has already restored the switch;
            // confirm starts a new task.
            new AlertDialog.Builder(NonVideoDeviceInfoActivity.this).setTitle(R.string.defend_mode_force_title)
                    .setMessage(R.string.defend_mode_force_ask)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Retries with this task's target mode and status 3. The new task
                            // repeats the success, revert and report steps on its own.
                            new SetDefenceModeTask().execute(mTargetMode, 3);
                        }
                    }).show();
        }

        /**
         * 上报设备具体操作信息：布撤防记录
         */
        private void reportDeviceOperationInfo(
                final DeviceInfoEx deviceInfoEx, final int type, final int errorCode) {
            // Runs on a plain thread not tied to the activity; its result is ignored and it does
            // not block the UI.
            new Thread() {
                @Override
                public void run() {
                    DeviceInfoCtrl.getInstance().reportDeviceOperationInfo(deviceInfoEx, type,
                            errorCode);
                }
            }.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the title and switch from mDevice, which a settings page may have changed
        // while this activity was paused.
        refreshTitleName();
        setDefenceMode();
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // Only results with RESULT_OK and data are handled. Each request code refreshes just
            // its own list, except the add-detector, add-IPC and device-setting results, which
            // reload everything from the server.
            if (requestCode == REQUEST_CODE_DETECTOR) {
                // 探测器设置返回
                int oper = data.getIntExtra("com.videogo.EXTRA_OPER", 0);
                // An oper of 0, or a missing extra, means nothing changed. 2 replaces the matching
                // detector, 3 removes it, and other values only refresh the adapter.
                if (oper != 0) {
                    PeripheralInfo detector = (PeripheralInfo) data.getParcelableExtra("com.videogo.EXTRA_DETECTOR_INFO");
                    if (detector == null) {
                        return;
                    }
                    for (int i = 0; i < mDetectors.size(); i++) {
                        PeripheralInfo d = mDetectors.get(i);
                        // Matched by channel serial; only the first match is touched, and if none
                        // matches the list stays as it is.
                        if (d.getChannelSerial().equals(detector.getChannelSerial())) {
                            if (oper == 2) {
                                mDetectors.set(i, detector);
                            } else if (oper == 3) {
                                // Removing inside the loop is fine because the loop breaks right
                                // after.
                                mDetectors.remove(i);
                                // The empty tip is shown once the last related item is removed.
                                if (mDetectors.size() == 0 && mDevices.size() == 0 && mCameras.size() == 0) {
                                    mNoAssociatedDeviceTip.setVisibility(View.VISIBLE);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } else if (requestCode == REQUEST_CODE_DEVICE) {
                // 重新加载设备
                DeviceInfoEx deviceInfo = (DeviceInfoEx) data.getParcelableExtra("com.videogo.EXTRA_DEVICE_INFO");
                if (deviceInfo == null) {
                    return;
                }
                for (int i = 0; i < mDevices.size(); i++) {
                    DeviceInfoEx device = mDevices.get(i);
                    // Matched by device ID; a returned device not found in the list is ignored.
                    if (device.getDeviceID().equals(deviceInfo.getDeviceID())) {
                        mDevices.set(i, deviceInfo);
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else if (requestCode == REQUEST_CODE_CAMERA) {
                CameraInfoEx camera = (CameraInfoEx) data.getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
                if (camera == null) {
                    return;
                }
                for (int i = 0; i < mCameras.size(); i++) {
                    CameraInfoEx c = mCameras.get(i);
                    // Matched by camera ID; the returned camera replaces the list entry in place.
                    if (c.getCameraID().equals(camera.getCameraID())) {
                        mCameras.set(i, camera);
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else if (requestCode == REQUEST_CODE_ADD_PROBE || requestCode == REQUEST_CODE_ADD_IPC
                    || requestCode == REQUEST_CODE_DEVICESETTING) {
                // 添加探测器或设置页面返回，刷新数据
                new GetAssociatedDeviceTask().execute(mDevice.getDeviceID());
            }
        }
    };

    /**
     * Holds the lists for one load. A null field means that kind was not queried, or its query
     * failed with the ignored code 99998.
     */
    class ResultData {
        List<CameraInfoEx> cameras;
        List<PeripheralInfo> detectors;
        List<DeviceInfoEx> devices;
    }

    class GetAssociatedDeviceTask extends HikAsyncTask<String, Void, ResultData> {
        /**
         * 100000 is used here as "no error"; onPostExecute calls onError only when the value has
         * changed.
         */
        private int mErrorCode = 100000;
        private Dialog mWaitDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(NonVideoDeviceInfoActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected ResultData doInBackground(String... params) {
            ResultData data = null;
            if (!ConnectionDetector.isNetworkAvailable(NonVideoDeviceInfoActivity.this)) {
                mErrorCode = 99991;
            } else {
                data = new ResultData();

                boolean needQueryDeivces = false;
                boolean needQueryCameras = false;
                boolean needQueryDetectors = false;

                // The model decides which lists to query. For example, X2 queries devices and
                // cameras, while R2, A1 and A1C query detectors only. Unlisted models query
                // nothing, so the total is 0 and the empty tip appears.
                switch (mDeviceModel) {
                case R1:
                    needQueryDeivces = true;
                    needQueryDetectors = true;
                    break;
                case N1:
                case X3:
                    needQueryDeivces = true; // 查询前端已添加的视频设备
                    break;
                case R2:
                case A1:
                case A1C:
                    needQueryDetectors = true; // 查询探测器
                    break;
                case X4_108P:
                case X4_116P:
                case X5_104T:
                case X5_108T:
                case X5_116T:
                case DVR:
                    needQueryCameras = true; // 查询摄像机
                    break;
                case X2:
                    needQueryDeivces = true;
                    needQueryCameras = true;
                    break;
                default:
                    break;
                }

                if (needQueryDeivces) {
                    try {
                        // 查询前端已添加的视频设备
                        data.devices = RelatedDeviceInfoCtrl.findRelatedDevices(params[0]);
                    } catch (VideoGoNetSDKException e) {
                        // Code 99998 is ignored and the list is left null. Any other code aborts
                        // the whole load by returning null, so the current lists stay as they are.
                        if (e.getErrorCode() != 99998) {
                            mErrorCode = e.getErrorCode();
                            return null;
                        }
                    }
                }

                if (needQueryCameras) {
                    try {
                        // 查询前端摄像机
                        data.cameras = RelatedDeviceInfoCtrl.findRelatedCameras(params[0]);
                    } catch (VideoGoNetSDKException e) {
                        if (e.getErrorCode() != 99998) {
                            mErrorCode = e.getErrorCode();
                            return null;
                        }
                    }
                }

                if (needQueryDetectors) {
                    // 查询探测器
                    try {
                        data.detectors = RelatedDeviceInfoCtrl.findRelatedDetectors(params[0]);
                    } catch (VideoGoNetSDKException e) {
                        if (e.getErrorCode() != 99998) {
                            mErrorCode = e.getErrorCode();
                            return null;
                        }
                    }
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();
            // A null result, from no network or an aborted query, leaves the lists and the empty
            // tip unchanged; only onError reacts.
            if (result != null) {
                // Cleared before refilling so a reload replaces earlier results rather than adding
                // to them.
                mDevices.clear();
                mDetectors.clear();
                mCameras.clear();

                int total = (result.devices == null ? 0 : result.devices.size());
                total += (result.detectors == null ? 0 : result.detectors.size());
                total += (result.cameras == null ? 0 : result.cameras.size());

                // Example: 2 devices, no detectors and a null camera list give a total of 2, so
                // both devices are added and the tip is hidden.
                if (total > 0) {
                    if (result.devices != null) {
                        mDevices.addAll(result.devices);
                    }
                    if (result.detectors != null) {
                        mDetectors.addAll(result.detectors);
                    }
                    if (result.cameras != null) {
                        mCameras.addAll(result.cameras);
                    }
                    mAdapter.notifyDataSetChanged();
                    mNoAssociatedDeviceTip.setVisibility(View.GONE);
                } else {
                    mNoAssociatedDeviceTip.setVisibility(View.VISIBLE);
                }
            }
            if (mErrorCode != 100000) {
                onError(mErrorCode);
            }
        }

        /**
         * Two codes are routed to ActivityUtils handlers; every other code, including 99991 for no
         * network, shows a query-failed toast with the code.
         */
        protected void onError(int errorCode) {
            switch (errorCode) {
            case 99997:
                ActivityUtils.handleSessionException(NonVideoDeviceInfoActivity.this);
                break;
            case 106002:
                ActivityUtils.handleHardwareError(NonVideoDeviceInfoActivity.this, null);
                break;
            default:
                showToast(R.string.query_related_device_fail, errorCode);
                break;
            }
        }
    }

}
