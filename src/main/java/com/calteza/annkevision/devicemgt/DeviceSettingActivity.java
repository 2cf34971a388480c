/*
 * Shows and edits the settings of one device whose id arrives in the com.videogo.EXTRA_DEVICE_ID
 * intent extra: name, defence mode and plan, Wi-Fi, storage, firmware, encryption, time zone,
 * daylight saving, time format, language, infrared light and offline notice, plus deleting the
 * device. onCreate looks the device up once and builds the click handling. Every onResume then
 * redraws all rows from the shared mDevice, hiding each row the device does not support or cannot
 * use while offline. Each change goes through an inner HikAsyncTask that makes the SDK call in
 * doInBackground, then writes the new value back into mDevice and its row in onPostExecute, and
 * sends error codes to session handling, hardware handling or a toast. Picker screens return
 * through onActivityResult, keyed by the request codes, which starts the matching task. finish
 * always hands mDevice back to the caller with RESULT_OK.
 */
package com.calteza.annkevision.devicemgt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calteza.annkevision.R;
import com.calteza.annkevision.devicelist.ChooseLanguageActivity;
import com.calteza.annkevision.devicelist.ChooseTimeActivity;
import com.calteza.annkevision.devicelist.ChooseTimeZoneActivity;
import com.calteza.annkevision.devicelist.ResetIntroduceActivity;
import com.calteza.annkevision.devicelist.TimeZoneData;
import com.calteza.annkevision.devicelist.TimeZoneManage;
import com.calteza.annkevision.devicemgt.safemode.CheckOldSafeModeActivity;
import com.calteza.annkevision.devicemgt.safemode.DeviceSafeModePlanActivity;
import com.calteza.annkevision.devicemgt.storage.StorageStateActivity;
import com.calteza.annkevision.devicemgt.wificonfig.DeviceWifiListActivity;
import com.calteza.annkevision.devicemgt.wificonfig.LineConnectgIntroduceActivity;
import com.calteza.annkevision.deviceupgrade.UpgradeOneDeviceActivity;
import com.calteza.annkevision.main.MainTabActivity;
import com.calteza.annkevision.open.common.OpenService;
import com.calteza.annkevision.util.ActivityUtils;
import com.calteza.annkevision.widget.timepiker.TimeFormatPicker;
import com.calteza.annkevision.widget.timepiker.TimePaternData;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.accountmgt.UserInfo;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.device.DeviceWifiInfo;
import com.videogo.devicemgt.CalculateDefencePlan;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.BaseException;
import com.videogo.exception.ExtraException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.NotifySwitch;
import com.videogo.restful.bean.resp.DeviceSwitchStatus;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;
import com.videogo.widget.MMAlert;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

import java.util.List;

/**
 * 配置
 */
public class DeviceSettingActivity extends RootActivity implements View.OnClickListener {
    /**
     * Ids passed to showDialog; onCreateDialog switches on them to build each confirmation dialog.
     */
    private static final int SHOW_DIALOG_CLOSE_SAFE_MODE = 1;
    private static final int SHOW_DIALOG_DEL_DEVICE = 3;
    private static final int SHOW_DIALOG_SAFE_MODE = 0;
    private static final int SHOW_DIALOG_OFFLINE_NOTIFY = 4;
    private static final int SHOW_DIALOG_SHARE_NOTIFY = 5;

    /**
     * 时区选择界面的请求码
     */
    private static final int REQUEST_CODE_TIMEZONE = 1001;

    /**
     * 时间格式选择界面的请求码
     */
    private static final int REQUEST_CODE_TIME = 1002;


    /**
     * Request code for the language picker; onActivityResult reads its language extra and starts
     * SetLanguageTask.
     */
    private static final int REQUEST_CODE_LANGUAGE = 1003;

    /**
     * Click handler for the rows handled inline in initViews. It exists only after initViews has
     * run with a found device, and setupDeviceInfo and setupSafeModePlan attach it to rows, so
     * both must run after initViews.
     */
    private View.OnClickListener mOnClickListener;
    private TitleBar mTitleBar;
    private ViewGroup mDeviceInfoLayout;
    private ImageView mDeviceImageView;
    private TextView mDeviceNameView;
    private TextView mDeviceTypeSnView;
    private View mDeviceInfoArrowView;
    private ViewGroup mDefenceLayout;
    private TextView mDefenceView;
    private TextView mDefenceStateView;
    private ViewGroup mDefencePlanParentLayout;
    private ViewGroup mSetDefencePlanLayout;
    private TextView mDefencePlanStateView;
    private ProgressBar mDefencePlanProgressBar;
    private TextView mDefencePlanRetryView;
    private View mDefencePlanArrowView;
    private ImageView mDefencePlanNewView;

    //WiFi
    private ViewGroup mWifiLayout;
    private TextView mWifiStateView;
    private ImageView mWifiStateSingnal;
    private ImageView mWifiConfigArrow;
    private ViewGroup mVersionLayout;
    private TextView mVersionView;

    private View mVersionNewestView;
    private View mVersionNoticeView;
    private View mVersionArrowView;
    /**
     * The encrypt parent is shown or hidden by setupDeviceInfo; the online parent follows its two
     * child rows through setupParentLayout.
     */
    private ViewGroup mEncryptParentLayout,mOnlineParentLayout;
    private ViewGroup mEncryptLayout;
    private Button mEncryptButton;
    private ViewGroup mModifyPasswordLayout;
    private ViewGroup mOnlineTimeLayout;
    private TextView mOnlineTimeStateView;
    private ViewGroup mOfflineNotifyLayout;
    private Button mOfflineNotifyButton;
    private TextView mOnlineTimeTipView;

    /**
     * Spinning indicator added to the title bar by initTitleBar; GetDeviceInfoTask shows and
     * rotates it while it refetches the device.
     */
    private ImageView mProgressView;

    private DeviceManager mDeviceManager;
    private VideoGoNetSDK mVideoGoNetSDK;

    /**
     * The device being configured. initData finds it, GetDeviceInfoTask and refreshDeviceInfo
     * replace it when a refetch succeeds, and each task writes a successful change into it so the
     * next redraw shows the new value.
     */
    private DeviceInfoEx mDevice;
    /**
     * Camera entry for the device, looked up only when the model is a camera; SwitchStatus reads
     * its channel number.
     */
    private CameraInfoEx mCamera;
    private DeviceModel mDeviceModel;
    private LocalInfo mLocalInfo;
    private DeviceInfoCtrl mDeviceInfoCtrl;

    private CalculateDefencePlan mCalculateOnlinePlan;

    /**
     * Filled by the ButterKnife binder during ButterKnife.bind in onCreate, not by findViews.
     */
    @Bind(R.id.storage_notice)
    View mStorageNoticeView;
    @Bind(R.id.storage_layout)
    LinearLayout mStorageLayout;

    private ViewGroup mInfraredLayout;//增加红外灯的开关
    private Button mInfraredButton;
    private TextView mInfraredTip;
    private TextView mOfflinePromptView;
    /**
     * Container for all time settings rows, hidden as a whole when the device lacks time-zone
     * support or is offline.
     */
    private View mTimeZoneMainLly;

    private TextView mTimeZone;
    private View mTimeZoneLly;
    /**
     * Row holding the daylight switch; refreshDaylightView shows it only when the zone has summer
     * time.
     */
    private View mDaylightSavingLly;
    private View mDaylightSavingBtn;
    private View mDeviceTimePatternLly;
    private TextView mDeviceTime;
    private View mDeviceLanguageLly;
    private TextView mDeviceLanguage;


