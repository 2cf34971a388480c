/*
 * Shows the upgrade state of one device, chosen by the "deviceID" extra, and lets the user start
 * its firmware upgrade and follow it to the end. onCreate checks connectivity and then calls
 * loadingUpgradeDevice, whose worker thread fetches the newest version entry and refreshes the
 * device status. When the "deviceInfo" flag is set, the worker also checks that the device is
 * reachable, logging in where needed, and records an upgrade error code. The result reaches
 * mHandler on the main thread, which either shows an error dialog, opens the password list screen,
 * or calls updateViews to pick one of three panels. While an upgrade runs, a Timer polls through
 * getDeviceUpgradeStatus and posts each result back to mHandler. The volatile
 * mLoadingUpgradeDevice flag, shared with the worker, lets abortLoadingUpgrade stop it at its next
 * checkpoint.
 */
package com.calteza.annkevision.deviceupgrade;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.deviceupgrade.DeviceUpgradeManager;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.PPVClientException;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.VersionItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Also serves as the click listener for the upgrade and retry buttons. Network, login and polling
 * work runs on plain threads and a Timer, and every view change goes back through mHandler.
 */
public class UpgradeOneDeviceActivity extends RootActivity implements View.OnClickListener {

    /**
     * Platform connectivity broadcast; the receiver matches it to refresh mNetType and may restart
     * a failed load.
     */
    private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private static final String TAG = "UpgradeOneDeviceActivity";
    /**
     * Codes for mHandler. For UPGRADE_LOADING_INFO, a positive arg1 carries a load error code and
     * 0 means the load finished. The last two codes report whether a status poll still found an
     * online device.
     */
    private static final int UPGRADE_LOADING_INFO = 100;
    private static final int UPGRADE_START_DONE = 101;
    private static final int UPGRADE_START_UPDATE_PROGRESS = 102;
    private static final int UPGRADE_STOP_UPDATE_PROGRESS = 103;
    private TitleBar mTitleBar;
    private Context mContext;
    /**
     * The device being upgraded. Its upgrade status, progress and error code are what updateViews
     * renders, and both worker threads write to it.
     */
    private DeviceInfoEx mUpgradeDeviceInfoEx         = null;
    /**
     * Set from the "deviceInfo" extra and set again by retry. When true, the loader also checks
     * login and online state, and startInputPwdListActivity may open the password screen.
     */
    private boolean      mDeviceInfo                  = false;
    /**
     * Newest version entry for the device, written by the loading thread. While it is null,
     * updateViews leaves the newest-version text and description untouched.
     */
    private VersionItem       mDeviceVersionInfo           = null;
    private TextView     mDeviceNameTv                = null;
    private TextView     mCurrentVersionTv            = null;
    private TextView     mNewestVersionTv             = null;
    private TextView     mContentTv                   = null;
    private RelativeLayout     mOneKeyUpgradeLy             = null;
    private Button mOneKeyUpgradeBtn             = null;
    private LinearLayout mOneUpgradeStatusLy          = null;
    private ProgressBar  mUpgradeProgressBar          = null;
    private TextView     mUpgradeStatusTv             = null;
    private LinearLayout mUpgradeFailLy               = null;
    private TextView     mUpgradeFailTv               = null;
    private ImageButton mUpgradeRetryBtn             = null;
    private AlertDialog  mCertainPopupWindow;
    /**
     * -1 means no connection, and every check here treats it as offline. hasUpgradeNetType also
     * accepts the value 3 for devices without V17 support.
     */
    private int          mNetType                     = -1;
    /**
     * True when external storage is not mounted; while it is set, starting an upgrade only shows a
     * toast.
     */
    private boolean      mUnmounted;
    private WaitDialog   mWaitDlg                     = null;
    /**
     * Non-null while a load thread runs. abortLoadingUpgrade and the UPGRADE_LOADING_INFO branch
     * clear it.
     */
    private Thread       mLoadingThread               = null;
    /**
     * Volatile so the loading thread sees an abort made on the main thread. Cleared once the
     * result is handled or the load is aborted; the worker then returns at its next check without
     * posting anything.
     */
    private volatile boolean mLoadingUpgradeDevice    = false;
    private BroadcastReceiver mReceiver               = null;
    private VideoGoNetSDK     mVideoGoNetSDK          = null;
    private DeviceUpgradeManager mDeviceUpgradeManager    = null;
    /**
     * At most one polling Timer exists, because startUpdateUpgradeStatusTask stops any earlier one
     * first.
     */
    private Timer             mTimer                  = null;
    private TimerTask         mTimerTask              = null;
    /**
     * Set once the password list screen returns, so a second 400021 result renders instead of
     * reopening that screen. Retry clears it again.
     */
    private boolean      mUpdateDevicePassword         = false;
    private LocalInfo     mLocalInfo                      = null;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so every branch here may touch views.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debugLog(TAG, "handleMessage:" + msg.what);
            switch (msg.what) {
                case UPGRADE_LOADING_INFO:
                    // Clears the loading state first, so onStart and the connectivity receiver may
                    // render or reload again.
                    mLoadingThread = null;
                    mLoadingUpgradeDevice = false;
                    try {
                        if (mWaitDlg != null && mWaitDlg.isShowing()) {
                            mWaitDlg.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mWaitDlg = null;
                    }
                    // Only the missing-version path posts a positive code (400023); the normal
                    // finish arrives as an empty message with arg1 0, which first tries the
                    // password screen and otherwise renders.
                    if (msg.arg1 > 0) {
                        openCertainPopupWindow(DeviceUpgradeUtils.getUpgradeErrorResId(msg.arg1), null);
                    } else if (!startInputPwdListActivity()) {
                        updateViews();
                    }
                    break;

                // Posted by startUpgradeDevice in every branch. updateViews reads the status that
                // the start call recorded on the device.
                case UPGRADE_START_DONE:
                    try {
                        if (mWaitDlg != null && mWaitDlg.isShowing()) {
                            mWaitDlg.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mWaitDlg = null;
                    }
                    updateViews();
                    break;

                case UPGRADE_START_UPDATE_PROGRESS:
                    updateViews();
                    break;

                // Rendering first may restart the timer through setUpgradingStatus; stopping it
                // afterwards makes this poll the last one.
                case UPGRADE_STOP_UPDATE_PROGRESS:
                    updateViews();
                    stopUpdateUpgradeStatusTask();
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            String upgradeDeviceID = intent.getStringExtra("deviceID");
            mUpgradeDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(upgradeDeviceID);

            // Returns before setContentView, since findViews dereferences the device immediately.
            if(mUpgradeDeviceInfoEx == null){
                showToast(R.string.upgrade_device_not_found);
                finish();
                return;
            }
            mDeviceInfo = intent.getBooleanExtra("deviceInfo", false);
        }

        mContext = this;
        setContentView(R.layout.upgrade_one_device_page);
        findViews();
        initTitleBar();
        setListeners();
        mLocalInfo = LocalInfo.getInstance();
        mVideoGoNetSDK = VideoGoNetSDK.getInstance();
        mDeviceUpgradeManager = DeviceUpgradeManager.getInstance(this.getApplication());

        // Initial storage state; the receiver keeps the flag current afterwards.
        mUnmounted = !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ;
        LogUtil.infoLog(TAG, "onCreate mUnmounted:"+mUnmounted);
        // When offline at start, shows the cancel/retry dialog instead of loading; Retry checks
        // mNetType again before loading.
        mNetType = ConnectionDetector.getConnectionType(this.mContext);
        if (mNetType == -1) {
            openCertainPopupWindow(R.string.offline_warn_text, null);
        }else{
            loadingUpgradeDevice();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        // A filter with a data scheme only matches intents that carry matching data. The media
        // broadcasts carry file data, but the connectivity broadcast does not, which is why
        // connectivity also gets its own plain filter below.
        filter.addDataScheme("file");
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        filter.setPriority(1000);
        registerReceiver(mReceiver, filter);
        registerReceiver(mReceiver, new IntentFilter(CONNECTIVITY_CHANGE_ACTION));

        // While a load runs, the version and status are not ready; the handler renders once the
        // load finishes.
        if(!mLoadingUpgradeDevice){
            updateViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtil.debugLog(TAG, "onDestroy");

        // Stops the worker at its next check and stops polling, then drops queued messages so no
        // handler branch touches views after destruction.
        abortLoadingUpgrade();
        stopUpdateUpgradeStatusTask();
        mHandler.removeCallbacksAndMessages(null);

        // Logs the device out on a separate thread, only when its status is -1 or 3.
        if(mUpgradeDeviceInfoEx!=null && (mUpgradeDeviceInfoEx.getUpgradeStatus() == -1
                || mUpgradeDeviceInfoEx.getUpgradeStatus() == 3)){
            new Thread(){
                public void run() {
                    mUpgradeDeviceInfoEx.logout();
                };
            }.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so the receiver is only active while the screen
        // is started.
        unregisterReceiver(mReceiver);
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mDeviceNameTv = (TextView) findViewById(R.id.device_name_tv);
        mCurrentVersionTv = (TextView) findViewById(R.id.device_current_version_tv);
        // Fills the name and current version right away from the device, so the device must
        // already be resolved.
        mDeviceNameTv.setText(mUpgradeDeviceInfoEx.getDeviceName());
        mCurrentVersionTv.setText(mUpgradeDeviceInfoEx.getVersion());
        mNewestVersionTv = (TextView) findViewById(R.id.device_newest_version_tv);
        mContentTv = (TextView) findViewById(R.id.device_upgrade_content_tv);
        mOneKeyUpgradeLy = (RelativeLayout) findViewById(R.id.one_key_upgrade_ly);
        mOneKeyUpgradeBtn = (Button) findViewById(R.id.one_key_upgrade_btn);
        mOneUpgradeStatusLy = (LinearLayout) findViewById(R.id.one_upgrade_status_rl);
        mUpgradeProgressBar = (ProgressBar) findViewById(R.id.one_progressbar);
        mUpgradeStatusTv = (TextView) findViewById(R.id.one_upgrade_status_progress_tv);
        mUpgradeFailLy = (LinearLayout) findViewById(R.id.device_upgrade_fail_ly);
        mUpgradeFailTv = (TextView) findViewById(R.id.device_upgrade_fail_tv);
        mUpgradeRetryBtn = (ImageButton) findViewById(R.id.upgrade_retry_btn);

        // Not cancelable, so the user cannot dismiss it during background work. The handler may
        // null it, and both loadingUpgradeDevice and startUpgradeDevice recreate it when needed.
        mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDlg.setCancelable(false);
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.detail_version);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows only the progress panel and restarts polling. Each poll result re-renders and ends up
     * here, so the timer is recreated every time, and the next poll follows after the 10-second
     * initial delay.
     */
    private void setUpgradingStatus(int progress, int statusResId) {
        mUpgradeFailLy.setVisibility(View.GONE);
        mOneKeyUpgradeLy.setVisibility(View.GONE);
        mOneUpgradeStatusLy.setVisibility(View.VISIBLE);
        mUpgradeProgressBar.setProgress(progress);
        mUpgradeStatusTv.setText(statusResId);

        startUpdateUpgradeStatusTask();
    }

    private void setUpgradeFailedStatus(){

        mOneUpgradeStatusLy.setVisibility(View.GONE);
        mOneKeyUpgradeLy.setVisibility(View.GONE);
        mUpgradeFailLy.setVisibility(View.VISIBLE);

        // The loader sets 400020 when the device is offline; retry is hidden for that code.
        if(mUpgradeDeviceInfoEx.getUpgradeErrorCode() == 400020){
            mUpgradeRetryBtn.setVisibility(View.GONE);
        }else {
            mUpgradeRetryBtn.setVisibility(View.VISIBLE);
        }

        if(mUpgradeDeviceInfoEx.getUpgradeStatus() == 6){
            mUpgradeFailTv.setText(R.string.upgrade_status_error);
        }else{
            // When the mapping falls back to the generic failure text, the numeric code is
            // appended so the failure stays distinguishable.
            int failResId = DeviceUpgradeUtils.getUpgradeErrorResId(mUpgradeDeviceInfoEx.getUpgradeErrorCode());
            if(failResId == R.string.device_upgrade_fail_desc){
                mUpgradeFailTv.setText(getString(R.string.device_upgrade_fail_desc) + mUpgradeDeviceInfoEx.getUpgradeErrorCode());
            }else{
                mUpgradeFailTv.setText(failResId);
            }
        }
        mUpgradeFailTv.setTextColor(getResources().getColor(R.color.upgrade_red));
        stopUpdateUpgradeStatusTask();
    }

    /**
     * Derives the panel from the device status and progress. For devices without V17 support,
     * downloading (status 5) fills the first half of the bar and upgrading fills the second. For
     * example, status 5 at device progress 40 shows 20, and status 0 at 40 shows 50 + 20 = 70. V17
     * devices show their raw progress for statuses 0 and 1.
     */
    private void updateViews() {
        int status = mUpgradeDeviceInfoEx.getUpgradeStatus();
        int upgradeProgress = mUpgradeDeviceInfoEx.getUpgradeProgress();

        // Device already runs the newest version
        if(mDeviceVersionInfo != null && mUpgradeDeviceInfoEx.getVersion().equalsIgnoreCase(mDeviceVersionInfo.getVersion())){
            status = 2;
        }

        if(status != 2){
            if(mDeviceVersionInfo != null){
                mNewestVersionTv.setText(mDeviceVersionInfo.getVersion());
                String desc = mDeviceVersionInfo.getDesc();
                // An empty description leaves the content view's visibility as it was.
                if(desc!=null && !desc.isEmpty()){
                    mContentTv.setText(Html.fromHtml(desc));
                    mContentTv.setVisibility(View.VISIBLE);
                }
            }
            switch(status){
                case 0:
                    if(!mUpgradeDeviceInfoEx.isSupportV17()){
                        upgradeProgress = 50 + upgradeProgress/2;
                    }
                    setUpgradingStatus(upgradeProgress,R.string.upgrade_status_upgrading);
                    break;
                case 1:
                    if(!mUpgradeDeviceInfoEx.isSupportV17()){
                        upgradeProgress = 50 + upgradeProgress/2;
                    }
                    setUpgradingStatus(upgradeProgress,R.string.upgrade_status_rebooting);
                    break;
                case 5:
                    setUpgradingStatus(upgradeProgress/2,R.string.upgrade_status_downloading);
                    break;
                case 3:
                case 6:
                    setUpgradeFailedStatus();
                    break;
                case 4:
                    setUpgradingStatus(0,R.string.upgrade_status_waiting);
                    break;
                // Covers -1 and any unlisted status. A leftover error code shows the failure
                // panel; otherwise the upgrade button panel is offered and polling stops.
                default:
                    if(mUpgradeDeviceInfoEx.getUpgradeErrorCode() !=0){
                        setUpgradeFailedStatus();
                    }else{
                        mOneUpgradeStatusLy.setVisibility(View.GONE);
                        mUpgradeFailLy.setVisibility(View.GONE);
                        mOneKeyUpgradeLy.setVisibility(View.VISIBLE);
                        stopUpdateUpgradeStatusTask();
                    }
                    break;
            }
        }else{
            // Reuses the failure panel in gray, with retry hidden, to say the device already has
            // the newest version.
            mCurrentVersionTv.setText(mUpgradeDeviceInfoEx.getVersion());
            mNewestVersionTv.setText(R.string.device_no_newest_version);
            mContentTv.setVisibility(View.GONE);
            mOneUpgradeStatusLy.setVisibility(View.GONE);
            mOneKeyUpgradeLy.setVisibility(View.GONE);
            mUpgradeFailLy.setVisibility(View.VISIBLE);
            mUpgradeRetryBtn.setVisibility(View.GONE);
            mUpgradeFailTv.setText(R.string.device_upgrade_newest_version);
            mUpgradeFailTv.setTextColor(getResources().getColor(R.color.gray_text));
            stopUpdateUpgradeStatusTask();
        }
    }

    private void setListeners() {
        mOneKeyUpgradeBtn.setOnClickListener(this);
        mUpgradeRetryBtn.setOnClickListener(this);

        // Created here in onCreate so it exists before onStart registers it.
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                    mUnmounted = false;
                } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
                        || action.equals(Intent.ACTION_MEDIA_REMOVED)
                        || action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)
                        || action.equals(Intent.ACTION_MEDIA_EJECT)) {
                    LogUtil.infoLog(TAG, "onReceiveMediaBroadcast action:"+action);
                    mUnmounted = true;
                    showToast(R.string.images_manager_no_SDCard);
                }else if(action.equals(CONNECTIVITY_CHANGE_ACTION)){
                    mNetType = ConnectionDetector.getConnectionType(context);
                    LogUtil.debugLog(TAG, "onReceive CONNECTIVITY_CHANGE mNetType:"+mNetType+", loading:"+mLoadingUpgradeDevice);
                    // Reloads automatically only when no load is running and the last load ended
                    // with 400010. Regaining the network then recovers from a failed login without
                    // the user acting.
                    if(mNetType != -1 && !mLoadingUpgradeDevice){
                        if(mUpgradeDeviceInfoEx.getUpgradeErrorCode() == 400010){
                            loadingUpgradeDevice();
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_key_upgrade_btn: //设备更新
                // Storage and network are checked before the confirmation dialog. Its Upgrade Now
                // button checks them again, because both may change while the dialog is open.
                if (mUnmounted) {
                    showToast(R.string.images_manager_no_SDCard);
                    break;
                }
                if(!hasUpgradeNetType()){
                    showToast(mNetType != -1 ? R.string.device_upgrade_restrict : R.string.offline_warn_text);
                    break;
                }
                if(!mUpgradeDeviceInfoEx.isSupportV17()){
                    openCertainPopupWindow(0, getString(R.string.device_upgrade_ask_old));
                }else{
                    openCertainPopupWindow(0, getString(R.string.device_upgrade_ask_new));
                }
                break;

            case R.id.upgrade_retry_btn://重试
                // Clearing mUpdateDevicePassword lets a 400021 error open the password screen
                // again. Setting mDeviceInfo makes the next load run the login checks.
                mUpdateDevicePassword = false;
                mDeviceInfo = true;
                if(startInputPwdListActivity()){
                    break;
                }
                // Retry with 400010 reloads instead of restarting the upgrade, or shows the
                // offline dialog when there is no network.
                if(mUpgradeDeviceInfoEx.getUpgradeErrorCode() == 400010 ){
                    if(mNetType == -1){
                        openCertainPopupWindow(R.string.offline_warn_text, null);
                    }else{
                        loadingUpgradeDevice();
                    }
                    break;
                }

                // Any other failure asks to start the upgrade again
                if (mUnmounted) {
                    showToast(R.string.images_manager_no_SDCard);
                    break;
                }
                if(!hasUpgradeNetType()){
                    showToast(mNetType != -1 ? R.string.device_upgrade_restrict : R.string.offline_warn_text);
                    break;
                }
                if(!mUpgradeDeviceInfoEx.isSupportV17()){
                    openCertainPopupWindow(0, getString(R.string.device_upgrade_ask_old));
                }else{
                    openCertainPopupWindow(0, getString(R.string.device_upgrade_ask_new));
                }
                break;

            default:
                break;
        }
    }

    private boolean hasUpgradeNetType(){
        // V17 devices accept any connection; others need mNetType 3. For example, a device without
        // V17 support on type 1 gets false, and the caller shows the restrict toast.
        return ((mUpgradeDeviceInfoEx.isSupportV17() && mNetType != -1) || mNetType == 3);
    }

    /**
     * With a nonzero mesID, builds an error dialog whose Cancel finishes the screen and whose
     * Retry reloads. With mesID 0 and a message, builds the upgrade confirmation. Any open dialog
     * is closed first, so only one is referenced.
     */
    private void openCertainPopupWindow(int mesID, String enterMsg) {
        this.closeCertainPopupWindow();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup upgradeCertainView = (ViewGroup) inflater.inflate(R.layout.upgrade_one_fail_dialog, null, true);
        // The dialog is not cancelable, so Back does not close it on its own. This listener on the
        // layout closes the dialog and finishes the screen, and returning false lets the event
        // continue.
        final View.OnKeyListener onKeyListener = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            LogUtil.infoLog(TAG, "KEYCODE_BACK DOWN");
                            closeCertainPopupWindow();
                            finish();
                        }
                        break;
                    case KeyEvent.ACTION_UP:
                        break;
                    default:
                        break;
                }
                return false;
            }
        };
        LinearLayout layout = (LinearLayout) upgradeCertainView.findViewById(R.id.upgrade_certain_dailog_ly);
        layout.setOnKeyListener(onKeyListener);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(upgradeCertainView);
        builder.setCancelable(false);
        TextView tv = (TextView) upgradeCertainView.findViewById(R.id.status_tv);
        if (mesID != 0) {
            tv.setText(mesID);
            builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    closeCertainPopupWindow();
                    finish();
                }
            });
            builder.setNegativeButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    closeCertainPopupWindow();
                    // Retry reopens the offline dialog instead of loading while mNetType is still
                    // -1.
                    if (mNetType == -1) {
                        openCertainPopupWindow(R.string.offline_warn_text, null);
                    } else {
                        loadingUpgradeDevice();
                    }
                }
            });
        }else if(enterMsg!= null){
            builder.setTitle(R.string.upgrade_now_title);
            tv.setText(enterMsg);
            builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    closeCertainPopupWindow();
                }
            });
            builder.setNegativeButton(R.string.upgrade_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    closeCertainPopupWindow();
                    // Storage and network are checked again here because they may have changed
                    // while the dialog was open.
                    if (mUnmounted) {
                        showToast(R.string.images_manager_no_SDCard);
                    }else if(!hasUpgradeNetType()){
                        showToast((mNetType != -1) ? R.string.device_upgrade_restrict : R.string.offline_warn_text);
                    } else {
                        startUpgradeDevice();
                    }
                }
            });
        }
        // Showing with a dead window token throws BadTokenException. When it is caught,
        // mCertainPopupWindow stays null, as closeCertainPopupWindow left it.
        if (!this.isFinishing()) {
            try {
                mCertainPopupWindow = builder.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    private void closeCertainPopupWindow() {
        try {
            if (mCertainPopupWindow != null && mCertainPopupWindow.isShowing()) {
                if(mCertainPopupWindow.getWindow() != null){
                    if (!this.isFinishing()) {
                        mCertainPopupWindow.dismiss();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when dismiss is skipped or throws, so the next open starts fresh.
        mCertainPopupWindow = null;
    }

    /**
     * Shows the wait dialog and starts the upgrade off the main thread. A V17 device is started
     * through the manager; its success or failure is recorded on the device and reported with 1 or
     * 3. Any other device is queued with the manager, the auto-start broadcast is sent, and it is
     * marked started. Every branch posts UPGRADE_START_DONE, which dismisses the dialog and
     * renders.
     */
    private void startUpgradeDevice(){
        if (mWaitDlg == null) {
            mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            mWaitDlg.setCancelable(false);
        }
        if (!this.isFinishing()) {
            mWaitDlg.show();
        }
        new Thread() {
            @Override
            public void run() {

                if (mUpgradeDeviceInfoEx.isSupportV17()) {
                    int errorCode = mDeviceUpgradeManager.startDeviceUpgrade(mUpgradeDeviceInfoEx);
                    if (errorCode != 0) {
                        DeviceUpgradeManager.startDeviceUpgradeFail(mUpgradeDeviceInfoEx, errorCode);
                        mDeviceUpgradeManager.reportUpgradeOperationInfo(mUpgradeDeviceInfoEx, 3);
                        mHandler.sendEmptyMessage(UPGRADE_START_DONE);
                    }else{
                        DeviceUpgradeManager.startDeviceUpgradeSuccess(mUpgradeDeviceInfoEx);
                        mDeviceUpgradeManager.reportUpgradeOperationInfo(mUpgradeDeviceInfoEx, 1);
                        mHandler.sendEmptyMessage(UPGRADE_START_DONE);
                    }
                }else{
                    mDeviceUpgradeManager.addUpgradeDevice(mUpgradeDeviceInfoEx);
                    Intent intent = new Intent();
                    intent.setAction("com.vedeogo.action.DEVICE_UPGRADE_AUTO_START");
                    sendBroadcast(intent);

                    DeviceUpgradeManager.startDeviceUpgradeSuccess(mUpgradeDeviceInfoEx);
                    mHandler.sendEmptyMessage(UPGRADE_START_DONE);
                }
            };
        }.start();
    }

    private void loadingUpgradeDevice(){
        // Set before the thread starts, so onStart and the connectivity receiver skip their work
        // until the result is handled.
        mLoadingUpgradeDevice = true;

        closeCertainPopupWindow();
        if (mWaitDlg == null) {
            mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            mWaitDlg.setCancelable(false);
        }
        if (!this.isFinishing()) {
            mWaitDlg.show();
        }
        mLoadingThread = new Thread() {
            @Override
            public void run() {
                // Fetches upgrade info from the server only when the manager has none yet.
                if(mDeviceUpgradeManager.getDeviceUpgradeInfo() == null){
                    mDeviceUpgradeManager.getDeviceUpgradeInfoFromServer();
                }
                mDeviceVersionInfo = mDeviceUpgradeManager.getDeviceVersionInfo(mUpgradeDeviceInfoEx);
                // After each blocking step the worker returns silently if aborted. The abort path
                // has already dismissed the wait dialog and cleared the loading state.
                if(!mLoadingUpgradeDevice){
                    return;
                }
                if (mDeviceVersionInfo == null) {
                    LogUtil.debugLog(TAG, "deviceVersionArray is null,return");
                    // A missing version entry is reported as 400023, which the handler maps to an
                    // error dialog.
                    sendMessage(UPGRADE_LOADING_INFO, 400023);
                }else{
                    // None of the branches below match this starting value, so without a login
                    // exception neither retry path runs.
                    int deviceErrorCode = 330000;
                    // Init mode queries the server whatever the current status is.
                    getDeviceUpgradeStatus(true);
                    if(!mLoadingUpgradeDevice){
                        return;
                    }
                    // Login checks run only in deviceInfo mode and only when the status is -1. The
                    // old error code is cleared first, so a fresh failure code is set below.
                    if (mDeviceInfo) {
                        if(mUpgradeDeviceInfoEx.getUpgradeStatus() == -1){
                            mUpgradeDeviceInfoEx.setUpgradeErrorCode(0);
                            if (mUpgradeDeviceInfoEx.isSupportV17()){
                                if (!mUpgradeDeviceInfoEx.isOnline()) {
                                    mUpgradeDeviceInfoEx.setUpgradeErrorCode(400020);
                                }
                            } else{
                                long loginID = mUpgradeDeviceInfoEx.getLoginID();
                                LogUtil.debugLog(TAG, "deiviceInfo.getLoginID:" + loginID);
                                // A loginID of -1 means no login; a new login is attempted only
                                // for an online device.
                                if (loginID == -1) {
                                    if (mUpgradeDeviceInfoEx.isOnline()) {
                                        try {
                                            loginID = mUpgradeDeviceInfoEx.getLoginID(true);
                                            LogUtil.debugLog(TAG, "get loginID:" + loginID);
                                        } catch (HCNetSDKException e) {
                                            e.printStackTrace();
                                            deviceErrorCode = e.getErrorCode();
                                        }
                                        // For these two codes, retries up to twice more, 3 seconds
                                        // apart. If both fail, about 6 extra seconds pass and
                                        // loginID stays -1.
                                        if (deviceErrorCode == 330007 || deviceErrorCode == 330008) {
                                            int loginTime = 0;
                                            while (loginID == -1 && loginTime < 2) {
                                                if(!mLoadingUpgradeDevice){
                                                    return;
                                                }

                                                loginTime++;
                                                try {
                                                    Thread.sleep(3000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    loginID = mUpgradeDeviceInfoEx.getLoginID(true);
                                                    LogUtil.debugLog(TAG, "get loginID:" + loginID);
                                                } catch (HCNetSDKException e) {
                                                    e.printStackTrace();
                                                    deviceErrorCode = e.getErrorCode();
                                                }
                                                LogUtil.debugLog(TAG, "loadingUpgradeDeviceList DeviceManager.getLoginID:" + loginID);
                                            }
                                        } else if (deviceErrorCode == 330001 || deviceErrorCode == 330002) {
                                            // Try the account password, then the factory default one
                                            String devicePassword = mUpgradeDeviceInfoEx.getPassword();
                                            String userPassword = mLocalInfo.getPassword();
                                            String defualtPassword = userPassword;
                                            // If the device password already equals the account
                                            // password, the first attempt uses "12345" and the
                                            // second block is skipped. Otherwise the account
                                            // password is tried first, then "12345".
                                            if(devicePassword.equalsIgnoreCase(userPassword)){
                                                defualtPassword = "12345";
                                            }
                                            try{
                                                DeviceManager.getInstance().validatePwdByPPV(mUpgradeDeviceInfoEx, defualtPassword);
                                                // On success the password is stored on the device
                                                // and saved through DevPwdUtil. Setting
                                                // deviceErrorCode to 0 skips the remaining attempts.
                                                mUpgradeDeviceInfoEx.setPassword(defualtPassword);
                                                DevPwdUtil.savePwd(UpgradeOneDeviceActivity.this, mUpgradeDeviceInfoEx.getDeviceID(), defualtPassword, mLocalInfo.getRealUserName(),
                                                        mUpgradeDeviceInfoEx.getSupportChangeSafePasswd());
                                                deviceErrorCode =0;
                                            }catch (PPVClientException ppvE) {
                                                ppvE.printStackTrace();
                                            }
                                            if (!mLoadingUpgradeDevice){
                                                return;
                                            }

                                            if(deviceErrorCode != 0  && !defualtPassword.equalsIgnoreCase("12345")){
                                                defualtPassword = "12345";
                                                try{
                                                    DeviceManager.getInstance().validatePwdByPPV(mUpgradeDeviceInfoEx, defualtPassword);
                                                    mUpgradeDeviceInfoEx.setPassword(defualtPassword);
                                                    DevPwdUtil.savePwd(UpgradeOneDeviceActivity.this, mUpgradeDeviceInfoEx.getDeviceID(), defualtPassword, mLocalInfo.getRealUserName(),
                                                            mUpgradeDeviceInfoEx.getSupportChangeSafePasswd());
                                                    deviceErrorCode =0;
                                                }catch (PPVClientException ppvE) {
                                                    ppvE.printStackTrace();
                                                }
                                                if (!mLoadingUpgradeDevice){
                                                    return;
                                                }
                                            }

                                            // If neither password validated, one more login
                                            // refreshes deviceErrorCode from any failure.
                                            if(deviceErrorCode != 0){
                                                try {
                                                    loginID = mUpgradeDeviceInfoEx.getLoginID(true);
                                                    LogUtil.debugLog(TAG, "get loginID:" + loginID);
                                                } catch (HCNetSDKException e) {
                                                    e.printStackTrace();
                                                    deviceErrorCode = e.getErrorCode();
                                                }
                                                LogUtil.debugLog(TAG, "loadingUpgradeDeviceList DeviceManager.getLoginID:" + loginID);
                                            }
                                        }
                                    }
                                }
                                if (!mLoadingUpgradeDevice){
                                    return;
                                }

                                // Maps a failed login to an error code. An offline device gets
                                // 400020, which hides retry. A failure with the two password codes
                                // gets 400021, which opens the password screen. Anything else gets
                                // 400010, which retry and the connectivity receiver turn into a
                                // reload.
                                if (loginID == -1) {
                                    if (!mUpgradeDeviceInfoEx.isOnline()) {
                                        mUpgradeDeviceInfoEx.setUpgradeErrorCode(400020);
                                    } else {
                                        if (deviceErrorCode == 330001 || deviceErrorCode == 330002) {
                                            mUpgradeDeviceInfoEx.setUpgradeErrorCode(400021);
                                        }else{
                                            mUpgradeDeviceInfoEx.setUpgradeErrorCode(400010);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // An empty message has arg1 0, so the handler goes on to the password check or
                    // rendering.
                    mHandler.sendEmptyMessage(UPGRADE_LOADING_INFO);
                }
            }
        };
        mLoadingThread.start();
    }

    /**
     * Acts only while a load thread exists. The thread is not interrupted: a sleep or network call
     * already in progress finishes, and the thread then stops at its next flag check.
     */
    private void abortLoadingUpgrade() {
        if (mLoadingThread != null) {
            LogUtil.infoLog(TAG, "abortLoadingUpgrade start");
            mLoadingUpgradeDevice = false;
            try {
                if (mWaitDlg != null && mWaitDlg.isShowing()) {
                    mWaitDlg.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
                mWaitDlg = null;
            }
            mLoadingThread = null;
            mHandler.removeMessages(0);
            LogUtil.infoLog(TAG, "abortLoadingUpgrade done");
        }
    }

    private void startUpdateUpgradeStatusTask(){
        stopUpdateUpgradeStatusTask();
        this.mTimer = new Timer();
        this.mTimerTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "startUpdateUpgradeStatusTask");
                if(getDeviceUpgradeStatus(false)){
                    sendMessage(UPGRADE_START_UPDATE_PROGRESS, 0);
                }else{
                    sendMessage(UPGRADE_STOP_UPDATE_PROGRESS, 0);
                }
            }
        };
        // Runs on the Timer's own thread, first after 10 seconds and then every 6 seconds, so
        // results go back through mHandler.
        this.mTimer.schedule(this.mTimerTask, 10000, 6000);
    }

    /**
     * Can be called repeatedly; null fields mean there is nothing to cancel.
     */
    private void stopUpdateUpgradeStatusTask(){
        if(this.mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }

        if(mTimerTask != null){
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private boolean startInputPwdListActivity(){
        // Returns true only in deviceInfo mode, before the password was updated, and when the last
        // error is 400021. Request code 1 matches onActivityResult.
        if(mDeviceInfo && !mUpdateDevicePassword){
            if(mUpgradeDeviceInfoEx.getUpgradeErrorCode() == 400021){
                Intent intent = new Intent(this, DeviceInputPwdListActivity.class);
                intent.putExtra("inputPwdSerials", mUpgradeDeviceInfoEx.getDeviceID());
                intent.putExtra("deviceInfo", true);
                startActivityForResult(intent, 1);
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code for request 1 reloads. mUpdateDevicePassword keeps another 400021 from
        // reopening the screen.
        switch (requestCode) {
            case 1:
                mUpdateDevicePassword = true;
                if(mNetType == -1){
                    openCertainPopupWindow(R.string.offline_warn_text, null);
                }else{
                    loadingUpgradeDevice();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Queries the device status from the server in init mode or when the status is in the polled
     * set. For V17 devices the upgrade status is then recomputed against mDeviceVersionInfo; other
     * devices also poll status 5 but skip that step. Returns true only if a query ran and the
     * device is online. For example, a V17 device at status 3 polled with init false is not
     * queried and returns false, so polling stops.
     */
    private boolean getDeviceUpgradeStatus(boolean init){
        boolean hasUpgradingDevice = true;
        int status = mUpgradeDeviceInfoEx.getUpgradeStatus();
        int count = 0;
        if(mUpgradeDeviceInfoEx.isSupportV17()){
            if(init || status == 0 || status == 1
                    || status == 6 || status == 4){
                try {
                    mVideoGoNetSDK.getDeviceStatus(mUpgradeDeviceInfoEx);
                } catch (VideoGoNetSDKException e) {
                    e.printStackTrace();
                }
                DeviceUpgradeManager.setDeviceUpgradeStatus(mUpgradeDeviceInfoEx, mDeviceVersionInfo, init);
                if(mUpgradeDeviceInfoEx.isOnline()){
                    count++;
                }
            }
        }else{
            if(init || status == 0 || status == 1
                    || status == 6 || status == 4
                    || status == 5){
                try {
                    mVideoGoNetSDK.getDeviceStatus(mUpgradeDeviceInfoEx);
                } catch (VideoGoNetSDKException e) {
                    e.printStackTrace();
                }

                if(mUpgradeDeviceInfoEx.isOnline()){
                    count++;
                }
            }
        }

        if(count ==0){
            hasUpgradingDevice = false;
        }

        return hasUpgradingDevice;
    }

    private void sendMessage(int what, int arg)
    {
        if (mHandler == null){
            return;
        }
        // Obtains a pooled message carrying arg1; usable from any thread, since delivery happens
        // on the main looper.
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg;
        mHandler.sendMessage(msg);
    }

}
