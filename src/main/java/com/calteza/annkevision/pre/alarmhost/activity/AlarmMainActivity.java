/*
 * Shows an alarm host's subsystems and their zones, and lets the user arm, disarm, clear alarms
 * and manage zones. onCreate binds the views, records the state tabs' original text colours,
 * registers for EventBus and a local rename broadcast, builds both adapters, and then asks the
 * presenter for subsystem 0 of the serial held by LocalInfo. The presenter reports back through
 * loadingMode, getSubSystemSuccess and the status and delete-alarm callbacks. Clicks, the link
 * event, the rename receiver and activity results all read or change the one shared subSystemInfo,
 * whose zone list backs defendListAdapter.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calteza.annkevision.R;
import com.calteza.annkevision.devicemgt.DeviceSettingActivity;
import com.calteza.annkevision.main.CaptureActivity;
import com.calteza.annkevision.pre.BaseActivity;
import com.calteza.annkevision.pre.alarmhost.adapter.DefendListAdapter;
import com.calteza.annkevision.pre.alarmhost.adapter.SystemListAdapter;
import com.calteza.annkevision.realplay.MultiRealPlayActivity;
import com.videogo.pre.model.device.alarmhost.SubSystemInfo;
import com.videogo.pre.model.device.alarmhost.ZoneStatus;
import com.videogo.util.LocalInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AlarmMainActivity extends BaseActivity implements AlarmMainActivityContract.View, AdapterView.OnItemClickListener, DefendListAdapter.OnDefendSettingListener, DefendListAdapter.OnPlayClickListener {
    /**
     * Request code for DefendSettingActivity. onActivityResult switches on resultCode, not on this
     * value.
     */
    public static final int DEFEND_SETTING_REQ = 0;
    private DefendListAdapter defendListAdapter;
    // 子系统列表
    private List<SubSystemInfo> mSubSystemInfoList = new ArrayList<SubSystemInfo>();
    // 当前显示的子系统
    private SubSystemInfo subSystemInfo = new SubSystemInfo();
    /**
     * Holds only the subsystems with enableType 1 and backs systemListAdapter, so a row position
     * in onItemClick indexes this list.
     */
    private List<SubSystemInfo> mSubSystemList = new ArrayList<SubSystemInfo>();

    private SystemListAdapter systemListAdapter;
    /**
     * Created in initData. Any presenter call made before initData would hit null.
     */
    private AlarmMainActivityContract.Presenter mPresenter;
    private String deviceSerial;
    private ModifyNameReceiver modifyNameReceiver;
    // 当前显示的子系统ID
    private int mCurrentSubId;
    //标识子系列表当前状态
    private boolean isShowSystem = true;
    // 状态标签的原始文字颜色
    private ColorStateList mOutTextColors, mHomeTextColors, mDisarmingTextColors;

    @Bind(R.id.back_btn)
    Button mBackBtn;
    @Bind(R.id.title_tv)
    TextView mTitleTv;
    @Bind(R.id.defend_settings)
    Button mDefendSettings;
    @Bind(R.id.state_iv)
    ImageView mStateIv;
    @Bind(R.id.delete_alarm_iv)
    TextView mDeleteAlarmIv;
    @Bind(R.id.defend_list)
    ListView mDefendList;
    @Bind(R.id.background_view)
    View mBackgroundView;
    @Bind(R.id.system_list_lv)
    ListView mSystemListLv;

    @Bind(R.id.title_arrow_iv)
    ImageView mTitleArrowIv;
    @Bind(R.id.out_state_tv)
    TextView mOutStateTv;
    @Bind(R.id.home_state_tv)
    TextView mHomeStateTv;
    @Bind(R.id.disarming_state_tv)
    TextView mDisarmingStateTv;
    @Bind(R.id.add_defend_iv)
    ImageView mAddDefendIv;

    @Bind(R.id.defend_list_layout)
    LinearLayout mDefendListLayout;
    @Bind(R.id.no_defend_layout)
    LinearLayout mNoDefendLayout;
    @Bind(R.id.loading_layout)
    LinearLayout mLoadingLayout;
    @Bind(R.id.refresh_loading_tv)
    TextView mRefreshLoadingTv;
    @Bind(R.id.loading_fail)
    LinearLayout mLoadingFailLayout;
    @Bind(R.id.main_load_layout)
    RelativeLayout mMainLoadLayout;
    @Bind(R.id.main_layout)
    LinearLayout mMainLayout;
    @Bind(R.id.delete_alarm_layout)
    LinearLayout mDeleteAlarmLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.defend_main);
        ButterKnife.bind(this);
        // ButterKnife.bind must run first so these fields are set. The colours are read before any
        // setTextColor call, so setSubSystemStatus can later restore the tabs' original colours.
        mOutTextColors = mOutStateTv.getTextColors();
        mHomeTextColors = mHomeStateTv.getTextColors();
        mDisarmingTextColors = mDisarmingStateTv.getTextColors();
        // Needed for onEventMainThread to receive LinkIpcEvent. Paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        // The adapters must exist before initData starts the request, because getSubSystemSuccess
        // writes to both of them.
        initAdapter();
        initData();
        registerNameBroad();
    }

    /**
     * 注册修改名称广播接收器
     */
    public void registerNameBroad() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.modify.name");
        modifyNameReceiver = new ModifyNameReceiver();
        // Paired with unregisterReceiver in onDestroy. Without that call the receiver would
        // outlive this activity. Only this app's own local broadcasts reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(modifyNameReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(modifyNameReceiver);
    }

    @OnClick({R.id.title_tv, R.id.refresh_loading_tv, R.id.back_btn,
            R.id.defend_settings, R.id.delete_alarm_layout, R.id.out_state_tv,
            R.id.home_state_tv, R.id.disarming_state_tv, R.id.add_defend_iv, R.id.background_view,
            R.id.delete_alarm_iv})
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // 切换子系统
            case R.id.title_tv:
                systemMode();
                break;
            // 刷新
            case R.id.refresh_loading_tv:
                // Retry after a load failure always asks for subsystem 0, not mCurrentSubId.
                mPresenter.getSubSystem(deviceSerial, 0);
                break;
            // 返回
            case R.id.back_btn:
                finish();
                break;
            // 防区设置
            case R.id.defend_settings:
                intent = new Intent(AlarmMainActivity.this, DeviceSettingActivity.class);
                intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceSerial);
                startActivity(intent);
                break;
            // 删除报警
            case R.id.delete_alarm_layout:
            case R.id.delete_alarm_iv:
                // The view only reports a failure; subSystemDelAlarmSuccess leaves the screen
                // unchanged.
                mPresenter.subSystemDelAlarm(deviceSerial, subSystemInfo.getSubsysIdx());
                break;
            // 外出
            case R.id.out_state_tv:
                // The third argument is the guard type that setSubSystemStatus switches on: 1 out,
                // 2 home, 0 disarmed. The tabs change only when setSubSystemStatusSuccess echoes
                // the value back.
                mPresenter.setSubSystemStatus(deviceSerial, subSystemInfo.getSubsysIdx(), 1);
                break;
            // 居家
            case R.id.home_state_tv:
                mPresenter.setSubSystemStatus(deviceSerial, subSystemInfo.getSubsysIdx(), 2);
                break;
            // 撤防
            case R.id.disarming_state_tv:
                mPresenter.setSubSystemStatus(deviceSerial, subSystemInfo.getSubsysIdx(), 0);
                break;
            // 添加防区
            case R.id.add_defend_iv:
                intent = new Intent(AlarmMainActivity.this, CaptureActivity.class);
                // CaptureActivity receives the current subsystem index, so a new zone is added
                // under the subsystem on screen.
                intent.putExtra("com.videogo.EXTRA_DEFEND_SUBSYSID", subSystemInfo.getSubsysIdx());
                startActivity(intent);
                break;
            case R.id.background_view:
                // Forcing false makes systemMode always take its hide branch, so a tap on the
                // dimmed background closes the list rather than toggling it.
                isShowSystem = false;
                systemMode();
                break;
            default:
                break;

        }
    }

    /**
     * 初始化Adapter
     */
    public void initAdapter() {
        systemListAdapter = new SystemListAdapter(AlarmMainActivity.this);
        mSystemListLv.setAdapter(systemListAdapter);
        mSystemListLv.setOnItemClickListener(this);
        defendListAdapter = new DefendListAdapter(AlarmMainActivity.this);
        defendListAdapter.setOnDefendSettingListener(this);
        defendListAdapter.setOnPlayClickListener(this);
        mDefendList.setAdapter(defendListAdapter);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        mPresenter = new AlarmMainActivityPresenter(this);
        deviceSerial = LocalInfo.getInstance().getDeviceSerial();
        // 获取子系统信息
        mPresenter.getSubSystem(deviceSerial, 0);
    }

    /**
     * 显示或隐藏子系统列表
     */
    public void systemMode() {
        // Each call flips the flag and shows or hides the list together with the background view.
        // The arrow image and the slide animation change with it.
        if (isShowSystem) {
            isShowSystem = false;
            mTitleArrowIv.setBackgroundResource(R.drawable.arrow_up);
            mBackgroundView.setVisibility(View.VISIBLE);
            // The animation is attached before the visibility change so the change plays it.
            mSystemListLv.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dialog_down));
            mSystemListLv.setVisibility(View.VISIBLE);
        } else {
            isShowSystem = true;
            mTitleArrowIv.setBackgroundResource(R.drawable.arrow_down);
            mBackgroundView.setVisibility(View.GONE);
            mSystemListLv.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dialog_up));
            mSystemListLv.setVisibility(View.GONE);
        }
    }

    /**
     * 设置子系统状态
     */
    public void setSubSystemStatus() {
        // The tab that matches the guard type gets its _p background, is disabled, and is drawn in
        // colour c1. The other two tabs get _n backgrounds, are re-enabled and get their saved
        // colours back. For example, guard type 2 disables home and re-enables out and disarm. A
        // guard type outside 0 to 2 leaves the tabs and the state image as they are.
        switch (subSystemInfo.getGuardType()) {
            // 撤防
            case 0:
                mOutStateTv.setBackgroundResource(R.drawable.defend_tab_left_n);
                mHomeStateTv.setBackgroundResource(R.drawable.defend_tab_center_n);
                mDisarmingStateTv.setBackgroundResource(R.drawable.defend_tab_right_p);
                mOutStateTv.setEnabled(true);
                mOutStateTv.setTextColor(mOutTextColors);
                mHomeStateTv.setEnabled(true);
                mHomeStateTv.setTextColor(mHomeTextColors);
                mDisarmingStateTv.setEnabled(false);
                mDisarmingStateTv.setTextColor(getResources().getColor(R.color.c1));
                mStateIv.setBackgroundResource(R.drawable.defend_detail_disarming);
                break;
            // 外出
            case 1:
                mOutStateTv.setBackgroundResource(R.drawable.defend_tab_left_p);
                mHomeStateTv.setBackgroundResource(R.drawable.defend_tab_center_n);
                mDisarmingStateTv.setBackgroundResource(R.drawable.defend_tab_right_n);
                mOutStateTv.setEnabled(false);
                mOutStateTv.setTextColor(getResources().getColor(R.color.c1));
                mHomeStateTv.setEnabled(true);
                mHomeStateTv.setTextColor(mHomeTextColors);
                mDisarmingStateTv.setEnabled(true);
                mDisarmingStateTv.setTextColor(mDisarmingTextColors);
                mStateIv.setBackgroundResource(R.drawable.defend_detail_out);
                break;
            // 居家
            case 2:
                mOutStateTv.setBackgroundResource(R.drawable.defend_tab_left_n);
                mHomeStateTv.setBackgroundResource(R.drawable.defend_tab_center_p);
                mDisarmingStateTv.setBackgroundResource(R.drawable.defend_tab_right_n);
                mOutStateTv.setEnabled(true);
                mOutStateTv.setTextColor(mOutTextColors);
                mHomeStateTv.setEnabled(false);
                mHomeStateTv.setTextColor(getResources().getColor(R.color.c1));
                mDisarmingStateTv.setEnabled(true);
                mDisarmingStateTv.setTextColor(mDisarmingTextColors);
                mStateIv.setBackgroundResource(R.drawable.defend_detail_home);
                break;
            default:
                break;
        }

    }

    @Override
    public void loadingMode(int loadingState) {
        switch (loadingState) {
            // 正在加载
            case 0:
                mMainLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                mLoadingFailLayout.setVisibility(View.GONE);
                mTitleTv.setEnabled(false);
                break;
            // 加载完成
            case 1:
                mMainLayout.setVisibility(View.VISIBLE);
                mMainLoadLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.GONE);
                mTitleTv.setEnabled(true);
                break;
            // 加载失败
            case 2:
                mMainLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.VISIBLE);
                mTitleTv.setEnabled(false);
                break;
            default:
                break;
        }

    }

    @Override
    public void getSubSystemSuccess(List<SubSystemInfo> subSystemInfoList) {
        mSubSystemInfoList.clear();
        mSubSystemList.clear();
        mSubSystemInfoList.addAll(subSystemInfoList);
        // 可用的子系统数量
        int userSys = 0;
        for (int i = 0; i < subSystemInfoList.size(); i++) {
            SubSystemInfo subSystemInfo = subSystemInfoList.get(i);
            // 取防区列表不为空的子系统作为当前子系统
            if (subSystemInfo.getZoneStatusList() != null) {
                this.subSystemInfo = subSystemInfo;
                defendListAdapter.setData(subSystemInfo.getZoneStatusList(), deviceSerial);
                defendListAdapter.notifyDataSetChanged();
            }
            // 统计可用的子系统，并添加到list中
            if (subSystemInfo.getEnableType() == 1) {
                mSubSystemList.add(subSystemInfo);
                userSys++;
            }
        }
        setSubSystemStatus();
        // With exactly one enabled subsystem there is nothing to switch to, so the title becomes a
        // fixed label and cannot be tapped. Zero enabled subsystems takes the else branch.
        if (userSys == 1) {
            mTitleArrowIv.setVisibility(View.GONE);
            mTitleTv.setText(getResources().getString(R.string.host_defend_setting));
            mTitleTv.setEnabled(false);
            mTitleTv.setClickable(false);
        } else {
            mTitleArrowIv.setVisibility(View.VISIBLE);
            mTitleTv.setEnabled(true);
            mTitleTv.setText(getResources().getString(R.string.host_sub_system) + this.subSystemInfo.getSubsysIdx());
        }


        // The adapter receives the enabled subsystems together with the current subsystem's index.
        systemListAdapter.setData(mSubSystemList, this.subSystemInfo.getSubsysIdx());
        systemListAdapter.notifyDataSetChanged();

    }

    @Override
    public void getSubSystemFail(int errorCode) {

    }

    @Override
    public void setSubSystemStatusSuccess(int operate) {
        // operate is the guard type that the click sent, so the tabs move only after the host
        // accepts the change.
        subSystemInfo.setGuardType(operate);
        setSubSystemStatus();
    }

    @Override
    public void setSubSystemStatusFail() {
        showToast(getResources().getString(R.string.host_switch_fail));
    }

    @Override
    public void subSystemDelAlarmSuccess() {

    }

    @Override
    public void subSystemDelAlarmFail() {
        showToast(getResources().getString(R.string.host_delalarm_false));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mSubSystemList, the same list given to systemListAdapter. The id is
        // stored so that result code 5 can refresh this subsystem later, and the list is then
        // closed.
        mPresenter.getSubSystem(deviceSerial, mSubSystemList.get(position).getSubsysIdx());
        mCurrentSubId = mSubSystemList.get(position).getSubsysIdx();
        isShowSystem = false;
        systemMode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DELETE_DEFEND_RESP removes the deleted zone locally without reloading. Result code 5
        // reloads the subsystem that was last picked.
        switch (resultCode) {
            // 删除防区
            case DefendSettingActivity.DELETE_DEFEND_RESP:
                if (data != null) {
                    // Assumes that a non-null result intent also carries extras.
                    int defendId = data.getExtras().getInt("com.videogo.EXTRA_DEFEND_ID");
                    List<ZoneStatus> zoneStatusList = subSystemInfo.getZoneStatusList();
                    for (int i = 0; i < zoneStatusList.size(); i++) {
                        if (zoneStatusList.get(i).getZoneIdx() == defendId) {
                            // Only the first zone with a matching id is removed. The break stops
                            // the loop right after the removal, so the shifted indices are never
                            // used.
                            zoneStatusList.remove(i);
                            defendListAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                break;
            // 刷新当前子系统
            case 5:
                mPresenter.getSubSystem(deviceSerial, mCurrentSubId);
                break;
            default:
                break;

        }
    }

    /**
     * 防区设置
     *
     * @param zoneStatus
     */
    @Override
    public void onDefendSettingListener(ZoneStatus zoneStatus) {
        Bundle bundle = new Bundle();
        // DefendSettingActivity receives the zone's index and name under the same keys that the
        // rename receiver reads.
        bundle.putInt("com.videogo.EXTRA_DEFEND_ID", zoneStatus.getZoneIdx());
        bundle.putString("com.videogo.EXTRA_DEFEND_NAME", zoneStatus.getZoneName());
        Intent intent = new Intent(AlarmMainActivity.this, DefendSettingActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, DEFEND_SETTING_REQ);
    }

    @Override
    public void onPlayClick(ZoneStatus zoneStatus) {
        Intent intent = new Intent(AlarmMainActivity.this, MultiRealPlayActivity.class);
        // The camera linked to the zone is opened by its channel serial and channel index, not by
        // the host's own serial.
        intent.putExtra("deviceSerial", zoneStatus.getChanSerialNo());
        intent.putExtra("channelNo", zoneStatus.getChanIdx());
        startActivity(intent);
    }

    /**
     * 替换ListView中的防区信息
     *
     * @param event
     */
    public void onEventMainThread(LinkIpcEvent event) {
        // This local shadows the field of the same name and holds the linked camera's serial.
        String deviceSerial = event.getDeviceSerial();
        int zoneId = event.getZoneId();
        int type = event.getType();
        int chanNo = event.getChanNo();
        List<ZoneStatus> zoneStatusList = subSystemInfo.getZoneStatusList();
        for (ZoneStatus zoneStatus : zoneStatusList) {
            if (zoneStatus.getZoneIdx() == zoneId) {
                // Type 0 unlinks the camera by clearing only the serial and leaves chanIdx as it
                // was. Any other type links the given camera and channel. Every zone with a
                // matching id in the current subsystem is updated.
                if (type == 0) {
                    zoneStatus.setChanSerialNo(null);
                } else {
                    zoneStatus.setChanSerialNo(deviceSerial);
                    zoneStatus.setChanIdx(chanNo);
                }
            }
        }


        defendListAdapter.notifyDataSetChanged();
    }

    /**
     * 修改名称广播接收器
     */
    class ModifyNameReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Renames every zone with the matching id in the currently shown subsystem. It runs on
            // the main thread, where local broadcasts are delivered.
            Bundle bundle = intent.getExtras();
            String defendName = bundle.getString("com.videogo.EXTRA_DEFEND_NAME");
            int zoneId = bundle.getInt("com.videogo.EXTRA_DEFEND_ID");
            for (ZoneStatus zoneStatus : subSystemInfo.getZoneStatusList()) {
                if (zoneId == zoneStatus.getZoneIdx()) {
                    zoneStatus.setZoneName(defendName);
                }
            }
            defendListAdapter.notifyDataSetChanged();

        }
    }
}
