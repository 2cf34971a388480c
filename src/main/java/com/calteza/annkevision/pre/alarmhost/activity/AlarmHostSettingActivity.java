/*
 * Shows the settings screen for the current alarm host device: its name, an optional voice prompt
 * switch, and a menu for deleting the device. onCreate binds the views, creates the presenter,
 * builds the title bar, then loads the device and, if it is online, asks the presenter for the
 * voice state. The presenter reports back through the view callbacks below, which switch between
 * the loading, failed and content panels. The voice state response is kept in a field and flipped
 * locally after a successful set request, and editing the name opens another screen and reloads
 * the device on return.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calteza.annkevision.R;
import com.calteza.annkevision.devicemgt.ModifyDeviceNameActivity;
import com.calteza.annkevision.main.MainTabActivity;
import com.calteza.annkevision.pre.BaseActivity;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetVoiceStateResp;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;
import com.videogo.widget.GroupLayout;
import com.videogo.widget.MMAlert;
import com.videogo.widget.TitleBar;

/**
 * 报警讯息设置类
 */
public class AlarmHostSettingActivity extends BaseActivity implements AlarmHostSettingActivityContract.View {

    /**
     * Filled by the generated view binder during ButterKnife.bind, so these fields are null before
     * onCreate binds them.
     */
    @Bind(R.id.title_bar)
    TitleBar mTitleBar;
    @Bind(R.id.device_image)
    ImageView mDeviceImage;
    @Bind(R.id.alarmhost_name)
    TextView mAlarmhostName;
    @Bind(R.id.voice_prompt_btn)
    Button mVoicePromptBtn;

    @Bind(R.id.not_online_layout)
    TextView mNotOnlineLayout;

    @Bind(R.id.loading_fail)
    LinearLayout mLoadingFailLayout;
    @Bind(R.id.loading_layout)
    LinearLayout mLoadingLayout;
    @Bind(R.id.main_content_layout)
    LinearLayout mMainContentLayout;