    /**
     * Zone the time-zone picker and time-format task work from: set in initData from the device's
     * tz code and replaced after each successful SetTimeZoneTask.
     */
    private TimeZoneData mTimeZoneData;
    /**
     * Format chosen in the format picker; null until the picker first returns, and while null the
     * time tasks send the device's current format instead.
     */
    private TimePaternData mPatternData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_setting_page);
        // Binding runs before findViews and initViews so the storage fields exist before any row
        // is filled.
        ButterKnife.bind(this);
        // Order matters: initData must find mDevice before initViews, which builds
        // mOnClickListener only for a found device, and onResume later attaches that listener to
        // the rows.
        findViews();
        initData();
        initTitleBar();
        initViews();
    }

    /**
     * Caches every row view by id and wires the time-zone, daylight-saving, time-format and
     * language rows to this activity's onClick; the other rows get mOnClickListener later from
     * setupDeviceInfo and setupSafeModePlan.
     */
    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mDeviceInfoLayout = (ViewGroup) findViewById(R.id.device_info_layout);
        mDeviceImageView = (ImageView) findViewById(R.id.device_image);
        mDeviceNameView = (TextView) findViewById(R.id.device_name);
        mDeviceTypeSnView = (TextView) findViewById(R.id.device_type_sn);
        mDeviceInfoArrowView = findViewById(R.id.device_info_arrow);
        mDefenceLayout = (ViewGroup) findViewById(R.id.defence_layout);
        mDefenceView = (TextView) findViewById(R.id.defence);
        mDefenceStateView = (TextView) findViewById(R.id.defence_state);
        mDefencePlanParentLayout = (ViewGroup) findViewById(R.id.defence_plan_parent_layout);
        mSetDefencePlanLayout = (ViewGroup) findViewById(R.id.defence_plan_set_layout);
        mDefencePlanStateView = (TextView) findViewById(R.id.defence_plan_state);
        mDefencePlanProgressBar = (ProgressBar) findViewById(R.id.defence_plan_progress);
        mDefencePlanRetryView = (TextView) findViewById(R.id.defence_plan_retry);
        mDefencePlanArrowView = findViewById(R.id.defence_plan_arrow);
        mDefencePlanNewView = (ImageView) findViewById(R.id.defence_plan_new);

        mWifiLayout = (ViewGroup) findViewById(R.id.wifi_layout);
        mWifiStateView = (TextView) findViewById(R.id.wifi_state);
        mWifiStateSingnal = (ImageView) findViewById(R.id.wifi_state_singnal);
        mWifiConfigArrow = (ImageView) findViewById(R.id.wifi_config_arrow);
        mVersionLayout = (ViewGroup) findViewById(R.id.version_layout);
        mVersionView = (TextView) findViewById(R.id.version);

        mVersionNewestView = findViewById(R.id.version_newest);
        mVersionNoticeView = findViewById(R.id.version_notice);
        mVersionArrowView = findViewById(R.id.version_arrow);
        mEncryptParentLayout = (ViewGroup) findViewById(R.id.encrypt_parent_layout);
        mEncryptLayout = (ViewGroup) findViewById(R.id.encrypt_layout);
        mEncryptButton = (Button) findViewById(R.id.encrypt_button);
        mModifyPasswordLayout = (ViewGroup) findViewById(R.id.modify_password_layout);
        mOnlineParentLayout = (ViewGroup) findViewById(R.id.online_parent_layout);
        mOnlineTimeLayout = (ViewGroup) findViewById(R.id.online_time_layout);
        mOnlineTimeStateView = (TextView) findViewById(R.id.online_time_state);
        mOfflineNotifyLayout = (ViewGroup) findViewById(R.id.offline_notify_layout);
        mOfflineNotifyButton = (Button) findViewById(R.id.offline_notify_button);
        mOnlineTimeTipView = (TextView) findViewById(R.id.online_time_tip);

        mInfraredLayout = (ViewGroup) findViewById(R.id.infrared_layout);
        mInfraredButton = (Button) findViewById(R.id.infrared_button);
        mInfraredTip = (TextView) findViewById(R.id.infrared_tip);
        mOfflinePromptView = (TextView) findViewById(R.id.offline_prompt);

        mTimeZoneMainLly = findViewById(R.id.timeZoneMainLly);
        mTimeZone = (TextView) findViewById(R.id.timeZone);
        mTimeZoneLly = findViewById(R.id.timeZoneLly);

        mDaylightSavingLly = findViewById(R.id.daylightSavingLly);
        mDaylightSavingBtn = findViewById(R.id.daylightSavingBtn);

        mDeviceTimePatternLly = findViewById(R.id.deviceTimePatternLly);
        mDeviceTime = (TextView) findViewById(R.id.deviceTimePattern);

        mDeviceLanguageLly = findViewById(R.id.deviceLanguageLly);
        mDeviceLanguage = (TextView) findViewById(R.id.deviceLanguage);

        // 时区设置点击事件
        mTimeZoneLly.setOnClickListener(this);
        // 夏令时开关点击事件
        mDaylightSavingBtn.setOnClickListener(this);
        // 设备时间展示
        mDeviceTimePatternLly.setOnClickListener(this);
        // 设备语言选择
        mDeviceLanguageLly.setOnClickListener(this);
        mInfraredButton.setOnClickListener(this);

        // Toggles the infrared light: a current status of 1 sends 0 and any other value sends 1;
        // SwitchStatus redraws the button only when the call succeeds.
        mInfraredButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SwitchStatus().execute(mDevice.getInfraredLightStatus() == 1 ? 0 : 1);
            }
        });
    }

    /**
     * Reads the singletons and resolves the device id extra. With an unknown id it shows a toast
     * and calls finish, leaving mDevice null, which is why initViews and setupDeviceInfo check for
     * null.
     */
    private void initData() {
        mDeviceManager = DeviceManager.getInstance();
        mVideoGoNetSDK = VideoGoNetSDK.getInstance();
        mDeviceInfoCtrl = DeviceInfoCtrl.getInstance();
        mLocalInfo = LocalInfo.getInstance();
        String deviceId = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        mDevice = mDeviceManager.getDeviceInfoExById(deviceId);
        if (mDevice == null) {
            showToast(R.string.device_have_not_added);
            finish();
        } else {
            mDeviceModel = mDevice.getEnumModel();
            if (mDeviceModel.isCamera()) {
                mCamera = CameraManager.getInstance().getAddedCamera(mDevice.getDeviceID());
            }
            mCalculateOnlinePlan = new CalculateDefencePlan(this);
            // Resolves the device's tz code into the TimeZoneData the time-zone picker is opened
            // with.
            mTimeZoneData = TimeZoneManage.getInstance().getTimezone(mDevice.getTzCode());
        }
    }

    /**
     * Adds a back button, a right-hand text item that opens a one-entry action sheet, and a hidden
     * progress indicator.
     */
    private void initTitleBar() {
        mTitleBar.setTitle(R.string.setting);
        mTitleBar.addBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Builds the right-hand text button in code: wrap-content size, 16dp text, the
        // next_step_selector colours and a 15dp right padding converted to pixels.
        TextView nextView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        nextView.setLayoutParams(layoutParams);
        nextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        ColorStateList csl = getResources().getColorStateList(R.color.next_step_selector);
        nextView.setTextColor(csl);
        nextView.setText(R.string.tab_more);
        nextView.setPadding(0, 0, Utils.dip2px(this, 15), 0);
        mTitleBar.addRightView(nextView);

        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MMAlert.showAlert(DeviceSettingActivity.this, null, new String[]{
                        DeviceSettingActivity.this.getString(R.string.device_info_del)}, null,
                        new MMAlert.OnAlertSelectId() {
                            @Override
                            public void onClick(int which) {
                                // The sheet has one entry, so index 0 is the delete item; it only
                                // opens the confirmation dialog, and deletion starts from that
                                // dialog's confirm button.
                                switch (which) {
                                    case 0:
                                        // 删除设备
                                        showDialog(SHOW_DIALOG_DEL_DEVICE);
                                        break;
                                }
                            }
                        });
            }
        });
        // Stays hidden until GetDeviceInfoTask runs.
        mProgressView = mTitleBar.addRightProgress();
        mProgressView.setVisibility(View.GONE);
    }

    /**
     * Builds the row click handler for a found device and draws the defence plan row, starting its
     * first status query.
     */
    private void initViews() {
        if (mDevice != null) {
            mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routes by row id; each branch passes the device id under the extra key its
                    // target screen is given, so the keys differ between targets (serialno,
                    // SerialNo, deviceID).
                    switch (v.getId()) {
                        case R.id.device_info_layout:
                            HikStat.onEvent(DeviceSettingActivity.this, HikAction.DD_modifyName);
                            Intent intent = new Intent(DeviceSettingActivity.this, ModifyDeviceNameActivity.class);
                            intent.putExtra("com.videogo.EXTRA_DEVICE_ID", mDevice.getDeviceID());
                            // Request code 0 matches no case in onActivityResult, so the return
                            // only triggers the redraw in onResume.
                            startActivityForResult(intent, 0);
                            break;
                        case R.id.defence_layout:
                            intent = new Intent(DeviceSettingActivity.this, DetectionAlertActivity.class);
                            intent.putExtra("com.videogo.EXTRA_DEVICE_ID", mDevice.getDeviceID());
                            startActivity(intent);
                            break;
                        case R.id.alert_mode_layout:
                            intent = new Intent(DeviceSettingActivity.this,
                                    DeviceDefenceWarningToneActivity.class);
                            intent.putExtra("serialno", mDevice.getDeviceID());
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
                            break;
                        case R.id.defence_plan_set_layout:
                            // The plan screen opens only while the arrow is visible, but the
                            // new-feature marker is cleared on every tap.
                            if (mDefencePlanArrowView.getVisibility() == View.VISIBLE) {
                                intent = new Intent(DeviceSettingActivity.this,
                                        DeviceSafeModePlanActivity.class);
                                intent.putExtra("com.videogo.EXTRA_DEVICE_ID", mDevice.getDeviceID());
                                startActivity(intent);
                            }
                            setDefencePlanNew(false);
                            break;
                        case R.id.defence_plan_retry:
                            // Retry reruns the status query, which hides the state text and shows
                            // the progress bar until it returns.
                            new QuerySwitchStatusTask().execute();

                            setDefencePlanNew(false);
                            break;
                        case R.id.wifi_layout:
                            HikStat.onEvent(DeviceSettingActivity.this, HikAction.DD_wifiConfig);
                            // A Wi-Fi support value of 3 opens the reset introduction marked as
                            // coming from settings; any other value opens the wired connection
                            // introduction.
                            if (mDevice.getSupportWifi() == 3) {
                                intent = new Intent(DeviceSettingActivity.this, ResetIntroduceActivity.class);
                                intent.putExtra(ResetIntroduceActivity.IS_FROM_DEVICE_SETTING, true);
                                intent.putExtra("SerialNo", mDevice.getDeviceID());
                                startActivity(intent);
                            } else {
                                intent = new Intent(DeviceSettingActivity.this, LineConnectgIntroduceActivity.class);
                                startActivity(intent);
                            }
                            break;
                        case R.id.storage_layout:
                            intent = new Intent(DeviceSettingActivity.this, StorageStateActivity.class);
                            intent.putExtra("com.videogo.EXTRA_DEVICE_ID", mDevice.getDeviceID());
                            startActivity(intent);
                            break;
                        case R.id.version_layout:
                            HikStat.onEvent(DeviceSettingActivity.this, HikAction.DD_deviceUpdate);
                            intent = new Intent(DeviceSettingActivity.this, UpgradeOneDeviceActivity.class);
                            intent.putExtra("deviceID", mDevice.getDeviceID());
                            intent.putExtra("deviceInfo", true);
                            startActivity(intent);
                            break;
                        case R.id.encrypt_button:
                            // 点击开启按钮
                            gotoSetSafeMode();
                            break;
                        case R.id.modify_password_layout:
                            // 点击修改密码
                            gotoModifyPassword();
                            break;
                        case R.id.offline_notify_button:
                            gotoOfflineNotify();
                            break;
                        default:
                            break;
                    }
                }
            };
            // true makes this first call also start QuerySwitchStatusTask; that task later calls
            // it with false so it does not query again.
            setupSafeModePlan(true);
        }
    }

    /**
     * Redraws every row on each return, so values changed in mDevice by tasks show up;
     * setupParentLayout must follow setupDeviceInfo because it reads child visibilities set there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setupDeviceInfo();
        setupParentLayout();
    }

    /**
     * Maps mDevice's support flags, online state and current values onto the rows, hiding each row
     * whose feature is unsupported or needs the device online.
     */
    private void setupDeviceInfo() {
        if (mDevice != null) {
            mDeviceImageView.setImageResource(mDeviceModel.getDrawable1ResId());

            // Builds model(serial) from the model's display name, or the full model string when
            // that is empty; display X1 and serial ABC give X1(ABC).
            String typeSn = String.format("%s(%s)", TextUtils.isEmpty(mDeviceModel.getDisplay()) ? mDevice
                    .getFullModel() : mDeviceModel.getDisplay(), mDevice.getDeviceID());

            mDeviceNameView.setText(mDevice.getDeviceName());
            // The subtitle is hidden when the device name is exactly that string, so the same text
            // is not shown twice.
            if (typeSn.equals(mDevice.getDeviceName())) {
                mDeviceTypeSnView.setVisibility(View.GONE);
            } else {
                mDeviceTypeSnView.setText(typeSn);
                mDeviceTypeSnView.setVisibility(View.VISIBLE);
            }

            // VIS类型设备名称不让修改
            if ("VIS".equals(mDevice.getType())) {
                // VIS devices cannot be renamed: the listener and arrow are removed.
                mDeviceInfoLayout.setOnClickListener(null);
                mDeviceInfoArrowView.setVisibility(View.GONE);
            } else {
                mDeviceInfoLayout.setOnClickListener(mOnClickListener);
                mDeviceInfoArrowView.setVisibility(View.VISIBLE);
            }

            // Sets the plan state text here as well so it matches mDevice on every resume;
            // setupSafeModePlan writes the same text.
            if (mDevice.getDefencePlanEnable() == 1) {
                mDefencePlanStateView.setText(R.string.on);
            } else {
                mDefencePlanStateView.setText(R.string.off);
            }


            // The defence row needs defence support, an online device and an IPC device.
            if (mDevice.getSupportDefence() != 0 && mDevice.isOnline() && mDevice.isIpcDevice()) {
                boolean showNewModel = false;

                // Only these four models use the in-home/out-home mode.
                if (mDeviceModel == DeviceModel.A1 || mDeviceModel == DeviceModel.A1C || mDeviceModel == DeviceModel
                        .R1 || mDeviceModel == DeviceModel.R2) {
                    showNewModel = true;

                }
                // 新布防模式
                if (showNewModel) {
                    mDefenceView.setText(R.string.detail_defend_a1);
                    mDefenceStateView.setTextColor(getResources().getColor(R.color.common_sub_text));
                    // In that mode a defence value of 8 reads as in-home, 16 as out-home and any
                    // other value as closed.
                    if (mDevice.getDefence() == 8)
                        mDefenceStateView.setText(R.string.defend_mode_inhome);
                    else if (mDevice.getDefence() == 16)
                        mDefenceStateView.setText(R.string.defend_mode_outhome);
                    else
                        mDefenceStateView.setText(R.string.defend_mode_close);
                } else {// 旧布防模式
                    mDefenceView.setText(R.string.detail_defend_c1_c2_f1);
                    // The older mode shows on or off, and setEnabled lets on_off_text_selector
                    // colour the text by that state.
                    mDefenceStateView.setTextColor(getResources().getColorStateList(R.color.on_off_text_selector));
                    mDefenceStateView.setText(mDevice.isDefenceOn() ? R.string.on : R.string.off);
                    mDefenceStateView.setEnabled(mDevice.isDefenceOn());
                }
                mDefenceLayout.setVisibility(View.VISIBLE);
                // The tag records which mode the row was drawn in.
                mDefenceLayout.setTag(showNewModel);
                mDefenceLayout.setOnClickListener(mOnClickListener);
            } else {
                mDefenceLayout.setVisibility(View.GONE);
            }

            if (mDevice.getSupportWifi() == 0) {
                mWifiLayout.setVisibility(View.GONE);
            } else {
                mWifiLayout.setVisibility(View.VISIBLE);
                // Setting a listener also makes the row clickable, so the setClickable call below
                // must come after it to take effect.
                mWifiLayout.setOnClickListener(mOnClickListener);
                DeviceWifiInfo wifiInfo = mDevice.getWifiInfo();
                // The signal icon and SSID appear only for an online device reporting a wireless
                // connection; otherwise both are cleared.
                if (mDevice.isOnline() && wifiInfo != null && "wireless".equals(wifiInfo.getNetType())) {
                    // 无线信号阈值，低于阈值，显示信号差的图片
                    int wifiThreshold = 70;
                    try {
                        // A missing or non-numeric wifi_threshold value makes parseInt throw
                        // NumberFormatException, and the default of 70 stays.
                        wifiThreshold = Integer.parseInt(VideoGoNetSDK.getInstance().getConfigValue
                                ("wifi_threshold"));
                    } catch (NumberFormatException e) {
                        // 使用默认阈值
                    }

                    mWifiStateSingnal.setVisibility(View.VISIBLE);

                    // Three icons: 90 and above is device_wifi, below the threshold is
                    // device_wifi2, the band between is device_wifi3; with the default 70, a
                    // signal of 80 gets device_wifi3 and 65 gets device_wifi2.
                    if (wifiInfo.getSignal() >= 90) {
                        mWifiStateSingnal.setImageResource(R.drawable.device_wifi);
                    } else if (wifiInfo.getSignal() < wifiThreshold) {
                        mWifiStateSingnal.setImageResource(R.drawable.device_wifi2);
                    } else {
                        mWifiStateSingnal.setImageResource(R.drawable.device_wifi3);
                    }
                    mWifiStateView.setText(wifiInfo.getSsid());
                } else {
                    mWifiStateSingnal.setVisibility(View.GONE);
                    mWifiStateView.setText(null);
                }

                // The row responds to taps only when Wi-Fi support is 3 or the device is offline;
                // otherwise its arrow is hidden too.
                if (mDevice.getSupportWifi() == 3 || !mDevice.isOnline()) {
                    mWifiLayout.setClickable(true);
                    mWifiConfigArrow.setVisibility(View.VISIBLE);
                } else {
                    mWifiLayout.setClickable(false);
                    mWifiConfigArrow.setVisibility(View.GONE);
                }
            }

            // Storage is hidden when the device is offline, or has no disk, no cloud and no parent
            // serial.
            if ((mDevice.getSupportDisk() == 0 && mDevice.getSupportCloud() == 0 && TextUtils.isEmpty(mDevice
                    .getBelongSerial())) || !mDevice.isOnline()) {
                mStorageLayout.setVisibility(View.GONE);
            } else {
                // The notice is reset to hidden first so one from an earlier resume does not
                // linger; either condition below turns it back on.
                mStorageNoticeView.setVisibility(View.GONE);
                // Any disk status other than "0" or "9" shows the notice.
                if (!"0".equals(mDevice.getDiskStatus()) && !"9".equals(mDevice.getDiskStatus())) {
                    mStorageNoticeView.setVisibility(View.VISIBLE);
                }

                // A cloud-capable device with cloud service status 0 also shows it while
                // LocalInfo's first-enter-cloud flag for this device is set.
                if (mDevice.getSupportCloud() == 1 && mDevice.getCloudServiceStatus() == 0 && LocalInfo.getInstance()
                        .getFirstEnterCloud(mDevice.getDeviceID())) {
                    mStorageNoticeView.setVisibility(View.VISIBLE);
                }

                mStorageLayout.setVisibility(View.VISIBLE);
                mStorageLayout.setOnClickListener(mOnClickListener);
            }

            // The firmware row shows only online; the newest marker shows when no upgrade is
            // needed, and only hasUpgrade makes the row tappable with its arrow and notice.
            if (mDevice.isOnline()) {
                mVersionView.setText(mDevice.getVersion());
                if (mDevice.getNeedUpgrade() == 0) {
                    mVersionNewestView.setVisibility(View.VISIBLE);
                } else {
                    mVersionNewestView.setVisibility(View.GONE);
                }
                if (mDevice.hasUpgrade()) {
                    mVersionNoticeView.setVisibility(View.VISIBLE);
                    mVersionArrowView.setVisibility(View.VISIBLE);
                    mVersionLayout.setOnClickListener(mOnClickListener);
                } else {
                    mVersionNoticeView.setVisibility(View.GONE);
                    mVersionArrowView.setVisibility(View.GONE);
                    mVersionLayout.setOnClickListener(null);
                }
                mVersionLayout.setVisibility(View.VISIBLE);
            } else {
                mVersionLayout.setVisibility(View.GONE);
            }

            // The encryption row needs encryption support and an online device.
            if (mDevice.getSupportEncrypt() == 0 || !mDevice.isOnline()) {
                mEncryptParentLayout.setVisibility(View.GONE);
            } else {
                // Background is on for encryption flag 1, off otherwise; the change-password
                // listener is attached even while that row is hidden.
                mEncryptButton.setBackgroundResource(mDevice.getIsEncrypt() == 1 ? R.drawable.autologin_on : R
                        .drawable.autologin_off);
                mEncryptButton.setOnClickListener(mOnClickListener);

                mModifyPasswordLayout.setOnClickListener(mOnClickListener);

                // Change password stays hidden unless encryption is on and the device supports
                // changing the safe password.
                if (mDevice.getIsEncrypt() == 0 || mDevice.getSupportChangeSafePasswd() == 0) {
                    mModifyPasswordLayout.setVisibility(View.GONE);
                } else {
                    mModifyPasswordLayout.setVisibility(View.VISIBLE);
                }
                mEncryptParentLayout.setVisibility(View.VISIBLE);
            }

            // The online-time row, its tip and the offline-notify row are always hidden here, so
            // setupParentLayout then hides their parent too.
            mOnlineTimeLayout.setVisibility(View.GONE);
            mOnlineTimeTipView.setVisibility(View.GONE);
            mOfflineNotifyLayout.setVisibility(View.GONE);

            // Time settings need time-zone support value 1 and an online device.
            if (mDevice.getSupportTimezone() == 1 && mDevice.isOnline()) {
                mTimeZoneMainLly.setVisibility(View.VISIBLE);

                // Looks the zone up afresh from mDevice's tz code instead of using mTimeZoneData.
                TimeZoneData td = TimeZoneManage.getInstance().getTimezone(mDevice.getTzCode());
                mTimeZone.setText(td.getTzValue());

                // TimeFormatPicker turns the stored format index into its display text.
                mDeviceTime.setText(TimeFormatPicker.getTimePattern(mDevice.getTimeFormat()));
                refreshDaylightView(td);
            } else {
                mTimeZoneMainLly.setVisibility(View.GONE);
            }

            // The language row needs a non-empty supported-language string and an online device.
            if (TextUtils.isEmpty(mDevice.getSupportLanguage()) || !mDevice.isOnline()) {
                mDeviceLanguageLly.setVisibility(View.GONE);
            } else {
                mDeviceLanguage.setText(mDevice.getLanguage());
                mDeviceLanguageLly.setVisibility(View.VISIBLE);
            }

            // The infrared row needs support value 1, an online device and an IPC device; status 1
            // shows the on background and the first tip.
            if (mDevice.getSupportCloseInfraredLight() == 1 && mDevice.isOnline() && mDevice.isIpcDevice()) {
                mInfraredLayout.setVisibility(View.VISIBLE);
                mInfraredButton.setBackgroundResource(mDevice.getInfraredLightStatus() == 1 ? R.drawable
                        .autologin_on : R.drawable.autologin_off);
                mInfraredTip.setText(mDevice.getInfraredLightStatus() == 1 ? R.string.infrared_light_tip1 : R.string
                        .infrared_light_tip2);
            } else {
                mInfraredLayout.setVisibility(View.GONE);
            }
            mOfflinePromptView.setVisibility(mDevice.isOnline() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Shows the daylight-saving switch only for zones whose data enables summer time, drawing it
     * on when mDevice's daylight saving is 1.
     */
    private void refreshDaylightView(TimeZoneData td) {
        if (td.isEnableSum()) {
            mDaylightSavingLly.setVisibility(View.VISIBLE);
            if (mDevice.getDaylightSaving() == 1) {
                mDaylightSavingBtn.setBackgroundResource(R.drawable.autologin_on);
            } else {
                mDaylightSavingBtn.setBackgroundResource(R.drawable.autologin_off);
            }
        } else {
            mDaylightSavingLly.setVisibility(View.GONE);
        }
    }

    /**
     * Combines the child visibilities with a bitwise AND of View.VISIBLE 0, INVISIBLE 4 and GONE
     * 8: any VISIBLE child gives 0 and shows the parent, two GONE children give 8 and hide it, and
     * GONE with INVISIBLE gives 0, which also shows it.
     */
    private void setupParentLayout() {
        // 任一子项可见时父布局可见
        mOnlineParentLayout.setVisibility(mOnlineTimeLayout.getVisibility() & mOfflineNotifyLayout.getVisibility());
    }

    /**
     * Shows the defence plan row only for a device that supports safe-mode plans and is online,
     * attaching both click listeners again each time; needQuery decides whether to fetch switch
     * status.
     */
    private void setupSafeModePlan(boolean needQuery) {
        if (null != mDevice) {
            if (mDevice.getSupportSafeModePlan() == 0 || !mDevice.isOnline()) {
                mDefencePlanParentLayout.setVisibility(View.GONE);
            } else {
                if (mDevice.getDefencePlanEnable() == 1) {
                    mDefencePlanStateView.setText(R.string.on);
                } else {
                    mDefencePlanStateView.setText(R.string.off);
                }
                mDefencePlanRetryView.setOnClickListener(mOnClickListener);
                mSetDefencePlanLayout.setOnClickListener(mOnClickListener);
                // 新功能标记
                mDefencePlanNewView.setImageResource(mLocalInfo.isDefencePlanNew() ? R.drawable.more_new : 0);
                mDefencePlanParentLayout.setVisibility(View.VISIBLE);
                if (needQuery) {
                    new QuerySwitchStatusTask().execute();
                }
            }
        }
    }

    /**
     * Stores the new-feature flag in LocalInfo, then sets the marker image to match.
     */
    private void setDefencePlanNew(boolean isNew) {
        mLocalInfo.setDefencePlanNew(isNew);
        mDefencePlanNewView.setImageResource(isNew ? R.drawable.more_new : 0);
    }

    /**
     * Fetches the device's switch statuses and, on success, stores them in mDevice and redraws the
     * whole screen.
     */
    private class QuerySwitchStatusTask extends HikAsyncTask<Void, Void, List<DeviceSwitchStatus>> {
        /**
         * Code from a failed query; 0 means no error, which makes onPostExecute hide the retry
         * text.
         */
        private int mErrorCode = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDefencePlanStateView.setVisibility(View.INVISIBLE);
            mDefencePlanProgressBar.setVisibility(View.VISIBLE);
            // The plan row is not tappable during the query; setupSafeModePlan(false) attaches its
            // listener again on success.
            mSetDefencePlanLayout.setOnClickListener(null);
        }

        @Override
        protected List<DeviceSwitchStatus> doInBackground(Void... paramses) {
            // Stays null when the call throws, which onPostExecute treats as failure.
            List<DeviceSwitchStatus> deviceSwitchStatusList = null;
            try {
                deviceSwitchStatusList = mVideoGoNetSDK.querySwitchStatus(mDevice.getDeviceID());
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
            }
            return deviceSwitchStatusList;
        }

        @Override
        protected void onPostExecute(List<DeviceSwitchStatus> result) {
            super.onPostExecute(result);
            mDefencePlanProgressBar.setVisibility(View.GONE);
            if (result != null) {
                mDevice.setDeviceSwitchStatusList(result);
                mDefencePlanStateView.setVisibility(View.VISIBLE);
                // Redraws every row from the new statuses; passing false to setupSafeModePlan
                // keeps it from starting another query and looping.
                setupDeviceInfo();
                setupParentLayout();
                setupSafeModePlan(false);
            }
            // On failure the retry text appears and the state text stays invisible; 99997 goes to
            // session handling, 106002 to hardware error handling, and every other code, 99991
            // included, to the network load-failure toast.
            if (mErrorCode != 0) {
                mDefencePlanRetryView.setVisibility(View.VISIBLE);
                switch (mErrorCode) {
                    case 99997:
                        ActivityUtils.handleSessionException(DeviceSettingActivity.this);
                        break;
                    case 106002:
                        ActivityUtils.handleHardwareError(DeviceSettingActivity.this, null);
                        break;
                    case 99991:
                    default:
                        showToast(R.string.load_fail_networkexception);
                        break;
                }
            } else {
                mDefencePlanRetryView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the task for whichever picker returned; a null intent does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 时区设置回调
        if (intent != null && requestCode == REQUEST_CODE_TIMEZONE) {
            TimeZoneData tzd = (TimeZoneData) intent.getSerializableExtra("timeZone");
            // The daylight value follows the chosen zone, 0 when it has no summer time and 1 when
            // it does; mPatternData is null or the last picked format.
            new SetTimeZoneTask(tzd, mDevice.getDeviceID(), mPatternData, !tzd.isEnableSum() ? 0 : 1).execute();
        } else if (intent != null && requestCode == REQUEST_CODE_TIME) {
            // Stored before the task runs because SetTimeFormatPatternZoneTask reads mPatternData
            // for both the request and the display.
            mPatternData = (TimePaternData) intent.getSerializableExtra("pattern_data");
            new SetTimeFormatPatternZoneTask().execute();
        } else if (intent != null && requestCode == REQUEST_CODE_LANGUAGE) {
            // The chosen language comes back as the language extra and becomes the task's
            // parameter.
            new SetLanguageTask().execute(intent.getStringExtra("language"));
        }
    }

    /**
     * Calls CameraMgtCtrl.getCameraInfo and re-reads the device from DeviceManager, replacing
     * mDevice only when the lookup finds it; on BaseException mDevice is kept and the trace
     * printed.
     */
    private void refreshDeviceInfo() {
        try {
            CameraMgtCtrl.getCameraInfo(mDevice.getDeviceID());
            DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(mDevice
                    .getDeviceID());
            if (deviceInfoEx != null) {
                mDevice = deviceInfoEx;
            }
        } catch (BaseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turning the offline notice off (current value 1) asks for confirmation first; turning it on
     * sends status 1 straight away.
     */
    private void gotoOfflineNotify() {
        // 离线通知
        if (mDevice.getOfflineNotify() == 1) {
            if (!isFinishing()) {
                HikStat.onEvent(DeviceSettingActivity.this, HikAction.DD_closeOfflineNotice);
                showDialog(SHOW_DIALOG_OFFLINE_NOTIFY);
            }
        } else {
            HikStat.onEvent(DeviceSettingActivity.this, HikAction.DD_openOfflineNotice);
            new SetOfflineNotifyTask().execute(1);
        }
    }

    /**
     * Confirms through a dialog, then opens the old safe-password check screen with the device id
     * and the fade-up transition.
     */
    private void gotoModifyPassword() {
        new AlertDialog.Builder(this).setTitle(R.string.password_security_txt).setMessage(R.string
                .modify_safemode_dialog_tip_tx)
                .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.modify_safemode_modify_tx, new
                DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(DeviceSettingActivity.this, CheckOldSafeModeActivity.class);
                intent.putExtra("com.videogo.EXTRA_DEVICE_ID", mDevice.getDeviceID());
                startActivity(intent);
                overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
            }
        }).show();
    }

    /**
     * An encryption flag of 1 leads to the close confirmation, any other value to the open
     * confirmation; the close path is skipped while the activity is finishing.
     */
    private void gotoSetSafeMode() {
        if (mDevice.getIsEncrypt() == 1) {
            // 安全模式已开启,点击关闭
            if (!isFinishing()) {
                HikStat.onEvent(DeviceSettingActivity.this, HikAction.DD_closeEncode);
                showDialog(SHOW_DIALOG_CLOSE_SAFE_MODE);
            }
        } else {
            // 安全模式未开启,点击开启
            HikStat.onEvent(DeviceSettingActivity.this, HikAction.DD_openEncode);
            showDialog(SHOW_DIALOG_SAFE_MODE);
        }
    }

    /**
     * Without a stored encryption password, empty or the text "null", the user sets one on
     * DeviceEncryptPasswordActivity; otherwise OpenEncryptTask turns encryption on directly.
     */
    private void openSafeMode() {
        if (TextUtils.isEmpty(mDevice.getEncryptPwd()) || mDevice.getEncryptPwd().equals("null")) {
            // 没有设备的加密密码，则需要设置加密密码
            Intent intent = new Intent(this, DeviceEncryptPasswordActivity.class);
            intent.putExtra("deviceID", mDevice.getDeviceID());
            startActivity(intent);
        } else {
            new OpenEncryptTask().execute();
        }
    }

    /**
     * Hands closing to DeviceEncryptCloseActivity, which gets the id under device_id, not the
     * extra key used elsewhere in this class.
     */
    private void closeSafeMode() {
        Intent intent = new Intent(this, DeviceEncryptCloseActivity.class);
        intent.putExtra("device_id", mDevice.getDeviceID());
        startActivity(intent);
    }

    /**
     * Builds the confirmation dialog for each dialog id; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder builder = null;
        switch (id) {
            case SHOW_DIALOG_SAFE_MODE:
                // In this dialog and the offline-notify one, confirm sits on the negative button
                // and cancel on the positive one, the reverse of the close and delete dialogs.
                builder = new AlertDialog.Builder(this).setPositiveButton(R.string.cancel, new
                        DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setNegativeButton(R.string.certain, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openSafeMode();
                    }
                });
                UserInfo userInfo = AccountMgtCtrl.getInstance().getUserInfo();
                // Message priority: cloud type 2 with service status 1 gets the cloud-specific
                // tip, then a signed-in user of type 1 gets the company tip, and everyone else the
                // generic tip.
                if (mDevice.getCloudType() == 2 && mDevice.getCloudServiceStatus() == 1) {
                    builder.setMessage(getString(R.string.detail_safe_btn_baidu_tip));
                } else if (userInfo != null && userInfo.getUserType() == 1) {
                    builder.setMessage(getString(R.string.detail_safe_btn_company_tip));
                } else {
                    builder.setMessage(getString(R.string.detail_safe_btn_tip));
                }
                dialog = builder.create();
                break;
            case SHOW_DIALOG_CLOSE_SAFE_MODE:
                builder = new AlertDialog.Builder(this).setNegativeButton(R.string.cancel, new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton(R.string.certain, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                closeSafeMode();
                            }
                        });
                builder.setMessage(getString(R.string.detail_safe_close_btn_tip));
                dialog = builder.create();
                break;
            case SHOW_DIALOG_DEL_DEVICE:
                dialog = new AlertDialog.Builder(this).setMessage(getString(R.string.detail_del_device_btn_tip))
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton(R.string.certain, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String oAuth = LocalInfo.getInstance().getOAuth();
                        OpenService.OAuthType oAuthType = OpenService.OAuthType.getOAuthType(oAuth);
                        if (oAuthType != null) {
                            switch (oAuthType) {
                                default:
                                    break;
                            }
                        }

                        // Logs the delete event, then DeleteDeviceTask checks the network itself
                        // before calling DeviceInfoCtrl.
                        HikStat.onEvent(DeviceSettingActivity.this, HikAction.DD_delete);
                        new DeleteDeviceTask().execute();
                    }
                }).create();
                break;
            case SHOW_DIALOG_OFFLINE_NOTIFY:
                dialog = new AlertDialog.Builder(this).setMessage(R.string.detail_notify_online_close_btn_tip)
                        .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setNegativeButton(R.string.certain, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm sends status 0, turning the offline notice off.
                        new SetOfflineNotifyTask().execute(0);
                    }
                }).create();
                break;
            default:
                break;
        }
        return dialog;
    }

    /**
     * Removes the dialog from the activity's managed set so the next showDialog calls
     * onCreateDialog again and builds its message from the current device state, then centres the
     * message text.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (dialog != null) {
            removeDialog(id);
            TextView messageTV = ((TextView) dialog.findViewById(android.R.id.message));
            messageTV.setGravity(Gravity.CENTER);
        }
    }


    /**
     * 重新输入设备密码
     */
    private void showInputDevicePswDlg() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View passwordErrorLayout = inflater.inflate(R.layout.password_error_layout, null);

        final EditText newPassword = (EditText) passwordErrorLayout.findViewById(R.id.new_password);

        // The new password is capped at 16 characters.
        newPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        TextView message1 = (TextView) passwordErrorLayout.findViewById(R.id.message1);
        message1.setText(getString(R.string.realplay_password_error_message1));

        // Devices with V17 support get verification-code wording for both message and title.
        if (mDevice.isSupportV17()) {
            message1.setText(getString(R.string.realplay_verifycode_error_message0));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (mDevice.isSupportV17()) {
            builder.setTitle(R.string.camera_detail_verifycode_error_title);
        } else {
            builder.setTitle(R.string.serial_add_password_error_title);
        }
        builder.setView(passwordErrorLayout);
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        // Confirm is on the negative button: it saves the typed text into mDevice and local
        // storage, then retries the login, which brings this dialog back after another 330001
        // failure.
        builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newPwd = newPassword.getText().toString();
                savePswToLocal(newPwd);

                new DeviceLoginTask().execute();
            }
        });
        // Skipped while finishing; the resize soft-input mode keeps the password field in view
        // above the keyboard.
        if (!isFinishing()) {
            Dialog dialog = builder.create();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.show();
        }
    }

    /**
     * 更新mDevice和保存本地设备密码信息
     */
    private void savePswToLocal(String password) {
        mDevice.setPassword(password);
        LocalInfo localInfo = LocalInfo.getInstance();
        if(null != localInfo){
            // Persists the password keyed by device id and the real user name, with the device's
            // change-safe-password support; skipped if LocalInfo is null, though mDevice already
            // holds the new password.
            DevPwdUtil.savePwd(this, mDevice.getDeviceID(), password, localInfo.getRealUserName(), mDevice.getSupportChangeSafePasswd());
        }
    }

    /**
     * WIFI模式设备登录
     */
    private class DeviceLoginTask extends HikAsyncTask<Void, Void, Boolean> {
        private Dialog mWaitDialog;
        private int mErrorCode = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable wait dialog blocks the screen until onPostExecute dismisses it.
            mWaitDialog = new WaitDialog(DeviceSettingActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... paramses) {
            boolean success = true;

            try {
                // Only the exception matters here: a thrown HCNetSDKException marks failure and
                // records its code.
                mDevice.getLoginID(false);
            } catch (HCNetSDKException e) {
                success = false;
                mErrorCode = e.getErrorCode();
                // For any code other than 330001 the device is refetched through
                // refreshDeviceInfo; 330001 skips that and leads to the password prompt.
                if (e.getErrorCode() != 330001) {
                    refreshDeviceInfo();
                }
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            mWaitDialog.dismiss();

            // Success opens the device's Wi-Fi list; failure with 330001 asks for the password
            // again, any other failure shows the subnet toast.
            if (result) {
                Intent intent = new Intent(DeviceSettingActivity.this, DeviceWifiListActivity.class);
                intent.putExtra("deviceId", mDevice.getDeviceID());
                startActivity(intent);
            } else {
                if (mErrorCode == 330001) {
                    showInputDevicePswDlg();
                } else {
                    showToast(R.string.device_wifi_set_no_in_subnet);
                }
            }
        }
    }

    /**
     * Refetches the device while the title-bar indicator spins and, on success, chains
     * QuerySwitchStatusTask to refresh switch statuses and redraw.
     */
    private class GetDeviceInfoTask extends HikAsyncTask<Void, Void, Boolean> {
        private int mErrorCode = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressView.startAnimation(AnimationUtils.loadAnimation(DeviceSettingActivity.this, R.anim
                    .rotate_clockwise));
            mProgressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... paramses) {
            boolean success = true;
            try {
                CameraMgtCtrl.getCameraInfo(mDevice.getDeviceID());
                DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(mDevice
                        .getDeviceID());
                // A missing device counts as failure and keeps the old mDevice; the camera entry
                // is refreshed only for camera models.
                if (deviceInfoEx != null) {
                    mDevice = deviceInfoEx;
                    if (mDeviceModel.isCamera()) {
                        mCamera = CameraManager.getInstance().getAddedCamera(mDevice.getDeviceID());
                    }
                } else {
                    success = false;
                }
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
                success = false;
            } catch (ExtraException e) {
                success = false;
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The rotation is cleared before hiding so the indicator stops animating.
            mProgressView.clearAnimation();
            mProgressView.setVisibility(View.GONE);

            if (result) {
                new QuerySwitchStatusTask().execute();
            } else if (mErrorCode == 99997) {
                ActivityUtils.handleSessionException(DeviceSettingActivity.this);
            } else if (mErrorCode == 106002) {
                ActivityUtils.handleHardwareError(DeviceSettingActivity.this, null);
            }
        }
    }

    /**
     * Turns device encryption on with flag 1 and an empty password argument, then reflects that in
     * mDevice and the button.
     */
    private class OpenEncryptTask extends HikAsyncTask<Void, Void, Boolean> {
        private Dialog mWaitDialog;
        private int mErrorCode = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(DeviceSettingActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... paramses) {
            boolean success = true;
            try {
                mDeviceInfoCtrl.updateDevicePassword(mDevice.getDeviceID(), 1, "", null);
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
                success = false;
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();

            // Success sets the flag and button directly instead of a full redraw, and reveals
            // change-password only if the device supports it.
            if (result) {
                showToast(R.string.encrypt_password_open_success);
                mDevice.setIsEncrypt(1);
                mEncryptButton.setBackgroundResource(R.drawable.autologin_on);
                if (mDevice.getSupportChangeSafePasswd() != 0) {
                    mModifyPasswordLayout.setVisibility(View.VISIBLE);
                }
            } else {
                switch (mErrorCode) {
                    case 99997:
                        ActivityUtils.handleSessionException(DeviceSettingActivity.this);
                        break;
                    case 106002:
                        ActivityUtils.handleHardwareError(DeviceSettingActivity.this, null);
                        break;
                    // 99991 gets the network failure toast; any other code goes into the generic
                    // failure toast.
                    case 99991:
                        showToast(R.string.encrypt_password_open_fail_networkexception);
                        break;
                    default:
                        showToast(R.string.encrypt_password_open_fail, mErrorCode);
                        break;
                }
            }
        }
    }

    /**
     * Deletes the device through DeviceInfoCtrl and, on success, returns to the main tab.
     */
    private class DeleteDeviceTask extends HikAsyncTask<Void, Void, Boolean> {
        private Dialog mWaitDialog;
        private int mErrorCode = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(DeviceSettingActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... paramses) {
            boolean success = true;
            // 网络不可用
            if (!ConnectionDetector.isNetworkAvailable(DeviceSettingActivity.this)) {
                success = false;
                mErrorCode = 99991;
                return success;
            }

            try {
                mDeviceInfoCtrl.deleteDevice(mDevice.getDeviceID());
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
                success = false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();

            if (result) {
                DeviceSettingActivity.this.showToast(R.string.detail_del_device_success);
                Intent intent = new Intent(DeviceSettingActivity.this, MainTabActivity.class);
                // CLEAR_TOP closes the screens above an existing MainTabActivity, and finish
                // closes this one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                switch (mErrorCode) {
                    case 99997:
                        ActivityUtils.handleSessionException(DeviceSettingActivity.this);
                        break;
                    case 106002:
                        ActivityUtils.handleHardwareError(DeviceSettingActivity.this, null);
                        break;
                    case 99991:
                        showToast(R.string.alarm_message_del_fail_network_exception);
                        break;
                    default:
                        showToast(R.string.alarm_message_del_fail_txt, mErrorCode);
                        break;
                }
            }
        }
    }

    /**
     * Sends the offline-notice switch: parameter 1 turns it on and 0 off; mParam keeps it for the
     * toasts in onPostExecute.
     */
    private class SetOfflineNotifyTask extends HikAsyncTask<Integer, Void, Boolean> {
        private Dialog mWaitDialog;
        private int mErrorCode = 0;
        private int mParam;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(DeviceSettingActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... paramses) {
            mParam = paramses[0];

            boolean success = true;
            if (!ConnectionDetector.isNetworkAvailable(DeviceSettingActivity.this)) {
                success = false;
                mErrorCode = 99991;
                return success;
            }

            try {
                NotifySwitch notifySwitch = new NotifySwitch();
                notifySwitch.setReqType(1);
                notifySwitch.setSerial(mDevice.getDeviceID());
                notifySwitch.setStatus(mParam);
                mVideoGoNetSDK.switchNotifyStatus(notifySwitch);
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
                success = false;
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();

            if (result) {
                showToast(mParam == 1 ? R.string.cameradetail_open_success : R.string.cameradetail_close_success);
                // Success stores the new value in mDevice and redraws the toggle button.
                mDevice.setOfflineNotify(mParam);
                mOfflineNotifyButton.setBackgroundResource(mParam == 1 ? R.drawable.autologin_on : R.drawable
                        .autologin_off);
            } else {
                switch (mErrorCode) {
                    case 99997:
                        ActivityUtils.handleSessionException(DeviceSettingActivity.this);
                        break;
                    case 106002:
                        ActivityUtils.handleHardwareError(DeviceSettingActivity.this, null);
                        break;
                    case 99991:
                        showToast(mParam == 1 ? R.string.enable_fause_network : R.string.disable_fause_network);
                        break;
                    // Code 102003 marks the device offline in mDevice (status 0) and shows the
                    // not-online toast, so the next onResume hides the online-only rows.
                    case 102003:
                        mDevice.setDeviceStatus(0);
                        showToast(R.string.cameradetail_open_fail_not_online);
                        break;
                    default:
                        showToast(mParam == 1 ? R.string.enable_fause_exception : R.string.disable_fause_exception,
                                mErrorCode);
                        break;
                }
            }
        }
    }

    /**
     * Always returns RESULT_OK with mDevice in com.videogo.EXTRA_DEVICE_INFO, including when
     * initData finished because the device was unknown and mDevice is null.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", mDevice);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Handles only the four time and language rows wired in findViews; the other rows go through
     * mOnClickListener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.timeZoneLly:
                timeZoneLlyOnclick();
                break;
            case R.id.daylightSavingBtn:
                daylightSavingLlyOnclick();
                break;
            case R.id.deviceTimePatternLly:
                deviceTimePatternOnclick();
                break;
            case R.id.deviceLanguageLly:
                deviceLanguageLlyOnclick();
                break;
            default:
                break;
        }
    }

    /**
     * 时区设置响应
     */
    private void timeZoneLlyOnclick() {
        Intent intent = new Intent(this, ChooseTimeZoneActivity.class);
        intent.putExtra("tzcoce", mTimeZoneData.getTzCode());
        // The chosen zone comes back in onActivityResult as the timeZone extra.
        startActivityForResult(intent, REQUEST_CODE_TIMEZONE);
    }

    /**
     * 夏令时开关点击事件
     */
    private void daylightSavingLlyOnclick() {
        mTimeZone.setTag(mTimeZone.getText().toString());
        // Flips daylight saving, a current value of 1 sending 0 and any other value 1, while
        // keeping the current zone and format.
        new SetTimeZoneTask(mTimeZoneData, mDevice.getDeviceID(), mPatternData, mDevice.getDaylightSaving() == 1 ? 0 :
                1).execute();
    }

    /**
     * 设备时间展示
     */
    private void deviceTimePatternOnclick() {
        Intent intent = new Intent(this, ChooseTimeActivity.class);
        // Opens the format picker on the device's current format index; the result arrives as
        // pattern_data.
        intent.putExtra("current_select_index", mDevice.getTimeFormat());
        startActivityForResult(intent, REQUEST_CODE_TIME);
    }

    /**
     * 设备语言选择
     */
    private void deviceLanguageLlyOnclick() {
        // Opens the language picker only when the device lists supported languages, passing that
        // list string.
        if (!TextUtils.isEmpty(mDevice.getSupportLanguage())) {
            Intent intent = new Intent(this, ChooseLanguageActivity.class);
            intent.putExtra("language", mDevice.getSupportLanguage());
            startActivityForResult(intent, REQUEST_CODE_LANGUAGE);
        }
    }

    /**
     * 设置设备时间格式，设置设备时区类
     */
    class SetTimeZoneTask extends HikAsyncTask<Integer, Void, Boolean> {
        private TimeZoneData timeZoneData;
        private String deviceId;
        private TimePaternData patternData;
        private int dayLightSaving;
        private int errorCode;

        /**
         * Every value is fixed at construction, so the request uses the zone, daylight value and
         * format chosen when the task was made.
         */
        public SetTimeZoneTask(TimeZoneData timeZoneData, String deviceId, TimePaternData patternData, int dayLightSaving) {
            this.timeZoneData = timeZoneData;
            this.deviceId = deviceId;
            this.patternData = patternData;
            this.dayLightSaving = dayLightSaving;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the activity's wait dialog, which onPostExecute dismisses on both outcomes.
            showWaitDialog();
        }

        @Override
        protected Boolean doInBackground(Integer... prama) {
            try {

                // One call sets zone code, zone text, daylight saving and time format together; a
                // null patternData falls back to the device's current format so that value does
                // not change.
                VideoGoNetSDK.getInstance().configDeviceTimeZone(deviceId, null, timeZoneData.getTzCode(),
                        timeZoneData.getTzValue(),
                        dayLightSaving, patternData == null ? mDevice.getTimeFormat() : patternData.getPatternInt());
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                errorCode = e.getErrorCode();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissWaitDialog();
            // Success copies the zone and daylight value into mDevice and mTimeZoneData, then
            // refreshDaylightView hides the switch if the new zone has no summer time.
            if (result) {
                mDevice.setTzCode(timeZoneData.getTzCode());
                mDevice.setDaylightSaving(dayLightSaving);
                if (mDevice.getDaylightSaving() == 1) {
                    mDaylightSavingBtn.setBackgroundResource(R.drawable.autologin_on);
                } else {
                    mDaylightSavingBtn.setBackgroundResource(R.drawable.autologin_off);
                }
                mTimeZone.setText(timeZoneData.getTzValue());
                mTimeZoneData = timeZoneData;
                refreshDaylightView(timeZoneData);
            } else {
                // Failure leaves mDevice and the row unchanged and shows the settings-failure
                // toast with the code.
                showToast(R.string.settings_failure, errorCode);
            }
        }
    }

    /**
     * 设置设备时间格式，设置设备时区类
     */
    class SetTimeFormatPatternZoneTask extends HikAsyncTask<String, Void, Boolean> {
        private int errorCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected Boolean doInBackground(String... prama) {
            try {

                // Reuses the time-zone call with the current zone and daylight value so only the
                // format changes.
                VideoGoNetSDK.getInstance().configDeviceTimeZone(mDevice.getDeviceID(), null, mTimeZoneData.getTzCode
                        (),
                        mTimeZoneData.getTzValue(),
                        mDevice.getDaylightSaving(), mPatternData == null ? mDevice.getTimeFormat() : mPatternData
                        .getPatternInt());
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                errorCode = e.getErrorCode();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissWaitDialog();
            if (result) {
                // Relies on mPatternData, which onActivityResult sets before starting this task.
                mDeviceTime.setText(mPatternData.getPatternStr());
                mDevice.setTimeFormat(mPatternData.getPatternInt());
            } else {
                showToast(R.string.settings_failure, errorCode);
            }
        }
    }

    /**
     * Sends the chosen language string and, on success, stores it in mDevice and shows it in the
     * row; failure shows the settings-failure toast with the code.
     */
    class SetLanguageTask extends HikAsyncTask<String, Void, Boolean> {
        private String language;
        private int errorCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected Boolean doInBackground(String... prama) {
            // Kept in a field so onPostExecute can apply it.
            language = prama[0];
            try {
                VideoGoNetSDK.getInstance().configDeviceLanguage(mDevice.getDeviceID(), language);
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                errorCode = e.getErrorCode();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissWaitDialog();
            if (result) {
                mDevice.setLanguage(language);
                mDeviceLanguage.setText(language);
            } else {
                showToast(R.string.settings_failure, errorCode);
            }
        }
    }

    /**
     * 设备红外灯开关类
     */
    class SwitchStatus extends HikAsyncTask<Integer, Void, Boolean> {
        private Integer enable;
        private int errorCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected Boolean doInBackground(Integer... prama) {
            try {
                enable = prama[0];
                // Sends the chosen state with the fixed value 10 and the camera's channel number;
                // mCamera is set only when the device model is a camera.
                DeviceInfoCtrl.getInstance().switchStatus(mDevice.getDeviceID(), enable, 10, mCamera.getChannelNo());
                return true;
            } catch (VideoGoNetSDKException e) {
                errorCode = e.getErrorCode();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissWaitDialog();
            // Success redraws button and tip from the stored status and picks the on or off toast
            // by the value sent.
            if (result) {
                mDevice.setInfraredLightStatus(enable);
                mInfraredButton.setBackgroundResource(mDevice.getInfraredLightStatus() == 1 ? R.drawable
                        .autologin_on : R.drawable.autologin_off);
                mInfraredTip.setText(mDevice.getInfraredLightStatus() == 1 ? R.string.infrared_light_tip1 : R.string
                        .infrared_light_tip2);
                if (enable == 1) {
                    showToast(R.string.alarm_setted_success);
                } else {
                    showToast(R.string.alarm_setted_close_success);
                }
            } else {
                switch (errorCode) {
                    case 99997:
                        ActivityUtils.handleSessionException(DeviceSettingActivity.this);
                        break;
                    case 106002:
                        ActivityUtils.handleHardwareError(DeviceSettingActivity.this, null);
                        break;
                    // Failure toasts are worded by direction: enable for 1, disable for 0.
                    case 99991:
                        if (enable == 1) {
                            showToast(R.string.enable_fause_network);
                        } else {
                            showToast(R.string.disable_fause_network);
                        }
                        break;
                    default:
                        if (enable == 1) {
                            showToast(R.string.enable_fause_exception);
                        } else {
                            showToast(R.string.disable_fause_exception);
                        }
                        break;
                }
            }
        }
    }

}
