/*
 * Lets the user type an SSID and password, sends them to a device through the HCNetSDK, then polls
 * the device until it reports a stable connection result. A save click runs setWifiPswCfg, which
 * fills the shared mNetDvrWifiCfg and calls setDvrWifiCfg. That method sends the config on a
 * worker thread and posts the outcome to MessageHandler on the UI thread. On success the handler
 * starts searchDvrWifiCfg, whose worker thread calls poll about once a second. The final result
 * either finishes the activity with the SSID bytes as its result or shows an error toast. The poll
 * counters and mIsSearchCfg are shared between the UI thread and the worker threads.
 */
package com.calteza.annkevision.devicemgt.wificonfig;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calteza.annkevision.R;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_WIFI_CFG;
import com.hikvision.netsdk.NET_DVR_WIFI_CONNECT_STATUS;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.HCNetSDKException;
import com.videogo.main.AppManager;
import com.videogo.main.RootActivity;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.widget.WaitDialog;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class DeviceOtherWifiListActivity extends RootActivity implements View.OnClickListener {
	private static final String TAG = "DeviceOtherWifiListActivity";
	
	private EditText mSsidEditText = null;
	private EditText mPsw = null;
	
	/**
	 * One config object is reused across attempts: setWifiPswCfg overwrites it before each send,
	 * and handleSearchWifiStatusSuccess reads its SSID back once the device reports a connection.
	 */
	private NET_DVR_WIFI_CFG mNetDvrWifiCfg = new NET_DVR_WIFI_CFG();
	private HCNetSDK mNetSDK = null;
	
	private static final int MSG_SET_WIFI_CFG_FAIL          = 1001;
	private static final int MSG_SET_WIFI_SUCCESS           = 1002;
	private static final int MSG_SEARCH_WIFI_STATUS_SUCCESS = 1005;
	private static final int MSG_SEARCH_WIFI_STATUS_FAIL    = 1006;
	private MessageHandler mMsgHandler = null;
	private WaitDialog mWaitDialog;
	private DeviceInfoEx mDeviceInfoEx = null;
	
	/**
	 * Counts consecutive poll results that matched mWifiStatus; poll reports a final result once
	 * this reaches 3.
	 */
	private int             mCount = 0;
	private int             mWifiStatus = 0;
	/**
	 * True while a status-polling thread runs; poll returns false as soon as it is cleared, and
	 * handleSetWifiFail clears it to stop polling.
	 */
	private boolean         mIsSearchCfg = false;
	/**
	 * These are the byCurStatus values that poll reads from the status the device returns.
	 */
	private final static int HAVE_LINKED = 1;
	private final static int NOT_LINKED = 2;
	private final static int IS_LINKING = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_other_wifi_page);

        findViews();
        initUi();
	}

	private void findViews(){
		mSsidEditText = (EditText) findViewById(R.id.name_et);
        mPsw = (EditText) findViewById(R.id.password_et);
	}
	
	/**
	 * finish() does not end this method, so the SDK instance, handler and dialog are still created
	 * when the serial is missing or unknown.
	 */
	private void initUi() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String deviceId = bundle.getString("device_serial");
			if (TextUtils.isEmpty(deviceId)) {
                finish();
            } else {
            	mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceId);
            	if (mDeviceInfoEx == null) {
                    finish();
                }
            }
		} else {
            finish();
        }
		mNetSDK = AppManager.getInstance().getNetSDKInstance();
		
		mMsgHandler = new MessageHandler();
		mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setCancelable(true);
	}
	
	private void setWifiPswCfg() {
		String ssid = mSsidEditText.getText().toString();
        String tmpPs = mPsw.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            showToast(R.string.wifi_other_name_hint);
            return;
		}
        
        // infrastructure mode, WPA2-PSK
        mNetDvrWifiCfg.dwMode = 0;
        mNetDvrWifiCfg.dwSecurity = 4;
        try {
            byte[] ssidBytes = ssid.getBytes("utf-8");
            // The buffer is zeroed first so a shorter SSID leaves no bytes from an earlier one.
            // The copy is cut at the buffer length, and because UTF-8 can use several bytes per
            // character, a long non-ASCII name may be cut inside a character.
            Arrays.fill(mNetDvrWifiCfg.sEssid, (byte) 0);
            System.arraycopy(ssidBytes, 0, mNetDvrWifiCfg.sEssid, 0,
                    Math.min(ssidBytes.length, mNetDvrWifiCfg.sEssid.length));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // With an empty password the key fields are not written before sending.
        if (tmpPs.equals("")) {
            setDvrWifiCfg();
		} else {
			// The key length is the character count, and ISO-8859-1 gives one byte per character,
			// so the copied byte count equals dwKeyLength; for example "secret12" gives 8 bytes
			// and dwKeyLength 8. The password must fit in sKeyInfo, or arraycopy throws
			// ArrayIndexOutOfBoundsException.
			int length1 = tmpPs.length();
            mNetDvrWifiCfg.wpa_psk.dwKeyLength = length1;
            Arrays.fill(mNetDvrWifiCfg.wpa_psk.sKeyInfo, (byte) 0);
            try {
                System.arraycopy(tmpPs.getBytes("ISO-8859-1"), 0, mNetDvrWifiCfg.wpa_psk.sKeyInfo, 0, length1);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                System.arraycopy(tmpPs.getBytes(), 0, mNetDvrWifiCfg.wpa_psk.sKeyInfo, 0, length1);
            }
            setDvrWifiCfg();
		}
	}
	
	private void setDvrWifiCfg() {
		// The network check runs on the UI thread; if it fails, arg1 is 0, which
		// handleSetWifiConfigFail shows through its default message.
		if (!ConnectionDetector.isNetworkAvailable(DeviceOtherWifiListActivity.this)) {
            sendMessage(MSG_SET_WIFI_CFG_FAIL, 0, 0);
            return;
        }

        mWaitDialog.show();
        
		new Thread() {
            @Override
            public void run() {
            	// The ID stays -1 when getLoginID throws, so a failed login ends in the generic
            	// failure with arg1 0.
            	long userId = -1;
    			try {
    				userId = mDeviceInfoEx.getLoginID(false);
    			} catch (HCNetSDKException e) {
    				e.printStackTrace();
    			}
    			
    			if(userId != -1 && mNetSDK != null) {
    				// 306: set wifi config command
    				if(mNetSDK.NET_DVR_SetDVRConfig((int)userId, 306, 0, mNetDvrWifiCfg)) {
	                    sendMessage(MSG_SET_WIFI_SUCCESS, 0, 0);
	                } else {
	                	// device error codes are reported with an offset of 330000
	                	int lastErrorId = mNetSDK.NET_DVR_GetLastError() + 330000;
	                	LogUtil.errorLog(TAG, "set wifi fail" + lastErrorId);
	                	// The offset value is what handleSetWifiConfigFail switches on; for
	                	// example, SDK error 7 arrives as 330007.
	                	sendMessage(MSG_SET_WIFI_CFG_FAIL, lastErrorId , 0);
	                }
    			} else {
    				sendMessage(MSG_SET_WIFI_CFG_FAIL, 0, 0);
    			}
            }
        }.start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn:
			setWifiPswCfg();
			break;
		case R.id.cancle_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Code 3 comes from a failed login or status query and code 4 from the timeout. Other values
	 * are the device's dwErrorCode after NOT_LINKED has been seen three times in a row.
	 */
	private void handleSetWifiFail(int errorCode) {
        mWaitDialog.cancel();
        // Clearing the flag makes any running poll return false, which ends the loop in
        // searchDvrWifiCfg.
        mIsSearchCfg = false;
        switch (errorCode) {
            case 1:
                showToast(R.string.wifi_link_error_one);
                break;
            case 2:
                showToast(R.string.wifi_link_error_two);
                break;
            case 4:
            	showToast(R.string.wifi_link_error_time_out);
            	break;
            default:
            	showToast(R.string.wifi_link_error_three, errorCode);
                break;
        }
    }
	
	/**
	 * Handles failures of the config send itself. arg1 is the SDK error plus 330000, or 0 when the
	 * network check or login failed. Unlike handleSetWifiFail, it leaves mIsSearchCfg as it is,
	 * since no polling has started.
	 */
	private void handleSetWifiConfigFail(int errorCode) {
		mWaitDialog.cancel();
        switch (errorCode) {
            case 330007:
                showToast(R.string.wifi_link_login_fail);
                break;
            case 330010:
                showToast(R.string.wifi_link_error_time_out);
                break;
            case 330011:
            	showToast(R.string.wifi_link_error_one);
            	break;
            default:
            	showToast(R.string.wifi_link_error_three, errorCode);
                break;
        }
    }
	
	private void handleSearchWifiStatusSuccess() {
        mWaitDialog.cancel();
        mIsSearchCfg = false;

        // A clone of the zero-padded SSID buffer goes back to the caller under "other_wifi_ssid",
        // so later writes to mNetDvrWifiCfg do not reach it.
        byte[] bb = mNetDvrWifiCfg.sEssid.clone();
        Intent intent = new Intent();
        intent.putExtra("other_wifi_ssid", bb);
        setResult(RESULT_OK, intent);
        finish();
    }
	
	private void handleSetWifiSuccess() {
        searchDvrWifiCfg();
    }
	
	private void searchDvrWifiCfg() {
		// The counters are reset on the UI thread before the worker starts, so each search begins
		// a new streak.
		mCount = 0;
		mWifiStatus = 0;
		new Thread() {
			@Override
			public void run() {
				// Spins until an earlier polling thread clears the flag, so a new search waits for
				// the previous one to end before it claims the flag.
				while (mIsSearchCfg) {
					LogUtil.infoLog(TAG, "wait searching stop");
				}
				mIsSearchCfg = true;
				long userId = -1;
    			try {
    				userId = mDeviceInfoEx.getLoginID(false);
    			} catch (HCNetSDKException e) {
    				e.printStackTrace();
    			}
    			if(userId != -1 && mNetSDK != null) {
    				// poll the connection status for up to 20 seconds
    				int nCount = 20;
    				while (poll(userId) && nCount > 0) {
    					nCount--;
    					if (nCount == 0) {
    						sendMessage(MSG_SEARCH_WIFI_STATUS_FAIL, 4, 0);
						}
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
    				// Clearing the flag lets the next search thread leave its wait loop.
    				mIsSearchCfg = false;
    			} else {
    				mIsSearchCfg = false;
    				sendMessage(MSG_SEARCH_WIFI_STATUS_FAIL, 3, 0);
    			}
			}
		}.start();
	}
	
	/**
	 * Returns true while polling should go on; a status must repeat three times in a row to count.
	 */
	private boolean poll(long userId) {
        // pass stays false when a result is posted, when the status query fails, or when
        // byCurStatus is none of the three known values. A false value ends the loop in
        // searchDvrWifiCfg; in the unknown-status case, nothing is posted.
        boolean pass = false;

        if (mIsSearchCfg) {
            NET_DVR_WIFI_CONNECT_STATUS wifiConnectStatus = new NET_DVR_WIFI_CONNECT_STATUS();
            // 310: get wifi connect status command
            if(mNetSDK.NET_DVR_GetDVRConfig((int)userId, 310, 0, wifiConnectStatus)) {
                // Example: the sequence NOT_LINKED, HAVE_LINKED, HAVE_LINKED, HAVE_LINKED first
                // sets NOT_LINKED with count 1, then switches to HAVE_LINKED with count 1, then
                // counts to 2 and 3, so the fourth poll posts success.
                switch (wifiConnectStatus.byCurStatus) {
                    case HAVE_LINKED:
                        if (mCount == 0) {
                            mWifiStatus = HAVE_LINKED;
                        }
                        if (mWifiStatus == HAVE_LINKED) {
                            mCount++;
                            if (mCount == 3) {
                                sendMessage(MSG_SEARCH_WIFI_STATUS_SUCCESS, 0, 0);
                                break;
                            } else {
                                pass = true;
                            }
                        } else {
                            mWifiStatus = HAVE_LINKED;
                            mCount = 1;
                            pass = true;
                        }
                        break;
                    case NOT_LINKED:
                        if (mCount == 0) {
                            mWifiStatus = NOT_LINKED;
                        }
                        if (mWifiStatus == NOT_LINKED) {
                            mCount++;
                            if (mCount == 3) {
                                sendMessage(MSG_SEARCH_WIFI_STATUS_FAIL, wifiConnectStatus.dwErrorCode, 0);
                                break;
                            } else {
                                pass = true;
                            }
                        } else {
                            mWifiStatus = NOT_LINKED;
                            mCount = 1;
                            pass = true;
                        }
                        break;
                    // A linking report neither counts toward the streak nor resets it, so
                    // HAVE_LINKED, IS_LINKING, HAVE_LINKED, HAVE_LINKED still succeeds on the
                    // fourth poll.
                    case IS_LINKING:
                        pass = true;
                        break;
                    default:
                        break;
                }
            } else {
                // A failed status query posts code 3 and stops polling.
                sendMessage(MSG_SEARCH_WIFI_STATUS_FAIL, 3, 0);
            }
        }
        return pass;
    }
	
	/**
	 * Used from both the UI thread and worker threads; before initUi runs, the handler is null and
	 * the message is only logged.
	 */
	private void sendMessage(int iWhat, int iArg1, int iArg2) {
        if (mMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = iWhat;
            msg.arg1 = iArg1;
            msg.arg2 = iArg2;
            mMsgHandler.sendMessage(msg);
        } else {
            LogUtil.errorLog(TAG, "sendMessage-> mMsgHandler object is null");
        }
    }
	
	/**
	 * Created in initUi on the UI thread, so the no-argument Handler constructor binds it to the
	 * main looper, where the dialog and toasts can be touched.
	 */
	@SuppressLint("HandlerLeak") private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_WIFI_CFG_FAIL:
                	handleSetWifiConfigFail(msg.arg1);
                    break;
                case MSG_SET_WIFI_SUCCESS:
                	handleSetWifiSuccess();
                	break;
                case MSG_SEARCH_WIFI_STATUS_SUCCESS:
                	handleSearchWifiStatusSuccess();
                	break;
                case MSG_SEARCH_WIFI_STATUS_FAIL:
                	handleSetWifiFail(msg.arg1);
                	break;
                default:
                    break;
            }
        }
    }
}
