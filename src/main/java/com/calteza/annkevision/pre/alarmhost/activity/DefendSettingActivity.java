/*
 * Shows and edits the settings of one zone of an alarm host: its name, zone type, detector type,
 * entry and exit delays, bypass switch and linked camera. onCreate reads the zone from the intent
 * and the device serial from LocalInfo, then asks the presenter for the zone detail. The presenter
 * answers through the View contract callbacks (loadingMode, getDefendAreaDetailSuccess,
 * setByPassSuccess/Fail, deleteDefendAreaSuccess). The stored GetDefendAreaDetailResp is the
 * shared state: onClick reads it to seed child screens, while onActivityResult and the
 * LinkIpcEvent handler write returned values back into it and into the labels, so every click
 * except retry needs a completed load. A successful bypass change makes onBackPressed return
 * result code 5 to the caller.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calteza.annkevision.R;
import com.calteza.annkevision.pre.BaseActivity;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceManager;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDefendAreaDetailResp;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;
import com.videogo.widget.GroupLayout;
import com.videogo.widget.TitleBar;

import de.greenrobot.event.EventBus;

/**
 * 防区配置
 */
public class DefendSettingActivity extends BaseActivity implements DefendSettingActivityContract.View {
    @Bind(R.id.title)
    TitleBar mTitleBar;
    @Bind(R.id.defend_name)
    TextView mDefendName;
    @Bind(R.id.defend_type)
    TextView mDefendType;
    @Bind(R.id.detector_type)
    TextView mDetectorType;
    @Bind(R.id.enter_delaytime)
    TextView mEnterDelaytime;
    @Bind(R.id.enter_delaytime_layout)
    GroupLayout mEnterDelaytimeLayout;
    @Bind(R.id.exit_delaytime)
    TextView mExitDelaytime;
    @Bind(R.id.exit_delaytime_layout)
    GroupLayout mExitDelaytimeLayout;
    @Bind(R.id.defend_bypass)
    TextView mDefendBypass;
    @Bind(R.id.ipc_name_tv)
    TextView mIpcNameTv;
    @Bind(R.id.main_content_layout)
    ScrollView mMainContentLayout;
    @Bind(R.id.loading_layout)
    LinearLayout mLoadingLayout;
    @Bind(R.id.loading_fail)
    LinearLayout mLoadingFailLayout;
    @Bind(R.id.main_load_layout)
    RelativeLayout mMainLoadLayout;
    @Bind(R.id.bypass_layout)
    RelativeLayout mBypassLayout;
    @Bind(R.id.defend_bypass_loading)
    ProgressBar mDefendBypassLoading;
    private String deviceSerial;
    private int zoneId;
    private String mZoneName;
    /**
     * Last loaded zone detail. It is null until getDefendAreaDetailSuccess runs, and is then
     * edited in place by the result and event handlers.
     */
    private GetDefendAreaDetailResp getDefendAreaDetailResp;
    /**
     * Set only by a successful bypass change; onBackPressed turns it into a result code for the
     * calling screen.
     */
    private boolean isChangePass = false;
    private DefendSettingActivityPresenter mPresenter;
    /**
     * Request codes for the child screens; onActivityResult switches on them to decide which field
     * to update.
     */
    public static final int ENTER_DELAY_REQ = 0;
    public static final int OUT_DELAY_REQ = 1;
    public static final int DEFEND_SELECT_REQ = 2;
    public static final int DETECTOR_SELECT_REQ = 3;
    /**
     * Used as a result code, not a request code: deleteDefendAreaSuccess sends it back along with
     * the zone id.
     */
    public static final int DELETE_DEFEND_RESP = 4;
    /**
     * Serves both as the request code for the rename screen and as the result code onBackPressed
     * returns after a bypass change.
     */
    public static final int MODIFY_NAME_REQ = 5;
    public static final int DEFEND_CALLBACK_BYPASS = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.defend_settings);
        // Binding must come before initTitleBar, which dereferences mTitleBar.
        ButterKnife.bind(this);
        // Registration lets onEventMainThread receive LinkIpcEvent; onDestroy unregisters it
        // again.
        EventBus.getDefault().register(this);
        initTitleBar();
        initData();
        // The presenter is created after initData so that the first request already has
        // deviceSerial and zoneId.
        mPresenter = new DefendSettingActivityPresenter(this);
        mPresenter.getDefendAreaDetail(deviceSerial, zoneId);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops events from reaching this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void initTitleBar() {
        mTitleBar.setTitle(R.string.setting);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isChangePass) {
            // Only a result code is set, with no intent data; the caller learns just that a bypass
            // state changed.
            setResult(MODIFY_NAME_REQ);
        }
        super.onBackPressed();
    }

    /**
     * 初始化外部传入的数据
     */
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // The serial comes from the shared LocalInfo singleton, not from the extras, so it is
        // whatever device is current there.
        deviceSerial = LocalInfo.getInstance().getDeviceSerial();
        // 防区序号
        zoneId = bundle.getInt("com.videogo.EXTRA_DEFEND_ID");
        mZoneName = bundle.getString("com.videogo.EXTRA_DEFEND_NAME");
    }

    @OnClick({R.id.device_info_layout, R.id.defend_type_layout, R.id.detector_type_layout,
            R.id.enter_delaytime_layout, R.id.exit_delaytime_layout, R.id.defend_bypass,
            R.id.connect_ipc_layout, R.id.refresh_loading_tv})
    public void onClick(View v) {
        // A single bundle is filled by whichever branch needs extras; the refresh and rename
        // branches leave it unused.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.refresh_loading_tv:
                // Retry from the failure view simply repeats the initial detail request.
                mPresenter.getDefendAreaDetail(deviceSerial, zoneId);
                break;
            case R.id.device_info_layout:
                Intent intent1 = new Intent(this, ModifyDefendNameActivity.class);
                intent1.putExtra("com.videogo.EXTRA_DEFEND_ID", zoneId);
                // The name shown to the rename screen comes from the loaded detail; the new name
                // returns through the MODIFY_NAME_REQ case of onActivityResult.
                intent1.putExtra("com.videogo.EXTRA_DEFEND_NAME", getDefendAreaDetailResp.getZoneName());
                startActivityForResult(intent1, MODIFY_NAME_REQ);
                break;
            case R.id.defend_type_layout:
                // DetOrDefTypeSelectActivity serves both zone-type and detector-type selection;
                // this mode extra picks which list it shows, and the current type id is passed
                // along.
                bundle.putInt("com.videogo.EXTRA_DEFEND_TYPE", DetOrDefTypeSelectActivity.DEFEND_TYPE);
                bundle.putInt("com.videogo.EXTRA_DEFEND_ID", zoneId);
                bundle.putString("com.videogo.EXTRA_DEFEND_TYPE_ID", getDefendAreaDetailResp.getZoneType());
                Intent intent = new Intent(this, DetOrDefTypeSelectActivity.class);
                intent = intent.putExtras(bundle);
                startActivityForResult(intent, DEFEND_SELECT_REQ);
                break;
            case R.id.detector_type_layout:
                bundle.putInt("com.videogo.EXTRA_DEFEND_TYPE", DetOrDefTypeSelectActivity.DETECTOR_TYPE);
                bundle.putInt("com.videogo.EXTRA_DEFEND_ID", zoneId);
                bundle.putString("com.videogo.EXTRA_DEFEND_TYPE_ID", getDefendAreaDetailResp.getDetectorType());
                Intent intent2 = new Intent(this, DetOrDefTypeSelectActivity.class);
                intent2 = intent2.putExtras(bundle);
                startActivityForResult(intent2, DETECTOR_SELECT_REQ);
                break;
            case R.id.enter_delaytime_layout:
                bundle.putInt("com.videogo.EXTRA_DELAY_TIME_TYPE", DelayTimeSelectActivity.ENTER_DELAY_TIME);
                bundle.putInt("com.videogo.EXTRA_DEFEND_ID", zoneId);
                // The current entry delay is sent as the same integer that onActivityResult later
                // stores and formats with secToHms.
                bundle.putInt("com.videogo.EXTRA_DELAY_TIME", getDefendAreaDetailResp.getInDelay());
                Intent intent3 = new Intent(this, DelayTimeSelectActivity.class);
                intent3 = intent3.putExtras(bundle);
                startActivityForResult(intent3, ENTER_DELAY_REQ);
                break;
            case R.id.exit_delaytime_layout:
                bundle.putInt("com.videogo.EXTRA_DELAY_TIME_TYPE", DelayTimeSelectActivity.OUT_DELAY_TIME);
                bundle.putInt("com.videogo.EXTRA_DEFEND_ID", zoneId);
                bundle.putInt("com.videogo.EXTRA_DELAY_TIME", getDefendAreaDetailResp.getOutDelay());
                Intent intent4 = new Intent(this, DelayTimeSelectActivity.class);
                intent4 = intent4.putExtras(bundle);
                startActivityForResult(intent4, OUT_DELAY_REQ);
                break;
            case R.id.defend_bypass:
                // A status of 0 requests 1, and any other status requests 0. For example, status 1
                // sends 0, and so does status 2.
                if (getDefendAreaDetailResp.getBypassStatus() == 0) {
                    mPresenter.setByPassState(deviceSerial, zoneId, 1);
                } else {
                    mPresenter.setByPassState(deviceSerial, zoneId, 0);
                }
                // The switch is hidden and a spinner shown until setByPassSuccess or setByPassFail
                // makes the switch visible again.
                mDefendBypass.setVisibility(View.GONE);
                mDefendBypassLoading.setVisibility(View.VISIBLE);
                break;
            case R.id.connect_ipc_layout:
                // Started without a result request; the linked channel shown here changes only
                // through onEventMainThread or a reload.
                Intent intent5 = new Intent(this, DetectorBindCameraActivity.class);
                bundle.putInt("com.videogo.EXTRA_DEFEND_ID", zoneId);
                // Passes the name from the launching intent, not the loaded detail name, so a
                // rename made on this screen is not reflected here.
                bundle.putString("com.videogo.EXTRA_DEFEND_NAME", mZoneName);
                bundle.putInt("com.videogo.EXTRA_CHANNEL_NO", getDefendAreaDetailResp.getLinkChanIdx());
                intent5.putExtras(bundle);
                startActivity(intent5);
                break;
        }
    }

    @Override
    public void loadingMode(int loadingState) {
        // State 0 shows the loading spinner, 1 shows the content, and 2 shows the failure view
        // with its retry text. Any other value leaves visibility as it is.
        switch (loadingState) {
            case 0:
                mMainContentLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                mLoadingFailLayout.setVisibility(View.GONE);
                break;
            case 1:
                mMainContentLayout.setVisibility(View.VISIBLE);
                mMainLoadLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.GONE);
                break;
            case 2:
                mMainContentLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void setByPassSuccess(int operate) {
        showToast(getResources().getString(R.string.hostmsg_bypass_reset));
        // The requested state is stored so that the next tap on the switch toggles from the new
        // value, and the drawable is chosen from it.
        getDefendAreaDetailResp.setBypassStatus(operate);
        mDefendBypass.setBackgroundResource(getDefendAreaDetailResp.getBypassStatus() == 0 ?
                R.drawable.autologin_off : R.drawable.autologin_on);
        isChangePass = true;
        mDefendBypass.setVisibility(View.VISIBLE);
        mDefendBypassLoading.setVisibility(View.GONE);
    }

    @Override
    public void setByPassFail(int errorCode) {
        // Error code 1 gets its own message; every other code shows the generic bypass failure
        // text.
        if (errorCode == 1) {
            showToast(getResources().getString(R.string.host_load_fail_bystatus));
        } else {
            showToast(getResources().getString(R.string.hostmsg_bypass_reset_fail));
        }
        mDefendBypass.setVisibility(View.VISIBLE);
        mDefendBypassLoading.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String type;
        // With null data, for example when a child screen is left with back, nothing is updated.
        // resultCode is not checked, so any returned extras are applied.
        if (data != null) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case ENTER_DELAY_REQ:
                    final int enterTime = bundle.getInt("com.videogo.EXTRA_CALLBACK_DELAY_TIME");
                    getDefendAreaDetailResp.setInDelay(enterTime);
                    mEnterDelaytime.setText(Utils.secToHms(enterTime));
                    break;
                case OUT_DELAY_REQ:
                    final int exitTime = bundle.getInt("com.videogo.EXTRA_CALLBACK_DELAY_TIME");
                    getDefendAreaDetailResp.setOutDelay(exitTime);
                    mExitDelaytime.setText(Utils.secToHms(exitTime));
                    break;
                case DEFEND_SELECT_REQ:
                    // The zone type is fetched again rather than read from the result, because
                    // getDefendAreaDetailSuccess also decides from it whether the delay rows are
                    // shown.
                    mPresenter.getDefendAreaDetail(deviceSerial, zoneId);
                    break;
                case DETECTOR_SELECT_REQ:
                    // The detector id is stored as returned and turned into a label through
                    // getDetectorTypeById.
                    type = bundle.getString("com.videogo.EXTRA_CALLBACK_DEFEND_TYPE");
                    getDefendAreaDetailResp.setDetectorType(type);
                    mDetectorType.setText(getDetectorTypeById(type));
                    break;
                case MODIFY_NAME_REQ:
                    String name = bundle.getString("com.videogo.EXTRA_DEFEND_NAME");
                    getDefendAreaDetailResp.setZoneName(name);
                    mDefendName.setText(name);
                    showToast(R.string.account_modify_update_success);
                    break;
            }
        }
    }

    /**
     * 删除防区成功
     */
    @Override
    public void deleteDefendAreaSuccess() {
        // The zone id travels back with result code 4 so the caller can tell which zone was
        // deleted before this screen finishes.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("com.videogo.EXTRA_DEFEND_ID", zoneId);
        intent.putExtras(bundle);
        setResult(DELETE_DEFEND_RESP, intent);
        finish();
    }

    @Override
    public void getDefendAreaDetailSuccess(GetDefendAreaDetailResp getDefendAreaDetailResp) {
        // Cached for onClick and the result handlers, which all read or modify this same object.
        this.getDefendAreaDetailResp = getDefendAreaDetailResp;

        mDefendName.setText(getDefendAreaDetailResp.getZoneName());
        mDefendType.setText(getDefendTypeById(getDefendAreaDetailResp.getZoneType()));
        mDetectorType.setText(getDetectorTypeById(getDefendAreaDetailResp.getDetectorType()));
        // A bypass flag of 0 hides the whole bypass row; otherwise the switch drawable reflects
        // the bypass status.
        mBypassLayout.setVisibility(getDefendAreaDetailResp.getBypassFlag() == 0 ? View.GONE : View.VISIBLE);
        mDefendBypass.setBackgroundResource(getDefendAreaDetailResp.getBypassStatus() == 0 ?
                R.drawable.autologin_off : R.drawable.autologin_on);
        // The linked channel number is resolved to an added camera; when no camera matches, the
        // label is cleared instead of showing a number.
        CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraByChannel(getDefendAreaDetailResp.getLinkChanIdx());
        if (cameraInfoEx == null) {
            mIpcNameTv.setText("");
        } else {
            mIpcNameTv.setText(cameraInfoEx.getCameraName());
        }
        // Only "delayZone" shows the entry and exit delay rows; every other zone type, including
        // "interiorWithDelayZone", hides them.
        if (getDefendAreaDetailResp.getZoneType().equals("delayZone")) {
            mEnterDelaytimeLayout.setVisibility(View.VISIBLE);
            mExitDelaytimeLayout.setVisibility(View.VISIBLE);
            mEnterDelaytime.setText(Utils.secToHms(getDefendAreaDetailResp.getInDelay()));
            mExitDelaytime.setText(Utils.secToHms(getDefendAreaDetailResp.getOutDelay()));
        } else {
            mEnterDelaytimeLayout.setVisibility(View.GONE);
            mExitDelaytimeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void getDefendAreaDetailFail() {

    }

    /**
     * EventBus delivers LinkIpcEvent to this method on the main thread, so the views can be
     * updated directly. Type 0 means unlinking: channel 0 is stored and the label cleared. Any
     * other type stores the event's channel and looks up its camera name.
     */
    public void onEventMainThread(LinkIpcEvent event) {
        int chanNo = event.getChanNo();
        int type = event.getType();
        if (type == 0) {
            getDefendAreaDetailResp.setLinkChanIdx(0);
            mIpcNameTv.setText("");
        } else {
            getDefendAreaDetailResp.setLinkChanIdx(chanNo);
            CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraByChannel(getDefendAreaDetailResp.getLinkChanIdx());
            if (cameraInfoEx == null) {
                mIpcNameTv.setText("");
            } else {
                DeviceManager.getInstance().getDeviceInfoExById(cameraInfoEx.getDeviceID());
                mIpcNameTv.setText(cameraInfoEx.getCameraName());
            }
        }
    }

    /**
     * 操作选项(防区类型)
     */
    public String getDefendTypeById(String typeId) {
        // typeId must be non-null because a switch on a String dereferences it. An id not listed
        // below returns null, which setText shows as empty.
        String type = null;
        switch (typeId) {
            case "instantZone":
                // 即时防区
                type = getResources().getString(R.string.hostdef_instant_zone);
                break;
            case "24hourAudibleZone":
                // 24小时有声
                type = getResources().getString(R.string.hostdef_24hour_audible_zone);
                break;
            case "delayZone":
                // 延时防区
                type = getResources().getString(R.string.hostdef_delay_zone);
                break;
            case "interiorWithDelayZone":
                // 内部延时区
                type = getResources().getString(R.string.hostdef_interior_with_delay_zone);
                break;
            case "keyswitchZone":
                // 钥匙区
                type = getResources().getString(R.string.hostdef_keyswitch_zone);
                break;
            case "supervisedFireZone":
                // 监控火警
                type = getResources().getString(R.string.hostdef_supervised_fire_zone);
                break;
            case "perimeterZone":
                // 周界区
                type = getResources().getString(R.string.hostdef_perimeter_zone);
                break;
            case "24hourSlientZone":
                // 24小时无声
                type = getResources().getString(R.string.hostdef_24hour_slient_zone);
                break;
            case "24hourAuxiliaryAlarmIn":
                // 24小时辅助防区
                type = getResources().getString(R.string.hostdef_24hour_auxiliary_alarmin);
                break;
            case "24hourVibrationAlarmIn":
                // 24小时振动防区
                type = getResources().getString(R.string.hostdef_24hour_vibration_alarmin);
                break;
            case "disable":
                // 禁用
                type = getResources().getString(R.string.hostdef_disable);
                break;
        }
        return type;
    }

    /**
     * 操作选项(探测器类型)
     */
    public String getDetectorTypeById(String typeId) {
        // Same contract as getDefendTypeById: a non-null id is required, and an unlisted detector
        // id yields null.
        String type = null;
        switch (typeId) {
            case "panicButton":
                // 紧急按钮
                type = getResources().getString(R.string.hostdet_panic_button);
                break;
            case "magneticContact":
                // 门磁
                type = getResources().getString(R.string.hostdet_magnetic_contact);
                break;
            case "smokeDetector":
                // 烟感
                type = getResources().getString(R.string.hostdet_smoke_detector);
                break;
            case "activeInfraredDetector":
                // 主动红外（红外对射）
                type = getResources().getString(R.string.hostdet_active_infrared_detector);
                break;
            case "passiveInfraredDetector":
                // 被动红外
                type = getResources().getString(R.string.hostdet_passive_infrared_detector);
                break;
            case "glassBreakDetector":
                // 玻璃破碎
                type = getResources().getString(R.string.hostdet_glass_break_detector);
                break;
            case "vibrationDetector":
                // 震动
                type = getResources().getString(R.string.hostdet_vibration_detector);
                break;
            case "dualTechnologyPirDetector":
                // 双鉴
                type = getResources().getString(R.string.hostdet_dual_technology_pir_detector);
                break;
            case "tripleTechnologyPirDetector":
                // 三鉴
                type = getResources().getString(R.string.hostdet_triple_technology_pir_detector);
                break;
            case "humidityDetector":
                // 湿度
                type = getResources().getString(R.string.hostdet_humidity_detector);
                break;
            case "temperatureDetector":
                // 温度
                type = getResources().getString(R.string.hostdet_temperature_detector);
                break;
            case "combustibleGasDetector":
                // 可燃气体
                type = getResources().getString(R.string.hostdet_combustible_gas_detector);
                break;
            case "otherDetector":
                // 其他
                type = getResources().getString(R.string.hostdet_other_detector);
                break;
        }
        return type;
    }
}