    @Bind(R.id.voice_prompt_layout)
    GroupLayout mVoicePromptLayout;
    @Bind(R.id.main_load_layout)
    RelativeLayout mMainLoadLayout;
    /**
     * Created after the views are bound; initData then uses it, and its callbacks touch the bound
     * views.
     */
    private AlarmHostSettingActivityContract.Presenter mPresenter = null;
    private String deviceSerial;
    private DeviceInfoEx mDevice;
    /**
     * Last voice state received from the server; null until getVoiceStateSuccess runs, and its
     * soundStatus is changed in place after each successful set.
     */
    private GetVoiceStateResp getVoiceStateResp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be bound before initTitleBar and initView use them, and
        // initData must run before initView because initView reads mDevice.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmhost_setting);
        ButterKnife.bind(this);
        mPresenter = new AlarmHostSettingActivityPresenter(this);
        initTitleBar();
        initData();
        initView();
    }


    /**
     * 初始化数据
     */
    public void initData() {

        // The serial comes from the shared LocalInfo singleton, not from the intent, so the screen
        // shows whichever device serial LocalInfo currently holds.
        deviceSerial = LocalInfo.getInstance().getDeviceSerial();
        mDevice = DeviceManager.getInstance().getDeviceInfoExById(deviceSerial);

        // Offline devices skip the request entirely; only online ones start the loading cycle
        // through the presenter.
        if (mDevice.isOnline()) {
            mPresenter.getVoiceState(LocalInfo.getInstance().getDeviceSerial());
        } else {
            notOnLine();
        }
    }

    public void notOnLine() {
        mNotOnlineLayout.setVisibility(View.VISIBLE);
        mVoicePromptLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化顶部标题栏
     */
    public void initTitleBar() {

        mTitleBar.setTitle(R.string.setting);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //添加右侧文字
        TextView textView = new TextView(this);
        // The right-hand text is built in code: 16sp text, a color selector, and 15dp of right
        // padding converted to pixels for the screen density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ColorStateList csl = getResources().getColorStateList(R.color.next_step_selector);
        textView.setTextColor(csl);
        textView.setText(R.string.tab_more);
        textView.setPadding(0, 0, Utils.dip2px(this, 15), 0);
        mTitleBar.addRightView(textView);


        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A one-entry menu, so its only item has index 0 and the check below matches the
                // delete entry.
                String[] str = new String[1];

                str[0] = AlarmHostSettingActivity.this.getString(R.string.device_info_del);

                MMAlert.showAlert(AlarmHostSettingActivity.this, null, str, null, new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {

                        if (whichButton == 0) {
                            // Deletion needs a second confirmation; cancel does nothing and only
                            // the positive button calls the presenter with the stored serial.
                            AlertDialog.Builder b = new AlertDialog.Builder(AlarmHostSettingActivity.this);
                            b.setMessage(AlarmHostSettingActivity.this.getString(R.string.detail_del_device_btn_tip)).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            }).setPositiveButton(R.string.certain, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mPresenter.deleteDevice(deviceSerial);
                                }
                            }).create().show();
                        }
                    }
                });
            }
        });

    }


    /**
     * 初始化视图
     */
    public void initView() {
        // Also called from onActivityResult after the name may have changed, so it only refreshes
        // the text from mDevice.
        mAlarmhostName.setText(mDevice.getDeviceName());

    }

    @Override
    public void loadingMode(int loadingState) {//0 正在刷新  1刷新完成  2 刷新失败

        // Each state shows at most one of the loading and failure panels inside main_load_layout,
        // or hides that container and shows the content. For example, 2 hides the content and
        // shows the container with its failure panel. Any other value changes nothing.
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
            default:
                break;
        }
    }

    @Override
    public void deleteDeviceSuccess() {
        showToast(R.string.detail_del_device_success);
        // CLEAR_TOP removes the activities above an existing main tab activity in the task before
        // returning to it, and finish closes this screen as well.
        Intent intent = new Intent(this, MainTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void deleteDeviceFail(int errorCode) {
        // Three specific codes get their own handling; any other code is passed along to the
        // generic failure toast.
        switch (errorCode) {
            case 99997:
                ActivityUtils.handleSessionException(this);
                break;
            case 106002:
                ActivityUtils.handleHardwareError(this, null);
                break;
            case 99991:
                showToast(R.string.alarm_message_del_fail_network_exception);
                break;
            default:
                showToast(R.string.alarm_message_del_fail_txt, errorCode);
                break;
        }
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.refresh_loading_tv, R.id.voice_prompt_btn, R.id.device_info_layout})
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.refresh_loading_tv:
                // Retry repeats the same fetch, and the presenter first switches the screen back
                // to the loading panel.
                mPresenter.getVoiceState(LocalInfo.getInstance().getDeviceSerial());
                break;
            case R.id.device_info_layout:
                Intent modifyDeviceNameIntent = new Intent(this, ModifyDeviceNameActivity.class);
                modifyDeviceNameIntent.putExtra("com.videogo.EXTRA_DEVICE_ID", mDevice.getDeviceID());
                // Request code 0 is matched in onActivityResult to reload the device after the
                // name screen returns, whatever its result code.
                startActivityForResult(modifyDeviceNameIntent, 0);
                break;
            case R.id.voice_prompt_btn:
                // Requests the opposite of the cached status: 0 asks for 1 and any other value
                // asks for 0. The cached value itself changes only when the set succeeds.
                mPresenter.setVoiceState(deviceSerial, getVoiceStateResp.soundStatus == 0 ? 1 : 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void setVoiceStateSuccess() {

        // Flips the cached status and the button image together; for example 0 becomes 1 with the
        // on drawable, so the next click asks for 0.
        if (getVoiceStateResp.soundStatus == 0) {
            getVoiceStateResp.setSoundStatus(1);
            mVoicePromptBtn.setBackgroundResource(R.drawable.autologin_on);
        } else {
            getVoiceStateResp.setSoundStatus(0);
            mVoicePromptBtn.setBackgroundResource(R.drawable.autologin_off);
        }
    }

    @Override
    public void setVoiceStateFail() {

    }

    @Override
    public void getVoiceStateSuccess(GetVoiceStateResp getVoiceStateResp) {

        this.getVoiceStateResp = getVoiceStateResp;
        loadingMode(1);

        // A soundEnable of 0 hides the button; otherwise its image follows soundStatus, with 0
        // showing off and any other value showing on.
        if (getVoiceStateResp.soundEnable == 0) {//不可见
            mVoicePromptBtn.setVisibility(View.GONE);
        } else {
            mVoicePromptBtn.setBackgroundResource(getVoiceStateResp.soundStatus == 0 ? R.drawable.autologin_off : R.drawable.autologin_on);
        }
    }

    @Override
    public void getvoiceStateFail() {
        loadingMode(2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the device from DeviceManager by the same serial so a renamed device shows its
        // new name.
        if (requestCode == 0) {
            mDevice = DeviceManager.getInstance().getDeviceInfoExById(deviceSerial);
            initView();
        }
    }
}
