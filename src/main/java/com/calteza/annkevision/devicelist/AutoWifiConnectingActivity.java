/*
 * Adds one camera, identified by its serial number, in three visible steps: getting the device
 * onto the network, finding it through the cloud service, and binding it to the user's account. In
 * Wi-Fi mode, OneStepWifiConfigurationManager broadcasts the SSID and password while a
 * CountDownTimer polls ActivateManager for the device on the LAN. Wired mode skips the broadcast
 * and waits only on a shorter timer. A matching onDeviceFound moves the screen to the registering
 * step; a successful cloud search after the timer ends goes straight to binding. Network calls run
 * on plain threads and return through runOnUiThread or MessageHandler, and each failure stores
 * errorStep so the retry button can resume from that step. In Wi-Fi mode, timestamps, the BSSID
 * and error codes gathered along the way are reported to HikStat on success or failure.
 */
package com.calteza.annkevision.devicelist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.MainTabActivity;
import com.hikvision.wifi.configuration.BaseUtil;
import com.hikvision.wifi.configuration.OneStepWifiConfigurationManager;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.common.HikHandler;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.SearchDeviceInfo;
import com.videogo.eventbus.AddNewDevice;
import com.videogo.exception.ExtraException;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import de.greenrobot.event.EventBus;

/**
 * Implements OnClickListener for the retry and wired-confirm buttons, and OnDeviceFoundListener so
 * ActivateManager can report LAN discoveries while startSadp has this activity registered.
 */
