/*
 * Shows a screen where the user types passwords for the devices named by a comma-separated serial
 * string in the launching intent, then checks each password in the background. init resolves each
 * serial through DeviceManager, clears each device's pending password and binds the found devices
 * to DeviceInputPwdAdapter, while a keyboard-resize listener keeps the adapter's keyboard flag
 * current. Confirm starts a worker thread that validates every listed device, saves accepted
 * passwords and reports through mHandler. Full success closes the screen; otherwise the list
 * narrows to the rejected devices under a red title, and a dialog offers to leave or retry.
 */
package com.calteza.annkevision.deviceupgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.PPVClientException;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.widget.ResizeLinearLayout;
import com.videogo.widget.WaitDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备输入密码列表页面
 */
public class DeviceInputPwdListActivity extends RootActivity implements
        View.OnClickListener {

    private static final String TAG = "DeviceInputPwdListActivity";

    /**
     * Message codes posted from the validation thread to mHandler.
     */
    private static final int INPUT_DEVICE_PASSWORD_SUCCESS = 100;
    private static final int INPUT_DEVICE_PASSWORD_FAIL = 101;

    private Button mCancelBtn = null;
    private Button mConfirmBtn = null;
    private TextView mTitleTv = null;
    private TextView mInputTitleTv = null;
    private ListView mListView = null;
    private WaitDialog mWaitDlg = null;

    private DeviceInputPwdAdapter mListAdapter = null;

    /**
     * Devices on screen; after a failed confirm it is replaced by the rejected subset, so a retry
     * revalidates only those.
     */
    private List<DeviceInfoEx> mInputPwdDeviceList = null;

    private VideoGoNetSDK mVideoGoNetSDK = null;

    private AlertDialog mCertainPopupWindow;

    private LocalInfo mLocalInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_input_pwd_list_page);

        // findViews must run before init, which sets the title and adapter on the views it finds.
        findViews();
        setListeners();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared loader's memory cache and drops the adapter, so the keyboard callbacks
        // in findViews skip it from then on.
        if (mListAdapter != null) {
            mListAdapter.clearImageCache();
            mListAdapter = null;
        }
    }

    private void findViews() {
        ResizeLinearLayout layout = (ResizeLinearLayout) findViewById(R.id.root_layout);
        // Keeps the adapter's keyboard flag in step with the layout's keyboard events; the adapter
        // stores typed passwords only while the flag is true.
        layout.setListener(new ResizeLinearLayout.KeyboardPopupListener() {
            @Override
            public void onKeyboardPopUp() {
                if (mListAdapter != null) {
                    mListAdapter.setKeyboardStatus(true);
                }
            }

            @Override
            public void onKeyboardeHide() {
                if (mListAdapter != null) {
                    mListAdapter.setKeyboardStatus(false);
                }
            }
        });
        mCancelBtn = (Button) findViewById(R.id.cancel_btn);
        mConfirmBtn = (Button) findViewById(R.id.confirm_btn);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mInputTitleTv = (TextView) findViewById(R.id.input_pwd_title);
        mListView = (ListView) findViewById(R.id.listView);
        mWaitDlg = new WaitDialog(this,
                android.R.style.Theme_Translucent_NoTitleBar);
        // Not cancelable, so it stays up until mHandler dismisses it when validation ends.
        mWaitDlg.setCancelable(false);
    }

    private void setListeners() {
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    private void init() {
        mVideoGoNetSDK = VideoGoNetSDK.getInstance();
        mLocalInfo = LocalInfo.getInstance();

        mInputPwdDeviceList = new ArrayList<DeviceInfoEx>();
        mListAdapter = new DeviceInputPwdAdapter(this);

        Intent intent = getIntent();
        String inputPwdSerials = null;
        boolean isDeviceInfo = false;
        if (intent != null) {
            // A missing serial string closes the screen at once; deviceInfo only chooses between
            // the two titles.
            inputPwdSerials = intent.getStringExtra("inputPwdSerials");
            isDeviceInfo = intent.getBooleanExtra("deviceInfo", false);
        }
        if (inputPwdSerials == null) {
            finish();
            return;
        }
        // Example: "A,B,C" where only A and C resolve gives two rows, and B is skipped. Each found
        // device's pending password is reset to empty so no earlier entry is reused.
        String deviceSerials[] = inputPwdSerials.split(",");
        for (int i = 0; i < deviceSerials.length; i++) {
            DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceSerials[i]);
            if (deviceInfoEx != null) {
                mInputPwdDeviceList.add(deviceInfoEx);
                deviceInfoEx.setUpgradeInputPwd("");
            }
        }
        // With no resolvable device there is nothing to enter, so the screen closes.
        if (mInputPwdDeviceList.size() == 0) {
            finish();
            return;
        }
        if (isDeviceInfo) {
            mTitleTv.setText(R.string.device_upgrade);
        } else {
            mTitleTv.setText(R.string.one_key_upgrade);
        }
        mListAdapter.setList(mInputPwdDeviceList);
        mListView.setAdapter(mListAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.confirm_btn:
                confirmDeviceInputPwd();
                break;
            default:
                break;
        }
    }

    /**
     * 输入密码
     */
    private void confirmDeviceInputPwd() {
        mWaitDlg.show();
        // Validation runs on a separate thread, and its results reach the views only through
        // sendMessage to mHandler.
        new Thread() {
            public void run() {
                List<DeviceInfoEx> updatePwdFailDeviceList = new ArrayList<DeviceInfoEx>();
                for (int i = 0; i < mInputPwdDeviceList.size(); i++) {
                    DeviceInfoEx upgradeDeviceInfoEx = mInputPwdDeviceList.get(i);
                    // A device fails when it has no pending password or when validatePwdByPPV
                    // throws PPVClientException; both cases record the same error code and add the
                    // device to the fail list.
                    if (upgradeDeviceInfoEx.getUpgradeInputPwd() != null) {
                        try {
                            DeviceManager.getInstance().validatePwdByPPV(upgradeDeviceInfoEx,
                                    upgradeDeviceInfoEx.getUpgradeInputPwd());
                            // Only after a successful check is the password set on the device and
                            // stored through DevPwdUtil under the current real user name.
                            upgradeDeviceInfoEx.setPassword(upgradeDeviceInfoEx.getUpgradeInputPwd());

                            DevPwdUtil.savePwd(DeviceInputPwdListActivity.this, upgradeDeviceInfoEx.getDeviceID(),
                                    upgradeDeviceInfoEx.getUpgradeInputPwd(), mLocalInfo.getRealUserName(),
                                    upgradeDeviceInfoEx.getSupportChangeSafePasswd());
                        } catch (PPVClientException ex) {
                            ex.printStackTrace();
                            upgradeDeviceInfoEx.setUpgradeErrorCode(400021);
                            updatePwdFailDeviceList.add(upgradeDeviceInfoEx);
                        }
                    } else {
                        upgradeDeviceInfoEx.setUpgradeErrorCode(400021);
                        updatePwdFailDeviceList.add(upgradeDeviceInfoEx);
                    }
                }
                // Example: with three devices and one rejected, the list becomes that one device
                // before FAIL is sent, so the adapter rebinds to a single row. With none rejected,
                // SUCCESS is sent and the list is left as is.
                if (updatePwdFailDeviceList.size() > 0) {
                    mInputPwdDeviceList = updatePwdFailDeviceList;
                    sendMessage(INPUT_DEVICE_PASSWORD_FAIL);
                } else {
                    sendMessage(INPUT_DEVICE_PASSWORD_SUCCESS);
                }
            }
        }.start();
    }

    private void openCertainPopupWindow(int errorMsgId) {
        // Any earlier dialog is closed first, so mCertainPopupWindow refers to at most one dialog.
        closeCertainPopupWindow();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup mCertainView = (ViewGroup) inflater.inflate(R.layout.upgrade_one_fail_dialog, null, true);
        //监听返回按钮
        LinearLayout layoutDialog = (LinearLayout) mCertainView.findViewById(R.id.upgrade_certain_dailog_ly);
        // Because the dialog is not cancelable, a back key press on its layout is handled here and
        // closes both the dialog and the screen.
        layoutDialog.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        LogUtil.infoLog(TAG, "KEYCODE_BACK DOWN");
                        closeCertainPopupWindow();
                        finish();
                    }
                }
                return false;
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(DeviceInputPwdListActivity.this);
        builder.setView(mCertainView);
        builder.setCancelable(false);
        TextView textView = (TextView) mCertainView.findViewById(R.id.status_tv);
        // A zero id leaves the status text unset and adds no buttons.
        if (errorMsgId != 0) {
            textView.setText(errorMsgId);
            // Ignore closes the screen, and passwords already accepted stay saved; retry closes
            // only the dialog, leaving the failed rows to edit.
            builder.setPositiveButton(R.string.ignore_and_continue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    closeCertainPopupWindow();
                    finish();
                }
            });
            builder.setNegativeButton(R.string.input_retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    closeCertainPopupWindow();
                }
            });
        }
        // Showing is skipped while the activity finishes, and a BadTokenException, thrown when the
        // window token is no longer valid, is caught so the screen does not crash.
        if (!isFinishing()) {
            try {
                mCertainPopupWindow = builder.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭确认提示框
     */
    private void closeCertainPopupWindow() {
        try {
            // Dismissal is skipped while finishing, and the reference is cleared in every case so
            // the next open starts without it.
            if (mCertainPopupWindow != null && mCertainPopupWindow.isShowing() && !isFinishing()) {
                mCertainPopupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCertainPopupWindow = null;
    }

    /**
     * Built during activity construction with the no-argument constructor, so it runs on the main
     * thread's Looper and may update views.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debugLog(TAG, "handleMessage:" + msg.what);
            switch (msg.what) {
                case INPUT_DEVICE_PASSWORD_SUCCESS:
                    try {
                        // Either outcome first dismisses the wait dialog; if dismissal throws, the
                        // dialog reference is dropped.
                        if (mWaitDlg != null && mWaitDlg.isShowing()) {
                            mWaitDlg.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mWaitDlg = null;
                    }
                    finish();
                    break;
                case INPUT_DEVICE_PASSWORD_FAIL:
                    try {
                        if (mWaitDlg != null && mWaitDlg.isShowing()) {
                            mWaitDlg.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mWaitDlg = null;
                    }

                    // The adapter is pointed at the narrowed list, which the worker set before
                    // sending FAIL, and the section title turns red to mark those devices as
                    // failed.
                    openCertainPopupWindow(R.string.device_input_pwd_fail);
                    if (mListAdapter != null) {
                        mListAdapter.setList(mInputPwdDeviceList);
                        mListAdapter.notifyDataSetChanged();
                    }
                    mInputTitleTv.setText(R.string.device_input_pwd_fail_list_title);
                    mInputTitleTv.setTextColor(getResources().getColor(R.color.red));
                    break;
                default:
                    break;
            }
        }
    };

    private void sendMessage(int message) {
        if (mHandler != null) {
            // obtainMessage takes a pooled Message already targeted at mHandler, so the worker
            // thread hands its result to the main thread.
            Message msg = mHandler.obtainMessage();
            msg.what = message;
            mHandler.sendMessage(msg);
        }
    }

}
