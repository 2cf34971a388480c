/*
 * Lists the storage units of one device and formats a chosen unit, polling their status until the
 * format ends. getData looks the device up by the serial extra and fetches the list on a worker
 * thread, using the CAS calls when isSupportV17 is true. Every worker thread and the polling timer
 * report through sendMessage to updateHandler. The handler runs on the main thread, dismisses the
 * wait dialog and acts on the message type and the error code in arg1. The adapter's callback
 * onClick(int) starts a format. A password error opens a dialog that validates a new password and
 * then retries the same position.
 */
package com.calteza.annkevision.devicemgt.storage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.devicemgt.storage.Storage;
import com.videogo.devicemgt.storage.StorageCtrl;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PPVClientException;
import com.videogo.main.RootActivity;
import com.videogo.util.LogUtil;
import com.videogo.widget.WaitDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StorageActivity extends RootActivity implements View.OnClickListener, StorageAdapter.IOnInitButtonClick {
    static private String TAG = "StorageActivity";
    private Button mBackBtn;
    private ListView mStorageList;
    /**
     * Written by the loading thread and by every timer run; the handler reads it to fill the
     * adapter and to decide whether polling goes on.
     */
    private List<Storage> mStorages = null;
    private StorageAdapter mStorageAdapter;

    private String mSerialNo = null;
    private DeviceInfoEx mDeviceInfoEx = null;
    private String mStorageName;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private WaitDialog mWaitDlg = null;
    /**
     * Holds the password typed into the dialog so the validation thread can read it.
     */
    private String mNewPassword = null;
    protected String mPreviousNewPsw = null;

    /**
     * Each background job reports one pair of these codes, with the error code in arg1.
     */
    private static final int MSG_INIT_LIST_SUCCESS = 1;
    private static final int MSG_INIT_LIST_FAIL = 2;
    private static final int MSG_FORMAT_DISK_SUCCESS = 3;
    private static final int MSG_FORMAT_DISK_FAIL = 4;
    private static final int MSG_UPDATE_LIST_SUCCESS = 5;
    private static final int MSG_UPDATE_LIST_FAIL = 6;

    private static final int MSG_MODIFY_DEVICE_PASSWORD_SUCCESSS = 7;
    private static final int MSG_MODIFY_DEVICE_PASSWORD_FAIL = 8;

    /**
     * The row of the last format request, kept so that a successful password check can retry the
     * format on the same storage.
     */
    private int mPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storage_page);
        // findViews must run before getData, because getData shows the wait dialog that findViews
        // creates.
        findViews();
        getData();
        setListeners();
    }

    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            mSerialNo = intent.getStringExtra("serialno");
        } else {
            LogUtil.debugLog(TAG, "intent null");
        }
        mStorageName = getResources().getString(R.string.storage);
        // Without a serial nothing is loaded, the wait dialog is never shown and the list stays
        // without an adapter.
        if (mSerialNo != null) {
            mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(mSerialNo);
            mWaitDlg.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int errorCode = 0;
                    try {
                        // When the device is not in the cache, the non-CAS call is used.
                        if (mDeviceInfoEx != null && mDeviceInfoEx.isSupportV17()) {
                            mStorages = StorageCtrl.getInstance().getStoragesStatusByCAS(mSerialNo, mStorageName);
                        } else {
                            mStorages = StorageCtrl.getInstance().getStoragesStatus(mSerialNo, mStorageName);
                        }
                    } catch (BaseException e) {
                        e.printStackTrace();
                        errorCode = e.getErrorCode();
                    }
                    // A null list counts as a failure even when no exception set a code, so the
                    // handler gets code 0 and shows its default error.
                    if (mStorages == null || errorCode != 0) {
                        sendMessage(MSG_INIT_LIST_FAIL, errorCode);
                    } else {
                        sendMessage(MSG_INIT_LIST_SUCCESS, errorCode);
                    }
                }
            }).start();
        }
    }

    /**
     * Runs only on MSG_INIT_LIST_SUCCESS, so the adapter is created on the first successful load
     * and reused by later updates.
     */
    private void initView() {
        mStorageAdapter = new StorageAdapter(this, mDeviceInfoEx);
        mStorageAdapter.setItemList(mStorages);
        mStorageAdapter.setListner(this);
        mStorageList.setAdapter(mStorageAdapter);
    }

    private void setListeners() {
        mBackBtn.setOnClickListener(this);
    }

    private void findViews() {
        mBackBtn = (Button) findViewById(R.id.cancel_btn);
        mStorageList = (ListView) findViewById(R.id.storage_list);

        mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDlg.setCancelable(false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                Intent mIntent = new Intent();
                // The back button returns RESULT_OK with an empty intent.
                setResult(RESULT_OK, mIntent);
                finish();
                break;
        }


    }

    @Override
    public void onClick(final int position) {
        mPosition = position;
        mWaitDlg.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Devices without V17 support skip the format and report MSG_FORMAT_DISK_FAIL with
                // code 0, which reaches the handler's default error toast.
                boolean supportV17 = mDeviceInfoEx != null && mDeviceInfoEx.isSupportV17();
                int errorCode = 0;
                try {
                    if (supportV17) {
                        StorageCtrl.getInstance().formatDiskByCAS(mSerialNo, position + 1);
                        try {
                            // The worker waits 5 seconds after the format command before marking
                            // the disk, and the wait dialog stays up for that time.
                            Thread.sleep(5000L);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        // Setting status '3' locally is what isStorageFormating looks for, so the
                        // poll started by the success message keeps running.
                        mDeviceInfoEx.setDiskStatus(position + 1, '3');
                        sendMessage(MSG_FORMAT_DISK_SUCCESS, 380000);
                        // Reports the format outcome as code 0 here, and as the caught error code
                        // on the failure paths below.
                        DeviceInfoCtrl.getInstance().reportDeviceOperationInfo(mDeviceInfoEx, 3, 0);//3:operation type format storage
                    } else {
                        sendMessage(MSG_FORMAT_DISK_FAIL, errorCode);
                    }
                } catch (CASClientSDKException e) {
                    e.printStackTrace();
                    errorCode = e.getErrorCode();
                    sendMessage(MSG_FORMAT_DISK_FAIL, errorCode);
                    DeviceInfoCtrl.getInstance().reportDeviceOperationInfo(mDeviceInfoEx, 3, errorCode);
                } catch (InnerException e) {
                    e.printStackTrace();
                    errorCode = e.getErrorCode();
                    sendMessage(MSG_FORMAT_DISK_FAIL, errorCode);
                    DeviceInfoCtrl.getInstance().reportDeviceOperationInfo(mDeviceInfoEx, 3, errorCode);
                }
            }
        }).start();
    }

    /**
     * Builds the password dialog shown when a format fails with code 101014. The positive button,
     * labelled cancel, only refreshes the list. The negative button, labelled confirm, validates
     * the typed password on a new thread.
     */
    private void handlePasswordError() {
        View editTextLayout = LayoutInflater.from(this).inflate(R.layout.password_error_layout, null);

        final EditText newPassword = (EditText) editTextLayout.findViewById(R.id.new_password);
        // Limits the typed password to 16 characters.
        newPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        TextView message1 = (TextView) editTextLayout.findViewById(R.id.message1);
        TextView message2 = (TextView) editTextLayout.findViewById(R.id.message2);

        message1.setText(R.string.realplay_password_error_message1);
        message2.setText(R.string.realplay_password_error_message2);

        message2.setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.realplay_password_error_title);
        builder.setView(editTextLayout);
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mStorageAdapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mNewPassword = newPassword.getText().toString();
                mWaitDlg.show();

                new Thread() {
                    @Override
                    public void run() {
                        int errorCode = 0;
                        // With no cached device info no validation runs, errorCode stays 0 and the
                        // success path retries the format.
                        if (mDeviceInfoEx != null) {
                            try {
                                DeviceManager.getInstance().validatePwdByPPV(mDeviceInfoEx, mNewPassword);
                                // The new password is stored only if validatePwdByPPV returns
                                // without throwing.
                                mDeviceInfoEx.setPassword(mNewPassword);
                            } catch (PPVClientException e) {
                                e.printStackTrace();
                                errorCode = e.getErrorCode();
                            }
                        }

                        if (errorCode != 0) {
                            sendMessage(MSG_MODIFY_DEVICE_PASSWORD_FAIL, errorCode);
                        } else {
                            sendMessage(MSG_MODIFY_DEVICE_PASSWORD_SUCCESSS, errorCode);
                        }
                    }
                }.start();
            }
        });
        // The dialog is shown only while the activity is not finishing.
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Returns true if any storage reports status '3'; a null or empty list gives false.
     */
    private boolean isStorageFormating() {
        if (mStorages != null && mStorages.size() > 0) {
            for (Storage storage : mStorages) {
                if (storage.getStatus() == '3') {
                    return true;
                }
            }
        }
        return false;
    }

    private void startUpdateTask() {
        // Cancels any earlier timer first, so only one poll runs at a time.
        stopUpdateTask();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "startUpdateTask");
                int errorCode = 0;
                try {
                    if (mDeviceInfoEx != null && mDeviceInfoEx.isSupportV17()) {
                        mStorages = StorageCtrl.getInstance().getStoragesStatusByCAS(mSerialNo, mStorageName);
                    } else {
                        mStorages = StorageCtrl.getInstance().getStoragesStatus(mSerialNo, mStorageName);
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                    errorCode = e.getErrorCode();
                }
                if (mStorages != null && errorCode == 0) {
                    sendMessage(MSG_UPDATE_LIST_SUCCESS, errorCode);
                } else {
                    sendMessage(MSG_UPDATE_LIST_FAIL, errorCode);
                }
            }
        };
        // The first poll runs after 3 seconds, then one runs every second until stopUpdateTask is
        // called.
        mTimer.schedule(mTimerTask, 3000, 1000);
    }

    /**
     * Cancels and clears both the timer and its task, and does nothing if none is running.
     */
    private void stopUpdateTask() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Built as a field while the activity is constructed, so it handles messages on the main
     * thread even when a worker thread sends them.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed for every message, poll results included, before the type is
            // handled.
            if (mWaitDlg != null) {
                try {
                    if (mWaitDlg.isShowing())
                        mWaitDlg.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            switch (msg.what) {
                case MSG_INIT_LIST_SUCCESS:
                    initView();
                    // If a storage is already formatting when the page opens, polling starts at
                    // once.
                    if (isStorageFormating()) {
                        startUpdateTask();
                    }
                    break;
                case MSG_INIT_LIST_FAIL:
                    switch (msg.arg1) {
                        case 99997:
                            ActivityUtils.handleSessionException(StorageActivity.this);
                            break;
                        case 106002:
                        case 380128:
                            ActivityUtils.handleHardwareError(StorageActivity.this, null);
                            break;
                        case 380086:
                            showToast(R.string.storage_no_sdcard, 0);
                            break;
                        case 380087:
                            showToast(R.string.storage_fomatting, 0);
                            break;
                        case 380121:
                            // Code 380121 also sets the cached device status to 0 before the error
                            // toast.
                            mDeviceInfoEx.setDeviceStatus(0);
                            showToast(R.string.storage_get_info_error, msg.arg1);
                            break;
                        default:
                            showToast(R.string.storage_get_info_error, msg.arg1);
                            break;
                    }
                    // Any failure of the first load closes the page with RESULT_CANCELED after the
                    // message or handler above has run.
                    setResult(RESULT_CANCELED, null);
                    finish();
                    break;
                case MSG_FORMAT_DISK_SUCCESS:
                    // A successful format request starts polling, so the list shows progress until
                    // status '3' clears.
                    startUpdateTask();
                    break;
                case MSG_FORMAT_DISK_FAIL:
                    switch (msg.arg1) {
                        case 99997:
                            ActivityUtils.handleSessionException(StorageActivity.this);
                            break;
                        case 101014:
                            // Code 101014 opens the password dialog, and a confirmed password
                            // leads back to onClick(mPosition).
                            handlePasswordError();
                            break;
                        case 106002:
                        case 380128:
                            ActivityUtils.handleHardwareError(StorageActivity.this, null);
                            break;
                        case 380087:
                            showToast(R.string.storage_fomatting, 0);
                            mStorageAdapter.notifyDataSetChanged();
                            break;
                        case 380121:
                            mDeviceInfoEx.setDeviceStatus(0);
                            showToast(R.string.storage_format_disk_error, msg.arg1);
                            mStorageAdapter.notifyDataSetChanged();
                            break;
                        default:
                            showToast(R.string.storage_format_disk_error, msg.arg1);
                            mStorageAdapter.notifyDataSetChanged();
                            break;
                    }
                    break;
                case MSG_UPDATE_LIST_SUCCESS:
                    // A successful poll with an empty list shows the no-card message, clears the
                    // list and stops polling.
                    if (mStorages != null && mStorages.size() > 0) {
                        mStorageAdapter.setItemList(mStorages);
                        mStorageAdapter.notifyDataSetChanged();
                        // Polling stops once no storage reports status '3'.
                        if (!isStorageFormating()) {
                            stopUpdateTask();
                        }
                    } else {
                        showToast(R.string.storage_get_formatrate_no_sdcard_error, 0);
                        mStorageAdapter.setItemList(null);
                        mStorageAdapter.notifyDataSetChanged();
                        stopUpdateTask();
                    }
                    break;
                case MSG_UPDATE_LIST_FAIL:
                    // A poll that threw nothing but left the list null is treated like an empty
                    // list.
                    if (msg.arg1 == 0 && (mStorages == null || mStorages.size() == 0)) {
                        showToast(R.string.storage_get_formatrate_no_sdcard_error, 0);
                        mStorageAdapter.setItemList(null);
                        mStorageAdapter.notifyDataSetChanged();
                        stopUpdateTask();
                    } else {
                        // Only code 380086 stops polling here; any other failure shows a toast and
                        // lets the timer try again a second later.
                        switch (msg.arg1) {
                            case 380086:
                                showToast(R.string.storage_get_formatrate_no_sdcard_error, 0);
                                mStorageAdapter.setItemList(null);
                                mStorageAdapter.notifyDataSetChanged();
                                stopUpdateTask();
                                break;
                            case 380121:
                                mDeviceInfoEx.setDeviceStatus(0);
                                showToast(R.string.storage_get_formatrate_error, msg.arg1);
                                break;
                            default:
                                showToast(R.string.storage_get_formatrate_error, msg.arg1);
                                break;
                        }
                    }
                    break;
                case MSG_MODIFY_DEVICE_PASSWORD_SUCCESSS: {
                    // Retries the format on the remembered row now that the device info holds the
                    // validated password.
                    onClick(mPosition);
                }
                break;
                case MSG_MODIFY_DEVICE_PASSWORD_FAIL: {
                    switch (msg.arg1) {
                        case 99997:
                            ActivityUtils.handleSessionException(StorageActivity.this);
                            break;
                        // Code 350008 offers a retry that reopens the password dialog; cancel only
                        // refreshes the list.
                        case 350008: {
                            Dialog dialog = new AlertDialog.Builder(StorageActivity.this)
                                    .setMessage(R.string.input_device_password_is_wrong)
                                    .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mStorageAdapter.notifyDataSetChanged();
                                        }
                                    })
                                    .setNegativeButton(R.string.retry, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            handlePasswordError();
                                        }
                                    })
                                    .create();
                            if (!StorageActivity.this.isFinishing()) {
                                dialog.show();
                            }
                        }
                        break;
                        default: {
                            Dialog dialog = new AlertDialog.Builder(StorageActivity.this)
                                    .setMessage(R.string.update_device_password_fail)
                                    .setPositiveButton(R.string.certain, null)
                                    .create();
                            if (!StorageActivity.this.isFinishing()) {
                                dialog.show();
                            }
                            mStorageAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer and drops queued messages, so no poll result or worker report is handled
        // after the activity is destroyed.
        stopUpdateTask();
        if (updateHandler != null) {
            updateHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Worker threads and the timer task call this to reach the main thread: the message type goes
     * in what and the error code in arg1.
     */
    private void sendMessage(int msg, int errorCode) {
        if (updateHandler != null) {
            Message message = updateHandler.obtainMessage();
            message.what = msg;
            message.arg1 = errorCode;
            updateHandler.sendMessage(message);

        }
    }
}