public class AutoWifiConnectingActivity extends RootActivity implements View.OnClickListener,
        ActivateManager.OnDeviceFoundListener {
    private static final String TAG = "AutoWifiConnectingActivity";

    private TitleBar mTitleBar;
    
    /**
     * Created in initData, and again in startUdp when stopConfigOnThread has nulled it, so a Wi-Fi
     * retry gets a fresh instance.
     */
    private OneStepWifiConfigurationManager mOneStepWifiConfigurationManager;

    /**
     * Comes from BaseUtil.getMaskIpAddress and is handed to the configuration manager; the send
     * log reports it as the gateway the data goes to.
     */
    private String maskIpAddress;

    /**
     * 序列号
     */
    private String serialNo;
    /**
     * SADP查询间隔
     */
    private long SADP_DELAYTIME_INTERVAL = 2000;
    /**
     * 随机验证码
     */
    String mVerifyCode = "";
    /**
     * 配置的wifi密码
     */
    private String wifiPassword = "";
    /**
     * 配置的wifi 名
     */
    private String wifiSSID = "";
    
    /**
     * 需要添加的摄像机信息
     */
    private SearchDeviceInfo mSearchDevice = null;

    /**
     * What-values the bind thread posts to MessageHandler; a failure message carries the error
     * code in arg1 and the result description in obj.
     */
    private static final int MSG_ADD_CAMERA_SUCCESS = 10;

    private static final int MSG_ADD_CAMERA_FAIL = 12;

    /**
     * Request code for ActivateActivity, matched in onActivityResult.
     */
    private static final int REQUEST_ACTIVATE = 2;

    /**
     * The step that last failed, one of the ERROR_ values. It stays 0 until the first failure, and
     * retryOnclick does nothing for 0.
     */
    private int errorStep = 0;

    /**
     * These are also passed to showStatus, which matches none of its branches for them, so there
     * they only reset the rows.
     */
    private static final int ERROR_WIFI_CONNECT = 1000;
    private static final int ERROR_REGIST = 1001;
    private static final int ERROR_ADD_CAMERA = 1002;
    /**
     * Seconds each step's countdown label starts from. mTimerHandler lowers them once a second for
     * display only; the real limits are the 85000 or 25000 ms discovery window and the 55000 ms
     * search timeout.
     */
    private static final int MAX_TIME_STEP_ONE_WIFI = 90;
    private static final int MAX_TIME_STEP_ONE_LINE = 30;
    private static final int MAX_TIME_STEP_TWO_REGIST = 60;
    private static final int MAX_TIME_STEP_THREE_ADD = 30;
    /**
     * Attempts searchCameraBySN makes when given no timeout, 3 s apart, so the default two
     * attempts fail after one pause plus two request times.
     */
    private static int SEARCH_CAMERA_TIMES = 2;
    /**
     * Bind attempts made before failure is reported; a failed attempt is retried at once, with no
     * delay.
     */
    private static int ADD_CAMERA_TIMES = 3;
    /**
     * Values for changeStatuss and showStatus; each state after the first also starts that step's
     * work, not just its display.
     */
    private static final int STATUS_WIFI_CONNETCTING = 100;
    private static final int STATUS_REGISTING = 101;
    private static final int STATUS_ADDING_CAMERA = 102;
    private static final int STATUS_ADD_CAMERA_SUCCESS = 103;

    /**
     * Supplies the stored account password used as a fallback code, and receives the add-device
     * flag after a bind.
     */
    private LocalInfo mLocalInfo;

    /**
     * addCameraContainer holds the progress and result area. connectStateContainer is visible only
     * while a step is running, which onBackPressed uses to decide whether to ask before leaving.
     */
    private View addCameraContainer;
    private View lineConnectContainer;
    private ImageView imgAnimation;
    private View connectStateContainer;
    /**
     * One row per step; showStatus looks up each row's tip, successIcon and timer children.
     */
    private View llyStatus1;
    private View llyStatus2;
    private View llyStatus3;
    private View btnRetry;
    private View btnLineConnetOk;
    
    /**
     * The animation currently running on imgAnimation. Each step start replaces it, and
     * addCameraFailed stops it.
     */
    private AnimationDrawable animWaiting;

    /**
     * Created in initData before any bind thread can run; if it is still null, sendMessage logs
     * and drops the message.
     */
    private MessageHandler mMsgHandler;
    
    private DeviceInfoEx mDeviceInfoEx;

    /**
     * Android requires this lock for an app to receive multicast packets over Wi-Fi. startUdp
     * acquires it, and stopConfigOnThread releases it and sets it to null.
     */
    private WifiManager.MulticastLock lock;

    /**
     * The discovery window. stopSadp cancels it and sets it to null, so after a match or on
     * destroy its onFinish does not fall back to a cloud search.
     */
    private CountDownTimer mSadpOverDownTimer;
    
    private String deviceType;

    private boolean isNetworkConnecting;

    /**
     * When false, onCreate shows the wired-connection instructions instead of starting the
     * broadcast.
     */
    private boolean isSupportWifi;
    
    /**
     * Set only by lineConnectOkClick and never cleared here. Once the user confirms a wired
     * connection, every later retry, image, timer length and stats decision follows the wired
     * path.
     */
    private boolean isLineConnecting;
    
    private TextView tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_wifi_connecting);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //保持屏幕常亮

        // The order is required: lineConnectClick needs mTitleBar, changeStatuss needs the views
        // from findViews, and both depend on the flags and serial number read by initData.
        initTitleBar();
        initData();
        findViews();
        initUI();
        setListener();

        // Without Wi-Fi support, cabling instructions are shown first; timed discovery starts only
        // when the confirm button calls lineConnectOkClick.
        if (!isSupportWifi) {
            lineConnectClick();
        } else {
            wifiConnect();
        }
        LogUtil.debugLog("xxx", "ActivateManager.getInstance().startSadp()...");
        // Starts the shared SADP service in both modes. The activity's own startSadp only adds the
        // listener and polling timer on top of it.
        ActivateManager.getInstance().startSadp();
    }
    
    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.auto_wifi_title_add_device1);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initData() {
        // A missing string extra leaves its field null, and both boolean extras default to true
        // when absent.
        serialNo = getIntent().getStringExtra("SerialNo");
        mVerifyCode = getIntent().getStringExtra("very_code");
        wifiPassword = getIntent().getStringExtra("wifi_password");
        deviceType = getIntent().getStringExtra("device_type");
        wifiSSID = getIntent().getStringExtra("wifi_ssid");
        isNetworkConnecting = getIntent().getBooleanExtra("support_net_work", true);
        isSupportWifi = getIntent().getBooleanExtra("support_Wifi", true);
        // The verify code is masked in the log as asterisks, or left blank when empty.
        LogUtil.debugLog(TAG, "serialNo = " + serialNo + ",mVerifyCode = " + (TextUtils.isEmpty(mVerifyCode) ? "" : "******") + ",wifiSSID = "+wifiSSID + ",isSupportNetWork " + isNetworkConnecting + ",isSupportWifi " + isSupportWifi +",isFromDeviceSetting = " + "" + ",deviceType=" + deviceType);

        mMsgHandler = new MessageHandler(this);

        mLocalInfo = LocalInfo.getInstance();

        maskIpAddress = BaseUtil.getMaskIpAddress(this.getApplicationContext());
        mOneStepWifiConfigurationManager = new OneStepWifiConfigurationManager(AutoWifiConnectingActivity.this,
        		maskIpAddress);

        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The BSSID later keys the saved Wi-Fi password. "NULL" marks that no connection info was
        // available, and later checks also reject a null or empty BSSID, which getBSSID can
        // return.
        mac = wifiInfo == null ? "NULL" : wifiInfo.getBSSID();
        if (wifiInfo != null) {
            // Link speed in Mbps and RSSI in dBm, kept only for the stats record.
            speed = wifiInfo.getLinkSpeed();
            strength = wifiInfo.getRssi();
        }
    }

    public void findViews() {
        addCameraContainer = findViewById(R.id.addCameraContainer);
        lineConnectContainer = findViewById(R.id.lineConnectContainer);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        btnRetry = findViewById(R.id.btnRetry);
        btnLineConnetOk = findViewById(R.id.btnLineConnetOk);
        imgAnimation = (ImageView) findViewById(R.id.imgAnimation);

        connectStateContainer = findViewById(R.id.connectStateContainer);
        llyStatus1 = findViewById(R.id.llyStatus1);
        llyStatus2 = findViewById(R.id.llyStatus2);
        llyStatus3 = findViewById(R.id.llyStatus3);
    }

    private void setListener() {
    	btnLineConnetOk.setOnClickListener(this);
        btnRetry.setOnClickListener(this); 
        
    }

    private void initUI() {
    }

    /**
     * changeStatuss runs first so recordConfigStartTime and t1 are reset before the broadcast
     * thread logs against them and before the discovery window opens.
     */
    private void wifiConnect() {
        changeStatuss(STATUS_WIFI_CONNETCTING);
        startUdp();
        startSadp();
    }

    /**
     * Shows the wired-connection panel in place of the progress rows; nothing starts until the
     * confirm button calls lineConnectOkClick.
     */
    private void lineConnectClick(){
        connectStateContainer.setVisibility(View.GONE);
        lineConnectContainer.setVisibility(View.VISIBLE);
        mTitleBar.setTitle(R.string.auto_wifi_cer_config_title3);
        addCameraContainer.setVisibility(View.GONE);
    }
    
    /**
     * Every call first hides the status text and retry button and clears the text. It then either
     * starts step one itself or hands off to the method that runs the requested step; an unknown
     * value gets only the reset.
     */
    private void changeStatuss(int Status) {
    	tvStatus.setVisibility(View.GONE);
        btnRetry.setVisibility(View.GONE);
        tvStatus.setText("");
        switch (Status) {
        case STATUS_WIFI_CONNETCTING:
            HikStat.onEvent(this, HikAction.ACTION_Wifi_Retry_none);
            imgAnimation.setVisibility(View.VISIBLE);
            tvStatus.setText(R.string.auto_wifi_connecting_msg1);
            // The same step uses a cable image in wired mode and a Wi-Fi image otherwise.
            if (isLineConnecting) {
            	 imgAnimation.setImageResource(R.drawable.connect_net_by_line_bg);
			}else {
            imgAnimation.setImageResource(R.drawable.connect_wifi_bg);
			}
            // The drawable set just above must be an AnimationDrawable, or this cast throws.
            animWaiting = (AnimationDrawable) imgAnimation.getDrawable();
            animWaiting.start();
            lineConnectContainer.setVisibility(View.GONE);
            showStatus(STATUS_WIFI_CONNETCTING);
            // Starting step one resets the whole stats record: the start time and t1 become now,
            // later timestamps go to 0, the search code to 0 and the bind code to -1, so a retry
            // reports only the new attempt.
            recordConfigStartTime = System.currentTimeMillis();
            t1 = System.currentTimeMillis();
            t2 = 0;
            t3 = 0;
            t4 = 0;
            t5 = 0;
            searchErrorCode = 0;
            addCameraError = -1;
        	break;
		case STATUS_REGISTING:
	        connectWifiSuccess();
			break;
		case STATUS_ADDING_CAMERA:
	        registerSuccess();
			break;
		case STATUS_ADD_CAMERA_SUCCESS:
	        addCameraSuccess();
			break;
		default:
			break;
		}
    }

    /**
     * Step two polls the cloud by serial for up to 55 s, about every 3 s. Success moves to step
     * three; running out of time fails step two with the last search code and description.
     */
    private void connectWifiSuccess(){
        HikStat.onEvent(this, HikAction.ACTION_Wifi_Retry_wifi);
    	
        searchCameraBySN(new Runnable() {
            @Override
            public void run() {
                // Only a real BSSID is used as the key, so the password is never stored under the
                // placeholder or an empty key.
                if (!isLineConnecting && !TextUtils.isEmpty(mac) && !"NULL".equals(mac)) {
                    LocalInfo.getInstance().setWifiPassword(mac, wifiPassword);
                }
                t4 = System.currentTimeMillis();
            	changeStatuss(STATUS_ADDING_CAMERA);
                LogUtil.debugLog(TAG,"超时从服务器获取设备信息成功");
            }
        }, new Runnable() {
            @Override
            public void run() {
                t4 = System.currentTimeMillis();
                LogUtil.debugLog(TAG,"超时从服务器获取设备信息失败");
                addCameraFailed(ERROR_REGIST, searchErrorCode, mSearchResultDes);
            }
        }, 55000);
        // These lines run on the main thread right after the search thread starts, so the step-two
        // display appears at once; the callbacks arrive later through runOnUiThread.
        imgAnimation.setImageResource(R.drawable.register_server_bg);
        animWaiting = (AnimationDrawable) imgAnimation.getDrawable();
        animWaiting.start();
        lineConnectContainer.setVisibility(View.GONE);
        showStatus(STATUS_REGISTING);
    }

    /**
     * Step three. If an earlier search already set mSearchDevice, binding starts at once.
     * Otherwise two quick searches run first, and their failure fails step three with the search
     * code.
     */
    private void registerSuccess(){
        HikStat.onEvent(this, HikAction.ACTION_Wifi_Retry_line);
        // Clears the previous bind code so the stats record reflects only this attempt.
        addCameraError = -1;
        imgAnimation.setImageResource(R.drawable.auto_wifi_link_account_bg);
        animWaiting = (AnimationDrawable) imgAnimation.getDrawable();
        animWaiting.start();
        btnRetry.setVisibility(View.GONE);
        lineConnectContainer.setVisibility(View.GONE);
        showStatus(STATUS_ADDING_CAMERA);
        if (mSearchDevice == null) {
            searchCameraBySN(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debugLog(TAG, "服务器获取设备信息成功");
                    t4 = System.currentTimeMillis();
                    addQueryCamera();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    t4 = System.currentTimeMillis();
                    LogUtil.debugLog(TAG, "服务器获取设备信息失败");
                    addCameraFailed(ERROR_ADD_CAMERA, searchErrorCode, null);
                }
            });
        } else {
            addQueryCamera();
        }
    }

    /**
     * Chooses the code used for binding. A missing device, or one with no free channel, fails step
     * three with 101026, which setStatusUI shows as already added. A release version without
     * DEFAULT needs the device's own verify code, taken from the intent or asked for. Otherwise
     * the stored account password is used when mVerifyCode is null, and the user is asked when no
     * password is stored.
     */
    public void addQueryCamera() {

        if (null == mSearchDevice || mSearchDevice.getAvailableChannelCount() <= 0) {
            LogUtil.debugLog(TAG, "该设备已被添加");
            addCameraFailed(ERROR_ADD_CAMERA,101026,null);
            return;
        }

        LogUtil.debugLog(TAG, "添加摄像头： mVerifyCode = " + (TextUtils.isEmpty(mVerifyCode) ? "" : "******"));

        // mSearchDevice can come from a failed search's exception, so its version may be null; a
        // null version takes the password branch.
        if (null != mSearchDevice.getReleaseVersion()
                && !mSearchDevice.getReleaseVersion().contains("DEFAULT")) {
            if (!TextUtils.isEmpty(mVerifyCode)) {
                addQueryCameraAddVerifyCode();
            } else {
                LogUtil.debugLog(TAG, "添加摄像头： showInputCameraVerifyCodeDlg mVerifyCode = " + mVerifyCode);
                showInputCameraVerifyCodeDlg();
            }
        } else {
            String password = mLocalInfo.getPassword();
            if (null != password) {
                if (mVerifyCode == null) {
                    mVerifyCode = password;
                }
                addQueryCameraAddVerifyCode();
            } else {
                showInputCameraPswDlg();
            }
        }
    }
    /**
     * 输入手机用户密码dialog
     */
    private void showInputCameraPswDlg() {
        View localView = LayoutInflater.from(this).inflate(R.layout.password_error_layout, null);

        final EditText newPassword = (EditText) localView.findViewById(R.id.new_password);
        // At most 16 characters can be typed.
        newPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });

        TextView message1 = (TextView) localView.findViewById(R.id.message1);
        message1.setText(getString(R.string.realplay_password_error_message1));

        // Cleared while the dialog is open, so only a value the user confirms is used.
        mVerifyCode = null;

        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
        localBuilder.setTitle(R.string.serial_add_password_error_title);
        localBuilder.setView(localView);

        // The positive slot carries the cancel label and closes the screen; the negative slot
        // carries the confirm label and binds.
        localBuilder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(newPassword.getWindowToken(), 0);
            }
        });
        localBuilder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String password = newPassword.getText().toString();
                // An empty entry makes pswLegality reopen this dialog instead of binding.
                if (pswLegality(password)) {
                    mVerifyCode = newPassword.getText().toString();
                    addQueryCameraAddVerifyCode();
                }
            }
        });
        // Showing a dialog for an activity that is finishing can fail for lack of a valid window,
        // so the dialog is shown only when the activity is not finishing.
        if (!this.isFinishing()) {
            Dialog dialog = localBuilder.create();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.show();
        }
    }

    /**
     * Returns false for an empty string and, as a side effect, shows the password dialog again;
     * any other string returns true.
     */
    private boolean pswLegality(String pswString) {
        boolean ret = true;

        if (pswString.equalsIgnoreCase("")) {
            showInputCameraPswDlg();
            ret = false;
        }

        return ret;
    }

    /**
     * 输入设备验证码dialog
     */
    private void showInputCameraVerifyCodeDlg() {
        // Cleared before asking, so cancelling leaves no code behind and only a confirmed entry is
        // used.
        mVerifyCode = null;

        View localView = LayoutInflater.from(this).inflate(R.layout.verifycode_layout, null);
        final EditText newPassword = (EditText) localView.findViewById(R.id.new_password);
        newPassword.setFocusable(true);
        TextView message = (TextView) localView.findViewById(R.id.message1);
        message.setText(R.string.realplay_verifycode_error_message0);

        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
        localBuilder.setTitle(R.string.camera_detail_verifycode_error_title);
        localBuilder.setView(localView);

        localBuilder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(newPassword.getWindowToken(), 0);
            }
        });
        localBuilder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mVerifyCode = newPassword.getText().toString();
                // On empty input, verifyLegality reopens the dialog, and the code is set back to
                // null so an empty string is never sent.
                if (verifyLegality(mVerifyCode)) {
                    addQueryCameraAddVerifyCode();
                } else {
                    mVerifyCode = null;
                }

            }
        });
        if (!this.isFinishing()) {
            Dialog dialog = localBuilder.create();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.show();
        }
    }

    /**
     * Returns false for an empty string and shows the verify-code dialog again; any other value
     * returns true.
     */
    private boolean verifyLegality(String verifyCodeString) {
        boolean ret = true;

        if (verifyCodeString.equalsIgnoreCase("")) {
            showInputCameraVerifyCodeDlg();
            ret = false;
        }

        return ret;
    }

    /**
     * Binds the device on a worker thread. Results come back through mMsgHandler so UI changes run
     * on the main thread. With no network it shows a toast and the bind failure state with retry.
     */
    private void addQueryCameraAddVerifyCode() {

        // This check runs on the calling thread before any worker starts. 99991 is the same code
        // handleAddCameraFail treats as a network error.
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            showToast(R.string.add_camera_fail_network_exception);
            addCameraFailed(ERROR_ADD_CAMERA, 99991, null);
            return;
        }

        new Thread() {
            @Override
            public void run() {
                int errorCode = -1;
                // The loop counter is set to -1 on success to leave the loop and lowered on each
                // failure. With ADD_CAMERA_TIMES at 3, the failure message is sent once, after the
                // third failure.
                int i = ADD_CAMERA_TIMES;
                while (i > 0) {
                    errorCode = 0;
                    try {
                        // 添加设备
                        mDeviceInfoEx = CameraMgtCtrl.addCamera(mSearchDevice.getSubSerial(), mVerifyCode);

                        // The code is attached to the returned device and saved with the account
                        // name only when it is non-empty.
                        if ((!TextUtils.isEmpty(mVerifyCode))
                                && mLocalInfo != null
                                && mDeviceInfoEx != null) {
                            mDeviceInfoEx.setPassword(mVerifyCode);
                            DevPwdUtil.saveVerifyCodePwd(AutoWifiConnectingActivity.this, mDeviceInfoEx.getDeviceID(), mVerifyCode, mLocalInfo.getRealUserName());
                        }

                        if (mLocalInfo != null) {
                            mLocalInfo.setAddDeviceFlag(true);
                        }
                        sendMessage(MSG_ADD_CAMERA_SUCCESS);
                        // Forces the loop to end after the success message is sent.
                        i = -1;
                    } catch (VideoGoNetSDKException e) {
                        i--;
                        errorCode = e.getErrorCode();
                        if (i <= 0) {
                            sendMessage(MSG_ADD_CAMERA_FAIL, e.getErrorCode(), e.getResultDes());
                        }
                        LogUtil.errorLog(TAG, "add camera:" + mSearchDevice.getSubSerial() + " failed errorCode = "
                                + e.getErrorCode());
                    } catch (ExtraException e1) {
                        i--;
                        errorCode = e1.getErrorCode();
                        if (i <= 0) {
                            sendMessage(MSG_ADD_CAMERA_FAIL, e1.getErrorCode(), e1.getResultDes());
                        }
                        LogUtil.errorLog(TAG, "add camera:" + mSearchDevice.getSubSerial() + " fail errorCode = "
                                + e1.getErrorCode());
                    }
                    // One stats event per attempt, with 0 on success or the exception's code on
                    // failure, so three failed attempts give three events.
                    HikStat.onCoreEvent(6003, 1,
                            System.currentTimeMillis(), errorCode);
                }
            };
        }.start();

    }

    /**
     * Runs on the main thread from MessageHandler. t5 is set before the stats record so r4 and e
     * report success. The new device is then posted on EventBus, the success screen opens, and
     * this screen finishes.
     */
    private void addCameraSuccess() {
        t5 = System.currentTimeMillis();
        HikStat.onEvent(this, HikAction.ACTION_Wifi_Retry_plat);
        recordConfigTimeAndError();
        EventBus.getDefault().post(new AddNewDevice(mDeviceInfoEx));
        Intent intent = new Intent(this,AutoWifiSuccessActivity.class);
        startActivity(intent);
        finish();

        // These calls still run, because finish only asks the activity to close; removing message
        // 0 stops every countdown chain.
        showStatus(STATUS_ADD_CAMERA_SUCCESS);
        if (mTimerHandler != null) {
            mTimerHandler.removeMessages(0);
        }
    }
    /**
     * Shared failure screen for all three steps. It stops the running animation, which a step
     * start must already have set, and stores the step for retryOnclick and the code for the stats
     * record. It hides the running-step container so back no longer asks for confirmation, cancels
     * countdown ticks, then sets the image, text and retry button for the failed step.
     */
    private void addCameraFailed(int errorStep, int errCode, String resultDes) {
        animWaiting.stop();
        this.errorStep = errorStep;
        addCameraError = errCode;
        tvStatus.setVisibility(View.VISIBLE);
        addCameraContainer.setVisibility(View.VISIBLE);
        connectStateContainer.setVisibility(View.GONE);
        if (mTimerHandler != null) {
            mTimerHandler.removeMessages(0);
        }
        switch (errorStep) {
            case ERROR_WIFI_CONNECT:
            	// An ERROR_ value matches no showStatus branch, so this only resets the three rows
            	// to grey with no icons or timers.
            	showStatus(ERROR_WIFI_CONNECT);
                btnRetry.setVisibility(View.VISIBLE);
                imgAnimation.setImageResource(R.drawable.connect_wifi_faild);
                if (isLineConnecting) {
                    imgAnimation.setImageResource(R.drawable.connect_net_faild);
                    tvStatus.setText(R.string.add_device_connecting_net_failed);
                }else {
                    imgAnimation.setImageResource(R.drawable.connect_wifi_faild);
                    tvStatus.setText(R.string.add_device_connecting_wifi_failed);
                }
                recordConfigTimeAndError();
                break;

        	case ERROR_REGIST:
        		showStatus(ERROR_REGIST);
                btnRetry.setVisibility(View.VISIBLE);
                imgAnimation.setImageResource(R.drawable.connect_hik_faild);
                tvStatus.setText(R.string.add_device_registering_to_server_failed);
        		recordConfigTimeAndError();
        	break;
        	case ERROR_ADD_CAMERA:
        		showStatus(ERROR_ADD_CAMERA);
                btnRetry.setVisibility(View.VISIBLE);
                imgAnimation.setImageResource(R.drawable.connect_account_faild);
                tvStatus.setText(R.string.add_device_bind_to_your_account_failed);
        		recordConfigTimeAndError();
        	break;
        }
    }

    /**
     * Redraws the three step rows. First, all rows turn grey with icons and timers hidden. For a
     * running state, the current row is then enlarged in black with its timer, earlier rows are
     * ticked, and a countdown tick is scheduled one second out. Only the three running states make
     * connectStateContainer visible.
     */
    private void showStatus(int state){
    	addCameraContainer.setVisibility(View.VISIBLE);
    	connectStateContainer.setVisibility(View.GONE);
        TextView tip1   = (TextView)llyStatus1.findViewById(R.id.tip);
        View successIcon1 = llyStatus1.findViewById(R.id.successIcon);
        TextView timer1 = (TextView)llyStatus1.findViewById(R.id.timer);
        TextView tip2   = (TextView)llyStatus2.findViewById(R.id.tip);
        View successIcon2 = llyStatus2.findViewById(R.id.successIcon);
        TextView timer2 = (TextView)llyStatus2.findViewById(R.id.timer);
        TextView tip3   = (TextView)llyStatus3.findViewById(R.id.tip);
        View successIcon3 = llyStatus3.findViewById(R.id.successIcon);
        TextView timer3 = (TextView)llyStatus3.findViewById(R.id.timer);

        llyStatus1.setVisibility(View.VISIBLE);
        llyStatus2.setVisibility(View.VISIBLE);
        llyStatus3.setVisibility(View.VISIBLE);
        successIcon1.setVisibility(View.INVISIBLE);
        successIcon2.setVisibility(View.INVISIBLE);
        successIcon3.setVisibility(View.INVISIBLE);
        timer1.setVisibility(View.INVISIBLE);
        timer2.setVisibility(View.INVISIBLE);
        timer3.setVisibility(View.INVISIBLE);

        if (isLineConnecting) {
            tip1.setText(R.string.add_device_connecting_net);
        }else {
            tip1.setText(R.string.add_device_connecting_net);
        }
        tip2.setText(R.string.add_device_registering_to_server);
        tip3.setText(R.string.add_device_bind_to_your_account);

        tip1.setTextSize(Utils.px2dip(this, getResources().getDimension(R.dimen.botton_text_size)));
        tip2.setTextSize(Utils.px2dip(this, getResources().getDimension(R.dimen.botton_text_size)));
        tip3.setTextSize(Utils.px2dip(this, getResources().getDimension(R.dimen.botton_text_size)));
        tip1.setTextColor(getResources().getColor(R.color.upgrade_gray));
        tip2.setTextColor(getResources().getColor(R.color.upgrade_gray));
        tip3.setTextColor(getResources().getColor(R.color.upgrade_gray));
        tip3.setVisibility(View.VISIBLE);

        // In step one, all three labels are reset to their starting seconds, and step one's label
        // starts at 30 when wired or 90 over Wi-Fi.
        if(STATUS_WIFI_CONNETCTING == state){
        	connectStateContainer.setVisibility(View.VISIBLE);
        	tip1.setTextSize(Utils.px2dip(this, getResources().getDimension(R.dimen.tab_text_size)));
            tip1.setTextColor(getResources().getColor(R.color.black));
            timer1.setVisibility(View.VISIBLE);
            if (isLineConnecting) {
                timer1.setText(MAX_TIME_STEP_ONE_LINE + "");
            }else {
            timer1.setText(MAX_TIME_STEP_ONE_WIFI + "");
            }
            timer2.setText(MAX_TIME_STEP_TWO_REGIST + "");
            timer3.setText(MAX_TIME_STEP_THREE_ADD+ "");
            // Each running state starts a new tick chain for its own label. What-value 0 is the
            // only type mTimerHandler handles, so removeMessages(0) stops every chain.
            Message msg = mTimerHandler.obtainMessage();
            msg.what = 0;
            msg.obj = timer1;
            mTimerHandler.sendMessageDelayed(msg, 1000);
        }else if(STATUS_REGISTING == state){
        	connectStateContainer.setVisibility(View.VISIBLE);
            timer2.setText(MAX_TIME_STEP_TWO_REGIST + "");
            timer3.setText(MAX_TIME_STEP_THREE_ADD+ "");
            successIcon1.setVisibility(View.VISIBLE);
            tip2.setTextSize(Utils.px2dip(this, getResources().getDimension(R.dimen.tab_text_size)));
            tip2.setTextColor(getResources().getColor(R.color.black));
            timer2.setVisibility(View.VISIBLE);
            Message msg = mTimerHandler.obtainMessage();
            msg.what = 0;
            msg.obj = timer2;
            mTimerHandler.sendMessageDelayed(msg, 1000);
        }else if(STATUS_ADDING_CAMERA == state){
        	connectStateContainer.setVisibility(View.VISIBLE);
            timer3.setText(MAX_TIME_STEP_THREE_ADD+ "");
            successIcon1.setVisibility(View.VISIBLE);
            successIcon2.setVisibility(View.VISIBLE);
            successIcon3.setVisibility(View.INVISIBLE);
            tip3.setTextSize(Utils.px2dip(this, getResources().getDimension(R.dimen.tab_text_size)));
            tip3.setTextColor(getResources().getColor(R.color.black));
            timer3.setVisibility(View.VISIBLE);
            Message msg = mTimerHandler.obtainMessage();
            msg.what = 0;
            msg.obj = timer3;
            mTimerHandler.sendMessageDelayed(msg, 1000);
        }
    }
    
    /**
     * Counts a label down by reading its own text, so the label holds the state: "3" becomes 2, 1,
     * then 0 one second apart, and the tick that would give -1 ends the chain without changing the
     * text. The text must parse as an integer. Ticks are dropped once the activity is finishing.
     */
    private  Handler mTimerHandler = new HikHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
				return;
			}
            switch (msg.what) {
            case 0:
                TextView timer = (TextView) msg.obj;
                int time = Integer.parseInt(timer.getText().toString());
                time--;
                if (time >= 0 ) {
                    timer.setText(time + "");
                    Message msg1 = obtainMessage();
                    msg1.what = 0;
                    msg1.obj = timer;
                    sendMessageDelayed(msg1, 1000);
                }
                break;

            default:
                break;
            }
        }
    };
    
    /**
     * Without a timeout, SEARCH_CAMERA_TIMES attempts are made.
     */
    private void searchCameraBySN(Runnable success, Runnable failed) {
        searchCameraBySN(success, failed, 0);
    }

    /**
     * Code of the last failed search. It is 0 after a success or after a failure that carried no
     * SDK code, and the UI callbacks read it after the search thread posts.
     */
    private int searchErrorCode = -1;

    /**
     * Runs search on a new thread and posts at most one of the two callbacks to the main thread.
     * Neither is posted if the activity is found finishing at one of the checks.
     */
    private void searchCameraBySN(final Runnable success, final Runnable failed, final long timeout) {

        new Thread() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                LogUtil.debugLog(TAG, "正在从服务器获取设备信息 serialNo = " + serialNo + "," + "Thread.currentThread():" + Thread.currentThread());
                // With a timeout, a failed search is followed by an elapsed-time check, then a 3 s
                // sleep. If requests returned instantly and the timeout were 55000, attempts would
                // fall at 0, 3 … 57 s, and the 20th, at 57 s, would report failure.
                if (timeout > 0) {
                    while (true) {
                        if (search()) {
                            LogUtil.debugLog(TAG, "searchCameraBySN Thread = " + Thread.currentThread());
                            if (isFinishing()) {
                                return;
                            } else {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        LogUtil.debugLog(TAG, "searchCameraBySN run = " + Thread.currentThread());
                                        success.run();
                                    }
                                });
                            }
                            return;
                        }
                        if ((System.currentTimeMillis() - startTime) > timeout) {
                        	if (!isFinishing()) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        LogUtil.debugLog(TAG, "searchCameraBySN run = " + Thread.currentThread());
                                        failed.run();
                                    }
                                });
                            }
                        	return;	
                        }
                        try {
                            sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (isFinishing()) {
                            return;
                        }
                    }
                }

                
                // With a timeout of 0 or less, searches run SEARCH_CAMERA_TIMES times, 3 s apart,
                // and the failure callback follows the last failed attempt.
                for (int i = 0; i < SEARCH_CAMERA_TIMES; i++) {
                    boolean ret = false;
                    ret = search();
                    if (ret) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                success.run();
                            }
                        });
                        return;
                    }

                    if (i >= SEARCH_CAMERA_TIMES - 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                failed.run();
                            }
                        });
                        return;
                    }

                    if (isFinishing()) {
                        return;
                    }
                    
                    if( i < SEARCH_CAMERA_TIMES-1){
                        try {
                            sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (isFinishing()) {
                        return;
                    }
                }
            }

            // One cloud lookup by serial. It resets searchErrorCode and stores the result in the
            // shared mSearchDevice. On an SDK exception it also keeps the description and replaces
            // mSearchDevice with the exception's attached object, so a failed search can still
            // leave device info behind. Any other exception fails with code 0.
            private boolean search() {
                searchErrorCode = 0;
                boolean ret = true;
                long starttime = System.currentTimeMillis();
                try {
                    mSearchDevice = CameraMgtCtrl.searchBySerial(serialNo);
                    LogUtil.debugLog(TAG, "取得设备信息成功的时间  = "+(System.currentTimeMillis() - starttime)+"ms,次数 = ");
                } catch (ExtraException e) {
                    ret = false;
                    searchErrorCode = e.getErrorCode();
                    e.printStackTrace();
                } catch (VideoGoNetSDKException e) {
                    ret = false;
                    mSearchResultDes = e.getResultDes();
                    mSearchDevice = (SearchDeviceInfo) e.getObject();
                    searchErrorCode = e.getErrorCode();
                    e.printStackTrace();
                } catch (Exception e) {
                    ret = false;
                    e.printStackTrace();
                }
                if (!ret) {
                    LogUtil.errorLog(TAG,
                            "searchCameraBySN-> query camera fail by series no:" + serialNo + ",errorcode =" + searchErrorCode);
                    LogUtil.debugLog(TAG, "取得设备信息失败 costtime  = "+(System.currentTimeMillis() - starttime)+"ms,次数 = ");
                }
                return ret;
            }
        }.start();
    }

    /**
     * Description from the last SDK search failure; a later success does not clear it.
     */
    private String mSearchResultDes = null;

    /**
     * Maps a code to the status text. For example, 102003 shows the not-online reason, and 101026
     * or 102002 shows the already-added reason. Any other positive code shows the generic failure
     * with the number in brackets, and zero or negative shows the plain failure text.
     */
    private void setStatusUI(int searchErrorCode, String resultDes) {
        String tip = "";
        if (searchErrorCode == 102004) {
            tip = getString(R.string.auto_wifi_add_device_failed) + "(" + getString(R.string.device_error) + ")";
            tvStatus.setText(tip);
        } else if (searchErrorCode == 101026 || searchErrorCode == 102002) {
            tip = getString(R.string.auto_wifi_add_device_failed2) + "(" + getString(R.string.auto_wifi_device_added_already) + ")";
            tvStatus.setText(tip);
        } else if (searchErrorCode == 99991) {
            tip = getString(R.string.auto_wifi_add_device_failed2) + "(" + getString(R.string.network_exception) + ")";
            tvStatus.setText(tip);
        } else if (searchErrorCode == 102003) {
            tip = getString(R.string.auto_wifi_add_device_failed2) + "(" + getString(R.string.camera_not_online) + ")";
            tvStatus.setText(tip);
        } else if (searchErrorCode == 105002) {
            tip = getString(R.string.auto_wifi_add_device_failed2) + "(" + getString(R.string.verify_code_error) + ")";
            tvStatus.setText(tip);
        } else if (searchErrorCode == 105003){
            tip = getString(R.string.auto_wifi_add_device_failed2) + "(" + getString(R.string.cross_regional_platform_error) + ")";
            tvStatus.setText(tip);
        }else if (searchErrorCode > 0) {
            tip = getString(R.string.auto_wifi_add_device_failed) + "(" + searchErrorCode + ")";
            tvStatus.setText(tip);
        } else {
        	tvStatus.setText(R.string.auto_wifi_add_device_failed);
        }
    }

    /**
     * Takes the multicast lock, then, on a worker thread, sends the SSID and password through
     * startConfig. The manager is recreated first if stopConfigOnThread has cleared it. The return
     * code is only logged: 2 when sending starts, 3 on a parameter error, 1 when a send is already
     * in progress.
     */
    private void startUdp() {
        WifiManager manager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        lock = manager.createMulticastLock("videogo_multicate_lock");
        // With reference counting, each acquire here is matched by the single release in
        // stopConfigOnThread.
        lock.setReferenceCounted(true);
        lock.acquire();
        
        new Thread(new Runnable() {
            @Override
            public void run() {
            	System.out.println("searchCameraBySN(3)当前线程是否在主线程 = " + (Thread.currentThread() == Looper.getMainLooper().getThread()));
            	if (mOneStepWifiConfigurationManager == null) {
            		maskIpAddress = BaseUtil.getMaskIpAddress(getApplicationContext());
            		mOneStepWifiConfigurationManager = new OneStepWifiConfigurationManager(AutoWifiConnectingActivity.this, 
            				maskIpAddress);
            	}
            	int errorCode = mOneStepWifiConfigurationManager.startConfig(wifiSSID, 
            			wifiPassword, 5, 200, 0, 10, 20, 10, 20, 200, 1000, 200, 1000); 
            	if (errorCode == 2) {
            		LogUtil.debugLog(TAG, "开始向网关地址: " + maskIpAddress + "发送数据.");
            		LogUtil.debugLog(TAG, "T1  = " + System.currentTimeMillis() + ",开始配置到开始发送udp耗费时间 ："+(System.currentTimeMillis() - recordConfigStartTime)+"ms");
            	} else if (errorCode == 3) {
            		LogUtil.debugLog(TAG, "调用发送接口: 参数异常");
            	} else if (errorCode == 1) {
            		LogUtil.debugLog(TAG, "正在发送，请稍候...");
            	}
            }
        }).start();
    }
    
    /**
     * Synchronized because the timer's onFinish, onDeviceFound and onDestroy all reach it. After
     * the first call, both fields are null and later calls only log.
     */
    private synchronized void stopConfigOnThread() {
    	if (lock != null) {
            lock.release();
            lock = null;
        }
    	LogUtil.debugLog(TAG, "stopConfigOnThread .cost time start = " + Thread.currentThread());
        final long t = System.currentTimeMillis();
        if (mOneStepWifiConfigurationManager != null) {
        	mOneStepWifiConfigurationManager.stopConfig();
        	mOneStepWifiConfigurationManager = null;
        }
        long ct = System.currentTimeMillis() - t;
        LogUtil.debugLog(TAG, "stopConfigOnThread .cost end = "+Thread.currentThread()+"," + ct + "ms");
    }

    /**
     * Registers this activity for discoveries and opens the discovery window: 85 s over Wi-Fi or
     * 25 s wired, calling inquiry about every 2 s. With 85000 and 2000, that is about 42
     * inquiries.
     */
    private void startSadp() {
        ActivateManager.getInstance().setOnDeviceFoundListener(this);
        long time = 85000;
        if (isLineConnecting) {
			time = 25000;
		}
        mSadpOverDownTimer = new CountDownTimer(time, SADP_DELAYTIME_INTERVAL) {

            @Override
            public void onTick(long millisUntilFinished) {
                LogUtil.debugLog("xxx", "onTick inquiry().....millisUntilFinished=" + millisUntilFinished);
                ActivateManager.getInstance().inquiry();
            }

            @Override
            public void onFinish() {
                LogUtil.debugLog("xxx", "onFinish inquiry().....");
                // The window ran out with no matching discovery, so broadcasting and discovery
                // stop and two cloud searches decide the result. A device the cloud already knows
                // skips the registering step and goes straight to binding; otherwise step one
                // fails.
                ActivateManager.getInstance().setOnDeviceFoundListener(null);

                stopConfigOnThread();

                stopSadp();

                if (!isFinishing()) {
                	
                	searchCameraBySN(new Runnable() {
                		
                		@Override
                		public void run() {
                			LogUtil.debugLog(TAG, "searchCameraBySN .cost end = "+Thread.currentThread());
                			System.out.println("searchCameraBySN()当前线程是否在主线程 = " + (Thread.currentThread() == Looper.getMainLooper().getThread()));
                			if (!isLineConnecting && !TextUtils.isEmpty(mac) && !"NULL".equals(mac)) {
                                LocalInfo.getInstance().setWifiPassword(mac,
                                        wifiPassword);
                            }
                			t4 = System.currentTimeMillis();
                			changeStatuss(STATUS_ADDING_CAMERA);
                			LogUtil.debugLog(TAG,"超时从服务器获取设备信息成功");
                		}
                	}, new Runnable() {

                		@Override
                		public void run() {
                			LogUtil.debugLog(TAG, "searchCameraBySN .cost end = "+Thread.currentThread());
                			t4 = System.currentTimeMillis();
                			LogUtil.debugLog(TAG,"超时从服务器获取设备信息失败");
                			System.out.println("searchCameraBySN(2)当前线程是否在主线程 = " + (Thread.currentThread() == Looper.getMainLooper().getThread()));
                			addCameraFailed(ERROR_WIFI_CONNECT, searchErrorCode,mSearchResultDes);
                		}
                	});
                }
            }
        };
        mSadpOverDownTimer.start();
    }
    
    private void stopSadp() {
        if (mSadpOverDownTimer != null) {
            mSadpOverDownTimer.cancel();
            mSadpOverDownTimer = null;
        }
        ActivateManager.getInstance().setOnDeviceFoundListener(null);
    }

    @Override
    public void onDeviceFound(final String deviceSerialNo, final boolean isActivated) {
        LogUtil.debugLog("xxx", "deviceSerialNo = " + deviceSerialNo + "," + isActivated);
        if (deviceSerialNo.contains(serialNo)) {
            stopConfigOnThread();
            stopSadp();
            runOnUiThread(new Runnable() {
               
                @Override
                public void run() {
                	if (isActivated) {
                        changeStatuss(STATUS_REGISTING);
                    }else {
                        ActivateActivity.launchForResult(AutoWifiConnectingActivity.this,deviceSerialNo, REQUEST_ACTIVATE);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.btnRetry:
            // Retry resumes from whichever step last failed.
            HikStat.onEvent(this, HikAction.ACTION_adddevice_wifi_again);
            retryOnclick();
            break;
        case R.id.btnLineConnetOk:
            lineConnectOkClick();
            break;
       
        case R.id.btnLineConnet:
        	HikStat.onEvent(this, HikAction.ACTION_adddevice_wifi_wired);
            lineConnectClick();
            break;
        default:
            break;
        }

    }
    
    /**
     * Switches to wired mode for the rest of this screen's life and starts step one with the cable
     * image and a 30 s label, then a 25 s discovery window. No Wi-Fi broadcast is sent in this
     * mode.
     */
    private void lineConnectOkClick() {
    	isLineConnecting = true;
        btnRetry.setVisibility(View.GONE);
    	changeStatuss(STATUS_WIFI_CONNETCTING);
    	mTitleBar.setTitle(R.string.auto_wifi_title_add_device1);
    	startSadp();

    }
    /**
     * Wi-Fi mode only. It sends a start event stamped with recordConfigStartTime, then a result
     * event whose e is 0 when t5 is set and -1 otherwise. The result event carries a
     * pipe-separated record of SSID, BSSID, speed, RSSI, the five timestamps, result codes and
     * serial.
     */
    private void recordConfigTimeAndError(){
    	if (!isLineConnecting) {
    		HikStat.onCoreEvent(6010, 0,
                    recordConfigStartTime, 0);
            StringBuffer recordConfigInfo = new StringBuffer();
            recordConfigInfo.append("SSID=" + wifiSSID);
            recordConfigInfo.append("|MAC=" + mac);
            recordConfigInfo.append("|Speed=" + speed + "Mbps");
            recordConfigInfo.append("|Strength=" + strength + "dBm");
            recordConfigInfo.append("|t1=" + DateTimeUtil.formatTimeStamp(t1));
            recordConfigInfo.append("|t2=" + DateTimeUtil.formatTimeStamp(t2));
            recordConfigInfo.append("|t3=" + DateTimeUtil.formatTimeStamp(t3));
            recordConfigInfo.append("|t4=" + DateTimeUtil.formatTimeStamp(t4));
            recordConfigInfo.append("|t5=" + DateTimeUtil.formatTimeStamp(t5));
            // r1 and r2 are 0 when t2 or t3 is above 0, and -1 otherwise.
            recordConfigInfo.append("|r1=" + (t2 > 0? 0:-1));
            recordConfigInfo.append("|r2=" + (t3 > 0? 0:-1));
            recordConfigInfo.append("|r3=" + searchErrorCode);
            // r4 is 0 after success. Otherwise it is -1 when the search failed with a positive
            // code, else the bind code, so a bind rejected with 105002 after a clean search gives
            // r4=105002.
            recordConfigInfo.append("|r4=" + (t5 > 0? 0:(searchErrorCode > 0? -1:addCameraError)));
            recordConfigInfo.append("|s=" + serialNo);
            int e = t5 > 0 ? 0 : -1;
            HikStat.onCoreEvent(6010, 1,
                    System.currentTimeMillis(), e, recordConfigInfo.toString());
            LogUtil.debugLog(TAG, "e = " + e + ",ct = " + 0 + ",i = " + recordConfigInfo);
		}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activation success resumes at step two; activation failure or cancel goes to the main
        // tab screen; any other result code does nothing.
        if (requestCode == REQUEST_ACTIVATE) {
            if (resultCode == ActivateActivity.RESULT_CODE_ACTIVATE_SUCCEED) {
            	changeStatuss(STATUS_REGISTING);

            } else if (resultCode == ActivateActivity.RESULT_CODE_ACTIVATE_FAILED) {

               	MainTabActivity.gotoMaintabActivity(this);

            } else if (resultCode == ActivateActivity.RESULT_CODE_CANCEL) {

                MainTabActivity.gotoMaintabActivity(this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // connectStateContainer is visible only while a step runs, so back asks for confirmation
        // then and closes at once on the instructions or failure screens.
        if (connectStateContainer.getVisibility() == View.VISIBLE) {
        	showConfirmDialog();
        } else {
            finish();
        }
    }
    /**
     * Exit closes the screen, and onDestroy then stops broadcasting and discovery; Wait only
     * dismisses the dialog.
     */
    private void showConfirmDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.auto_wifi_dialog_connecting_msg)
                .setPositiveButton(R.string.update_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton(R.string.wait, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }
    /**
     * Resumes from the failed step. Step two searches again with the full 55 s window, step three
     * resets the start time and binds again, and step one restarts the wired or Wi-Fi attempt.
     */
    private void retryOnclick(){
    	switch (errorStep) {
    	case ERROR_REGIST:
    		changeStatuss(STATUS_REGISTING);
    		break;
    	case ERROR_ADD_CAMERA:
    		recordConfigStartTime = System.currentTimeMillis();
    		changeStatuss(STATUS_ADDING_CAMERA);
    		break;
    	case ERROR_WIFI_CONNECT:
    		if (isLineConnecting) {
                lineConnectOkClick();
            } else {
                wifiConnect();
            }
    		break;
    		default:
    	break;
    	}
    }

    private void sendMessage(int msgCode) {
        sendMessage(msgCode, 0, null);
    }

    /**
     * Carries a bind result from the worker thread to MessageHandler: the code in arg1 and the
     * description in obj.
     */
    private void sendMessage(int msgCode, int errorCode, Object obj) {
        if (mMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = msgCode;
            msg.arg1 = errorCode;
            msg.obj = obj;
            mMsgHandler.sendMessage(msg);
        } else {
            LogUtil.errorLog(TAG, "sendMessage-> mMsgHandler object is null");
        }
    }

    private void sendMessage(int msgCode, int errorCode) {
        sendMessage(msgCode, errorCode, null);
    }

    /**
     * Drops results once the activity is finishing, so a late bind result cannot open the success
     * screen or touch views after the user has left.
     */
    private class MessageHandler extends HikHandler {

        public MessageHandler(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {

            case MSG_ADD_CAMERA_SUCCESS:
            	changeStatuss(STATUS_ADD_CAMERA_SUCCESS);
                break;

            case MSG_ADD_CAMERA_FAIL:
                handleAddCameraFail(msg.arg1, (String) msg.obj);
                break;
            }
        }
    }
    /**
     * 99991 shows the network toast. 105002 empties the code so that, on retry, a device needing a
     * verify code prompts for it again instead of reusing the wrong one. Every code then fails
     * step three.
     */
    private void handleAddCameraFail(int errCode, String resultDes) {
        switch (errCode) {
            case 99991:
                showToast(resultDes, errCode, R.string.add_camera_fail_network_exception);
                break;
            case 105002:
            	LogUtil.debugLog(TAG, "添加摄像头 失败 验证码错误 = " + errCode);
                mVerifyCode = "";
            	break;
            default:
                break;
        }
        addCameraFailed(ERROR_ADD_CAMERA, errCode, resultDes);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels countdown ticks, then the discovery window and listener, then the broadcast and
        // multicast lock.
        if (mTimerHandler != null) {
            mTimerHandler.removeMessages(0);
        }
        LogUtil.debugLog("xxx", "ActivateManager.getInstance().stopSadp()...");
        stopSadp();
        stopConfigOnThread();
        super.onDestroy();
    }
    /**
     * BSSID at launch, or "NULL"; it keys the saved Wi-Fi password and fills MAC in the stats
     * record.
     */
    private String mac;
    private int speed;
    private int strength;
    /**
     * Start of the current attempt, stamped on the start stats event. Step one and a step-three
     * retry reset it.
     */
    private long recordConfigStartTime = 0;
    /**
     * Timestamps in milliseconds for the stats record, where 0 means not reached. t1 is set at
     * step one, t4 when a search ends and t5 on bind success; r1 and r2 test t2 and t3 the same
     * way.
     */
    private long t1 = 0, t2 = 0, t3 = 0, t4 = 0, t5 = 0;
    /**
     * Last bind error code for the stats record; -1 means none.
     */
    private int addCameraError = -1;
}
