/*
 * Shows the settings screen's on/off switches and keeps each in step with LocalInfo. onCreate
 * reads the stored values into fields, binds the views, paints each switch and hides or shows
 * rows, then routes every switch click through onClick to one toggle method. Each toggle flips its
 * field, saves it to LocalInfo, repaints the switch and, for some switches, starts or stops push,
 * sends a broadcast or resizes a row. The traffic limit is edited on NetWarnActivity, which
 * returns the new value through onActivityResult.
 */
package com.calteza.annkevision.localmgt.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.accountmgt.UserInfo;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.main.RootActivity;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import java.io.IOException;

/**
 * Cached switch states below start as defaults and are overwritten by init from LocalInfo; the
 * toggles keep them equal to what was last saved.
 */
public class SetActivity extends RootActivity implements View.OnClickListener {

    private TitleBar mTitleBar;
    private Button mSetMessagePushBtn = null;
    private Button mSetDeviceUpgradeAutoDownloadBtn = null;
    private Button mDeviceInfoSwitch = null;
    private Button mBootReceivePush = null;
    private boolean mIsSaveDeviceInfo = true;
    private boolean mIsMessagePush = true;
    private boolean mIsBootReceivePush = true;
    private boolean mIsDeviceUpgradeAutoDownload = true;
    private boolean mIsNetWarn = false;
    /**
     * Traffic limit in megabytes, shown as for example "50MB" and exchanged with NetWarnActivity
     * under the "flow_value" key.
     */
    private int mLimitFlow = 0;
    private LocalInfo info = null;
    private Button mSetFlowLimitBtn = null;
    private Button mFlowSetBtn = null;
    private TextView mFlowTv = null;
    private RelativeLayout mFlowSetRl = null;
    private RelativeLayout mAllFlowSetRl = null;
    private ViewGroup messageTabRlt = null;
    private View mView = null;
    private UserInfo mUserInfo = null;
    private View mStorageNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before initUI because initUI reads the fields it fills, and findViews must
        // run before any method that touches a view.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_page);
        init();
        findViews();
        initTitleBar();
        initUI();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check is repeated here so the notice follows a flag that another screen may have
        // cleared while this one was paused, such as SetNoticeVoiceActivity.finish.
        if (mIsMessagePush) {
            mStorageNotice.setVisibility(View.GONE);
        } else {
            if (info.isNoticeVoiceNew()) {
                mStorageNotice.setVisibility(View.VISIBLE);
            } else {
                mStorageNotice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * If LocalInfo.getInstance returns null, the field defaults above stay in effect.
     */
    private void init() {

        info = LocalInfo.getInstance();
        if (info != null) {
            mIsMessagePush = info.isMessagePush();
            mIsDeviceUpgradeAutoDownload = info.isDeviceUpgradeAutoDownload();
            mIsNetWarn = info.isNetWarn();
            mLimitFlow = info.getLimitFlow();
            mIsSaveDeviceInfo = info.getIsSaveDevInfo();
            mIsBootReceivePush = info.isBootReceivePush();
        }
        mUserInfo = AccountMgtCtrl.getInstance().getUserInfo();
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mSetMessagePushBtn = (Button) findViewById(R.id.set_message_push_btn);
        mSetDeviceUpgradeAutoDownloadBtn = (Button) findViewById(R.id.deviceUpgradeAutoDownloadBtn);
        mDeviceInfoSwitch = (Button) findViewById(R.id.deviceInfo_setting_btn);
        mBootReceivePush = (Button) findViewById(R.id.auto_boot_receive_push_btn);
        mSetFlowLimitBtn = (Button) findViewById(R.id.set_flow_limit_btn);
        mFlowSetBtn = (Button) findViewById(R.id.flow_set_btn);
        mFlowTv = (TextView) findViewById(R.id.flow_tv);
        mFlowSetRl = (RelativeLayout) findViewById(R.id.flow_set_rl);
        mAllFlowSetRl = (RelativeLayout) findViewById(R.id.all_net_warm_rl);
        mView = findViewById(R.id.input_view1);

        messageTabRlt = (ViewGroup) findViewById(R.id.message_tab_rlt);
        mStorageNotice = findViewById(R.id.storage_notice);
    }

    private void initTitleBar() {

        mTitleBar.setTitle(R.string.set_function_set_txt);
        // The back button behaves like the system back key.
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initUI() {
        if (mIsMessagePush) {
            mSetMessagePushBtn.setBackgroundResource(R.drawable.autologin_on);
            mStorageNotice.setVisibility(View.GONE);
        } else {
            mSetMessagePushBtn.setBackgroundResource(R.drawable.autologin_off);
            // With push off the message block starts at half its layout height, and setMessagePush
            // doubles it again when push is turned on. With integer division an odd height loses a
            // pixel: 101 becomes 50, then 100.
            messageTabRlt.getLayoutParams().height = messageTabRlt.getLayoutParams().height / 2;
            messageTabRlt.invalidate();
            if (info.isNoticeVoiceNew()) {
                mStorageNotice.setVisibility(View.VISIBLE);
            } else {
                mStorageNotice.setVisibility(View.GONE);
            }
        }
        if (mIsDeviceUpgradeAutoDownload) {
            mSetDeviceUpgradeAutoDownloadBtn.setBackgroundResource(R.drawable.autologin_on);
        } else {
            mSetDeviceUpgradeAutoDownloadBtn.setBackgroundResource(R.drawable.autologin_off);
        }
        if (mIsSaveDeviceInfo) {
            mDeviceInfoSwitch.setBackgroundResource(R.drawable.autologin_on);
        } else {
            mDeviceInfoSwitch.setBackgroundResource(R.drawable.autologin_off);
        }
        if (mIsBootReceivePush) {
            mBootReceivePush.setBackgroundResource(R.drawable.autologin_on);
        } else {
            mBootReceivePush.setBackgroundResource(R.drawable.autologin_off);
        }
        if (mIsNetWarn) {
            mSetFlowLimitBtn.setBackgroundResource(R.drawable.autologin_on);
            mFlowSetRl.setVisibility(View.VISIBLE);
            mView.setVisibility(View.VISIBLE);
            mFlowTv.setText(mLimitFlow + "MB");
        } else {
            mSetFlowLimitBtn.setBackgroundResource(R.drawable.autologin_off);
            mFlowSetRl.setVisibility(View.GONE);
            mView.setVisibility(View.GONE);
            // Same halving as the message block, undone by the doubling in setNetWarn.
            mAllFlowSetRl.getLayoutParams().height = mAllFlowSetRl.getLayoutParams().height / 2;
            mAllFlowSetRl.invalidate();
        }

        // no user info or user type 2: push settings are not supported
        if (mUserInfo == null || mUserInfo.getUserType() == 2) {
            findViewById(R.id.message_push_ly).setVisibility(View.GONE);
            // The device info row is shown in both branches; only the two push rows depend on the
            // user.
            findViewById(R.id.device_info_storage).setVisibility(View.VISIBLE);
            findViewById(R.id.auto_login_receive_push).setVisibility(View.GONE);
        } else {
            findViewById(R.id.message_push_ly).setVisibility(View.VISIBLE);
            findViewById(R.id.device_info_storage).setVisibility(View.VISIBLE);
            findViewById(R.id.auto_login_receive_push).setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {
        mSetMessagePushBtn.setOnClickListener(this);
        mSetDeviceUpgradeAutoDownloadBtn.setOnClickListener(this);
        mSetFlowLimitBtn.setOnClickListener(this);
        mFlowSetBtn.setOnClickListener(this);
        mDeviceInfoSwitch.setOnClickListener(this);
        mBootReceivePush.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each case matches a button registered in setListener; other ids are ignored.
        switch (view.getId()) {
            case R.id.set_flow_limit_btn:
                setNetWarn();
                break;
            case R.id.flow_set_btn:
                gotoFlowSetPage();
                break;
            case R.id.set_message_push_btn:
                setMessagePush();
                break;
            case R.id.deviceUpgradeAutoDownloadBtn:
                setDeviceUpgradeAutoDownload();
                break;
            case R.id.deviceInfo_setting_btn:
                setDevinfoIsSave();
                break;
            case R.id.auto_boot_receive_push_btn:
                setBootReceivePush();
                break;
        }
    }

    private void setBootReceivePush() {
        mIsBootReceivePush = !mIsBootReceivePush;
        // The value is saved before the switch is repainted, so the stored state matches the new
        // field.
        info.setBootReceivePush(mIsBootReceivePush, true);
        if (mIsBootReceivePush) {
            mBootReceivePush.setBackgroundResource(R.drawable.autologin_on);
        } else {
            mBootReceivePush.setBackgroundResource(R.drawable.autologin_off);
        }
    }

    private void setDevinfoIsSave() {
        // Turning saving off goes through a confirmation dialog that also deletes stored data,
        // while turning it on takes effect at once.
        if (mIsSaveDeviceInfo) {
            showCleanInfoDialog();
        } else {
            mIsSaveDeviceInfo = !mIsSaveDeviceInfo;
            info.setIsSaveDevInfo((mIsSaveDeviceInfo), true);
            mDeviceInfoSwitch.setBackgroundResource(R.drawable.autologin_on);
        }
    }

    private void showCleanInfoDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(com.calteza.annkevision.localmgt.set.SetActivity.this);
        adb.setMessage(R.string.set_device_info_warn);
        adb.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cleanSavedDevInfo();
                // The field, the stored value and the switch change only on confirm; on cancel all
                // three stay on.
                mIsSaveDeviceInfo = !mIsSaveDeviceInfo;
                info.setIsSaveDevInfo((mIsSaveDeviceInfo), true);
                mDeviceInfoSwitch.setBackgroundResource(R.drawable.autologin_off);
            }
        });
        adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        adb.create().show();
    }

    private void cleanSavedDevInfo() {
        // Without a logged-in user there is no file name to build, so nothing is deleted, but the
        // caller still switches saving off.
        if (mUserInfo == null) {
            return;
        }
        // Two preference files per user are emptied, named from the user name: user name "abc"
        // gives "abc_devinfo" and "abc_devinfosafemode". commit writes each one synchronously
        // before the next is opened.
        SharedPreferences sp = getSharedPreferences(mUserInfo.getUserName() + "_" + "devinfo", MODE_PRIVATE);
        sp.edit().clear().commit();
        sp = getSharedPreferences(mUserInfo.getUserName() + "_" + "devinfosafemode", MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    private void setMessagePush() {
        mIsMessagePush = !mIsMessagePush;
        info.setIsMessagePush(mIsMessagePush, true);
        if (mIsMessagePush) {
            mSetMessagePushBtn.setBackgroundResource(R.drawable.autologin_on);
            // Doubling undoes the halving applied when push was switched off, so both directions
            // must stay paired.
            messageTabRlt.getLayoutParams().height = messageTabRlt.getLayoutParams().height * 2;
            messageTabRlt.invalidate();
            mStorageNotice.setVisibility(View.GONE);
            // Turning push on starts the push server immediately on the UI thread.
            AndroidpnUtils.startPushServer(SetActivity.this);
        } else {
            mSetMessagePushBtn.setBackgroundResource(R.drawable.autologin_off);
            messageTabRlt.getLayoutParams().height = messageTabRlt.getLayoutParams().height / 2;
            messageTabRlt.invalidate();
            if (info.isNoticeVoiceNew()) {
                mStorageNotice.setVisibility(View.VISIBLE);
            } else {
                mStorageNotice.setVisibility(View.GONE);
            }
            // Unregistering can throw IOException, so it runs off the UI thread. Notifications are
            // cleared even when it fails, because the exception is only printed.
            new Thread() {
                @Override
                public void run() {
                    try {
                        AndroidpnUtils.unregisterPushAccount(SetActivity.this);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Utils.clearAllNotification(com.calteza.annkevision.localmgt.set.SetActivity.this);
                }
            }.start();

        }
    }

    private void setDeviceUpgradeAutoDownload() {
        mIsDeviceUpgradeAutoDownload = !mIsDeviceUpgradeAutoDownload;
        info.setIsDeviceUpgradeAutoDownload(mIsDeviceUpgradeAutoDownload, true);

        // One broadcast goes out for each toggle, carrying the START action when auto download is
        // now on and STOP when it is off.
        Intent intent = new Intent();
        if (mIsDeviceUpgradeAutoDownload) {
            HikStat.onEvent(this, HikAction.FS_openDownload);
            mSetDeviceUpgradeAutoDownloadBtn.setBackgroundResource(R.drawable.autologin_on);
            intent.setAction("com.vedeogo.action.DEVICE_UPGRADE_AUTO_DOWNLOAD_START");
        } else {
            HikStat.onEvent(this, HikAction.FS_closeDownload);
            mSetDeviceUpgradeAutoDownloadBtn.setBackgroundResource(R.drawable.autologin_off);
            intent.setAction("com.vedeogo.action.DEVICE_UPGRADE_AUTO_DOWNLOAD_STOP");
        }
        sendBroadcast(intent);
    }

    private void setNetWarn() {
        mIsNetWarn = !mIsNetWarn;
        // Unlike the other setters, this one takes no second argument.
        info.setNetWarn(mIsNetWarn);
        if (mIsNetWarn) {
            HikStat.onEvent(this, HikAction.FS_open3gRemind);
            mSetFlowLimitBtn.setBackgroundResource(R.drawable.autologin_on);
            mFlowSetRl.setVisibility(View.VISIBLE);
            mView.setVisibility(View.VISIBLE);
            // The outer row grows to double height to make room for the limit row shown above, and
            // shrinks back by half when the warning is turned off.
            mAllFlowSetRl.getLayoutParams().height = mAllFlowSetRl.getLayoutParams().height * 2;
            mAllFlowSetRl.invalidate();
        } else {
            HikStat.onEvent(this, HikAction.FS_close3gRemind);
            mSetFlowLimitBtn.setBackgroundResource(R.drawable.autologin_off);
            mFlowSetRl.setVisibility(View.GONE);
            mView.setVisibility(View.GONE);
            mAllFlowSetRl.getLayoutParams().height = mAllFlowSetRl.getLayoutParams().height / 2;
            mAllFlowSetRl.invalidate();
        }
    }

    private void gotoFlowSetPage() {
        Intent i = new Intent(this, NetWarnActivity.class);
        Bundle bundle = new Bundle();
        // The current limit is passed so the next screen can show it. Request code 0 here is the
        // case that onActivityResult handles.
        bundle.putInt("flow_value", mLimitFlow);
        i.putExtras(bundle);
        startActivityForResult(i, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                // A result without data or extras leaves the limit unchanged. resultCode is not
                // checked, so any returned bundle is applied.
                if (data == null)
                    return;
                Bundle bunde = data.getExtras();
                if (bunde == null)
                    return;

                // Bundle.getInt gives 0 when "flow_value" is missing. A returned 50 shows "50MB"
                // and is saved to LocalInfo.
                mLimitFlow = bunde.getInt("flow_value");
                mFlowTv.setText(mLimitFlow + "MB");
                info.setLimitFlow(mLimitFlow);
                break;
        }
    }

}
