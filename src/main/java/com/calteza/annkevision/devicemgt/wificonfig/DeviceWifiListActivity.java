/*
 * Lets the user choose a Wi-Fi network for a networked device and send it to the device, through a
 * chain of login, query, set and poll steps. onCreate finds the device from the "deviceId" extra,
 * fills in a password and logs in on a worker thread. Each background step posts a message code,
 * and MessageHandler runs the next step on the main thread: a successful login triggers
 * getDeviceCfg, tapping a row builds mNetDvrWifiCfg for setDvrWifiCfg, and a successful set starts
 * searchDvrWifiCfg, which polls the link state. mLoginId, mPosition, mIsSetCfg and mIsSearchCfg
 * are shared between those threads and the handler. A wrong-password login opens a dialog that
 * saves the new password and logs in again, and the last row opens DeviceOtherWifiListActivity,
 * whose result is added to the front of the list.
 */
package com.calteza.annkevision.devicemgt.wificonfig;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_AP_INFO;
import com.hikvision.netsdk.NET_DVR_AP_INFO_LIST;
import com.hikvision.netsdk.NET_DVR_WIFI_CFG;
import com.hikvision.netsdk.NET_DVR_WIFI_CONNECT_STATUS;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.main.AppManager;
import com.videogo.main.RootActivity;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles the refresh-button click and the row-click callback from WifiListAdapter; the adapter
 * reports taps by row index into mNetDvrApInfoList.
 */
public class DeviceWifiListActivity extends RootActivity implements View.OnClickListener,
																	WifiListAdapter.WifiItemListener {
	private static final String TAG = "DeviceWifiListActivity";

	/**
	 * Stays null when initDate cannot resolve the device, which makes onCreate skip all view
	 * setup; refreshDeviceInfo may later replace it with a newer object.
	 */
	private DeviceInfoEx mDeviceInfoEx = null;
	private HCNetSDK mNetSDK = null;
	/**
	 * After a successful query this holds the device's access points plus one extra entry at the
	 * end, so its size equals mWifiListCount; onActivityResult replaces it with a fixed-size list.
	 */
	private List<NET_DVR_AP_INFO> mNetDvrApInfoList = null;
	private WifiListAdapter mWifiListAdapter = null;
	private ListView mWifiListLv = null;
	
	private RelativeLayout mQueryWifiRlt = null;
	private RelativeLayout mQueryWifiFailRlt = null;
	private LinearLayout mWifiListLlt = null;
	
	private TitleBar mTitleBar;
	private Button mRetryBtn = null;
	
	private MessageHandler mMsgHandler = null;

	/**
	 * Message codes shared by sendMessage and MessageHandler; they only need to be distinct from
	 * each other.
	 */
	private static final int MSG_SEARCH_WIFI_SUCCESS = 1003;
	private static final int MSG_SEARCH_WIFI_FAIL = 1001;
	private static final int MSG_SET_WIFI_SUCCESS = 1004;
	private static final int MSG_SET_WIFI_CFG_FAIL = 1002;
	private static final int MSG_LOGIN_DEVICE_SUCCESS = 1008;
	private static final int MSG_LOGIN_DEVICE_FAIL = 1009;
	private static final int MSG_LOGIN_DEVICE_FAIL_PASSWORD_ERROR = 1007;
	private static final int MSG_SEARCH_WIFI_STATUS_SUCCESS = 1005;
	private static final int MSG_SEARCH_WIFI_STATUS_FAIL = 1006;

	/**
	 * A single config object is reused: getDeviceCfg reads the current network into it, and
	 * setWifiPswCfg overwrites mode, security, SSID and key fields before setDvrWifiCfg sends it.
	 */
	private NET_DVR_WIFI_CFG mNetDvrWifiCfg = new NET_DVR_WIFI_CFG();
	/**
	 * Becomes true when a row is tapped and false when the set fails, is cancelled or succeeds;
	 * while true, further row taps are ignored.
	 */
	private boolean mIsSetCfg = false;
	/**
	 * Loop flag of the polling thread; clearing it makes poll() return false, which ends the loop.
	 */
	private boolean mIsSearchCfg = false;
	/**
	 * Index of the row being set or shown as connected; -1 means none, and tapping the row already
	 * stored here does nothing.
	 */
	private int mPosition = -1;
	/**
	 * Row count including the extra entry; -1 before any query and reset to 0 at the start of each
	 * query, so a failed query leaves 0.
	 */
	private int mWifiListCount = -1;
	private String mPhoneSsid = null;
	/**
	 * -1 means not logged in; each worker thread logs out and sets it back to -1 when it ends, so
	 * the next step logs in again.
	 */
	private long mLoginId = -1L;
	
	private String mPassword = null;
	/**
	 * Counts consecutive identical status readings in poll(); reaching 3 ends the polling.
	 */
	private int mCount = 0;	//Search dvr last connect status,Valid when the count over lowest limit
	private int mWifiStatus = 0; //Mark the last connect status
	
	private String mConnectWifiName = null;
	private boolean mConnectFlag = false;
	
	/**
	 * Values compared with byCurStatus in getDeviceCfg and poll().
	 */
	private static final int IS_LINKING = 3;
	private static final int HAVE_LINKED = 1;
	private static final int NOT_LINKED = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_wifi_list_page);
		// initDate may call finish(), but finish() does not return from onCreate, so the null
		// check below is what stops the setup.
		initDate();
		if (mDeviceInfoEx == null) {
			return;
		}
		findViews();
		initTitleBar();
		initUi();
		setListener();
	}

	private void initTitleBar() {
        mTitleBar.setTitle(R.string.wifi_set_page_title);
        // One listener serves both the back and confirm buttons; clearing mIsSearchCfg lets a
        // running poll loop end at its next check.
        View.OnClickListener titleBarClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsSearchCfg = false;
				onCloseActivity();
			}
		};
		mTitleBar.addBackButton(titleBarClick);
		mTitleBar.addRightButton(R.drawable.common_title_confirm_selector, titleBarClick);
	}
	
	private void initDate() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String deviceId = bundle.getString("deviceId");;
			if (deviceId == null) {
				LogUtil.errorLog(TAG, "deviceId is null");
				onCloseActivity();
				return;
			}
			mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceId);
			if (mDeviceInfoEx == null) {
				onCloseActivity();
			} else {
				//Initialize variable
				mNetSDK = AppManager.getInstance().getNetSDKInstance();
				mMsgHandler = new MessageHandler();
				WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				// Stored so the adapter can be given the phone's own network name with the list.
				mPhoneSsid = info.getSSID();
			}
		} else {
			LogUtil.errorLog(TAG, "bundle is null");
			onCloseActivity();
			return;
		}
	}

	private void setListener() {
		mRetryBtn.setOnClickListener(this);
	}

	private void initUi() {
		mQueryWifiFailRlt.setVisibility(View.GONE);
		mQueryWifiRlt.setVisibility(View.VISIBLE);
		mWifiListLlt.setVisibility(View.GONE);
		mWifiListAdapter = new WifiListAdapter(this);
		// The password must be on the device object before loginDevice, because the login reads
		// it.
		setLocalDevicePsw();
		loginDevice();
	}

	private void findViews() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mRetryBtn = (Button) findViewById(R.id.refresh_btn);
		mQueryWifiFailRlt = (RelativeLayout) findViewById(R.id.querying_wifi_fail_ryt);
		mQueryWifiRlt = (RelativeLayout) findViewById(R.id.querying_wifi_ryt);
		mWifiListLv = (ListView) findViewById(R.id.wifi_list_lv);
		// initUi runs after findViews, so the adapter is not created yet here;
		// handleSearchWifiSuccess attaches it again once the list arrives.
		mWifiListLv.setAdapter(mWifiListAdapter);
		mWifiListLlt = (LinearLayout) findViewById(R.id.wifi_list_llt);
	}

	/**
	 * Set local device password.
	 */
	private void setLocalDevicePsw() {
		LocalInfo localInfo = LocalInfo.getInstance();
		// Fallback order: the stored password, else a fixed default string for devices that report
		// V17 support, else the password from LocalInfo; it stays null if LocalInfo is null.
		String pwd = mDeviceInfoEx.getPassword();
		if (pwd == null) {
			if (mDeviceInfoEx.isSupportV17()) {
				pwd = "ABCDEF";
			} else {
				if (localInfo != null) {
					pwd = localInfo.getPassword();
				}
			}
		}
		mDeviceInfoEx.setPassword(pwd);
	}

	/**
	 * Log in the device.
	 */
	private void loginDevice() {
		// The login runs off the main thread and reports only through messages, so the UI is
		// touched only in MessageHandler.
		new Thread() {
			@Override
			public void run() {
				// A cached login id is reused; only when it is -1 does getLoginID(false) open a
				// new login.
				mLoginId = mDeviceInfoEx.getLoginID();
				try {
					if (mLoginId == -1) {
						mLoginId = mDeviceInfoEx.getLoginID(false);
					}
					sendMessage(MSG_LOGIN_DEVICE_SUCCESS, 0, 0);
				} catch (HCNetSDKException e) {
					e.printStackTrace();
					// Error code 330001 leads to the device-password dialog; any other error
					// refreshes the device info and posts a failure that closes the activity.
					if (e.getErrorCode() == 330001) {
						sendMessage(MSG_LOGIN_DEVICE_FAIL_PASSWORD_ERROR, 0, 0);
					} else {
						refreshDeviceInfo();
						sendMessage(MSG_LOGIN_DEVICE_FAIL, 0, 0);
					}
				}
			}
			
		}.start();
	}

	/**
	 * Get device configuration.
	 */
	private void getDeviceCfg() {
		new Thread() {
			@Override
			public void run() {
				// After a retry the previous query thread has already logged out and reset the id
				// to -1, so this branch logs in again before querying.
				if (mLoginId == -1) {
					refreshDeviceInfo();
					try {
						mLoginId = mDeviceInfoEx.getLoginID(false);
					} catch (HCNetSDKException e) {
						e.printStackTrace();
						sendMessage(MSG_SEARCH_WIFI_FAIL, 0, 0);
						return;
					}
				}
				if (mLoginId != -1 && mNetSDK != null) {
					// Reads the device's configured network into mNetDvrWifiCfg and decodes its
					// SSID as UTF-8; if the read fails, mConnectWifiName keeps its previous value.
					if (mNetSDK.NET_DVR_GetDVRConfig((int) mLoginId,
							307, 0, mNetDvrWifiCfg)) {
						try {
							mConnectWifiName = new String(mNetDvrWifiCfg.sEssid, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					
					//Wifi linking status
					NET_DVR_WIFI_CONNECT_STATUS netDvrWifiConnect = new NET_DVR_WIFI_CONNECT_STATUS();
					if (mNetSDK.NET_DVR_GetDVRConfig((int) mLoginId,
							310, 0, netDvrWifiConnect)) {
						// Only HAVE_LINKED changes state, setting mConnectFlag so
						// handleSearchWifiSuccess can mark the current network; nothing here sets
						// it back to false.
						switch (netDvrWifiConnect.byCurStatus) {
							case IS_LINKING:
								break;
							case HAVE_LINKED:
								mConnectFlag = true;
								break;
							case NOT_LINKED:
								break;
							default:
								break;
						}
					}
					
					NET_DVR_AP_INFO_LIST netDvrApInfo = new NET_DVR_AP_INFO_LIST();
					mWifiListCount = 0;
					if (mNetSDK.NET_DVR_GetDVRConfig((int) mLoginId,
							305, 0, netDvrApInfo)) {
						mWifiListCount = netDvrApInfo.dwCount;
						mNetDvrApInfoList = new ArrayList<NET_DVR_AP_INFO>();
						// Copies the first dwCount entries of struApInfo in order.
						for (int i = 0; i < mWifiListCount; ++i) {
							mNetDvrApInfoList.add(netDvrApInfo.struApInfo[i]);
						}
						String otherNet = getString(R.string.wifi_link_other_net);
						// Adds an extra last row labelled with the localized "other network" text;
						// onWifiItemClicked treats the last index as this row. Example: 5 access
						// points give 6 entries and a count of 6, and tapping index 5 opens the
						// other-network screen.
						NET_DVR_AP_INFO lastInfo = new NET_DVR_AP_INFO();
						try {
							lastInfo.sSsid = otherNet.getBytes("UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						lastInfo.dwSignalStrength = -1;
						mNetDvrApInfoList.add(lastInfo);
						mWifiListCount++;
					}
					// The count is above zero only when the list query succeeded, since the extra
					// row alone makes it at least 1.
					if (mWifiListCount > 0) {
						sendMessage(MSG_SEARCH_WIFI_SUCCESS, 0, 0);
					} else {
						sendMessage(MSG_SEARCH_WIFI_FAIL, 0, 0);
						LogUtil.errorLog(TAG, "NET_DVR_GET_AP_INFO_LIST error:" + mNetSDK.NET_DVR_GetLastError());
					}
				} else {
					sendMessage(MSG_SEARCH_WIFI_FAIL, 0, 0);
				}
				// Logs out after every query, successful or not, so mLoginId is -1 for the next
				// step.
				mDeviceInfoEx.logout();
				mLoginId = -1;
			}
		}.start();
	}

	/**
	 * Send Message.
	 * 
	 * @param msgCode
	 *            Message code.
	 * @param param1
	 *            Param1.
	 * @param param2
	 *            Param2.
	 */
	private void sendMessage(int msgCode, int param1, int param2) {
		// The handler is null when initDate stopped early; messages are then dropped and only
		// logged.
		if (mMsgHandler != null) {
			Message msg = Message.obtain();
			msg.what = msgCode;
			msg.arg1 = param1;
			msg.arg2 = param2;
			mMsgHandler.sendMessage(msg);
		} else {
			LogUtil.errorLog(TAG, "sendMessage-> mMsgHandler object is null");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh_btn:
			HikStat.onEvent(this, HikAction.WIFI_refresh);
			mQueryWifiFailRlt.setVisibility(View.GONE);
			mQueryWifiRlt.setVisibility(View.VISIBLE);
			mWifiListLlt.setVisibility(View.GONE);
			// Retry repeats only the query; getDeviceCfg logs in by itself when mLoginId is -1.
			getDeviceCfg();
			break;
		default:
			break;
		}
	}

	@Override
	public void onWifiItemClicked(int position) {
		// Ignores taps while a set is pending and taps on the row already in mPosition.
		if (!mIsSetCfg && mPosition != position) {
			// The last index is the extra "other network" row; request code 0 is the one
			// onActivityResult checks.
			if (position == (mWifiListCount - 1)) {
				Intent intent = new Intent(DeviceWifiListActivity.this,
						DeviceOtherWifiListActivity.class);
				intent.putExtra("device_serial", mDeviceInfoEx.getDeviceID());
				startActivityForResult(intent, 0);
			} else {
				HikStat.onEvent(this, HikAction.WIFI_connect);
				mIsSetCfg = true;
				mIsSearchCfg = false;
				mPosition = position;
				// A nonzero dwSecurity asks for a password first; zero goes straight to
				// setWifiPswCfg with no key.
				if (mNetDvrApInfoList.get(position).dwSecurity != 0) {
					showInputWifiPswDlg(position);
				} else {
					setWifiPswCfg(null, position);
				}
			}
		}
	}

	/**
	 * Show input wifipassword dialog.
	 */
	private void showInputWifiPswDlg(final int position) {
		View v = LayoutInflater.from(this).inflate(R.layout.password_error_layout, null);
		final EditText newPassword = (EditText) v.findViewById(R.id.new_password);
		// Limits input to 16 characters.
		newPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16)});
		TextView forgetPwd = (TextView) v.findViewById(R.id.forget_pwd);
		forgetPwd.setVisibility(View.GONE);
		byte[] wifiNameByte = mNetDvrApInfoList.get(position).sSsid;
		String wifiNameString = "";
		try {
			wifiNameString = new String(wifiNameByte, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		TextView ms1 = (TextView)v.findViewById(R.id.message1);
		TextView ms2 = (TextView)v.findViewById(R.id.message2);
		
		// The title shows the SSID decoded as UTF-8 and trimmed; if decoding fails it stays the
		// empty string.
		builder.setTitle(getString(R.string.wifi_password_tip, wifiNameString.trim()));
		ms1.setVisibility(View.GONE);
		ms2.setVisibility(View.GONE);

		builder.setView(v);
		// The positive slot carries the cancel label and the negative slot the confirm label;
		// cancelling by button or by dismissal both release the row lock.
		builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mPosition = -1;
				mIsSetCfg = false;
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mPosition = -1;
				mIsSetCfg = false;
			}
		});
		builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String password = newPassword.getText().toString();
				// An empty password is reported as a set failure with code 330011, which
				// handleSetWifiCfgFail turns into a toast and a reset of the selection.
				if (password.equals("")) {
					sendMessage(MSG_SET_WIFI_CFG_FAIL,
							330011, 0);

				} else {
					setWifiPswCfg(password, position);
				}
			}
		});
		// A dialog is only shown while the activity is not finishing.
		if (!isFinishing()) {
			Dialog dialog = builder.create();
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			dialog.show();
		}
	}

	/**
	 * Show input device password dialog.
	 */
	private void showInputDevicePswDlg() {

		// Reuses the Wi-Fi password layout, this time with the first message line shown.
		View v = LayoutInflater.from(this).inflate(
				R.layout.password_error_layout, null);
		final EditText newPassword = (EditText) v
				.findViewById(R.id.new_password);
		newPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				16) });
		TextView ms1 = (TextView)v.findViewById(R.id.message1);
		
		ms1.setText(getString(R.string.realplay_password_error_message1));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.serial_add_password_error_title);

		builder.setView(v);
		builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling leaves the failure panel visible, where the retry button only repeats
				// the query.
				mQueryWifiFailRlt.setVisibility(View.VISIBLE);
				mQueryWifiRlt.setVisibility(View.GONE);
				mWifiListLlt.setVisibility(View.GONE);
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mQueryWifiFailRlt.setVisibility(View.VISIBLE);
				mQueryWifiRlt.setVisibility(View.GONE);
				mWifiListLlt.setVisibility(View.GONE);
			}
		});
		builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mQueryWifiFailRlt.setVisibility(View.GONE);
				mQueryWifiRlt.setVisibility(View.VISIBLE);
				mWifiListLlt.setVisibility(View.GONE);
				mPassword = newPassword.getText().toString();
				// An empty entry simply reopens the same dialog.
				if (mPassword.equals("")) {
					showInputDevicePswDlg();
				} else {
					// Saves first so the new login uses the entered password; a successful login
					// then repeats the query chain.
					savePswToLocal();
					loginDevice();
				}
			}
		});
		if (!isFinishing()) {
			Dialog dialog = builder.create();
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			dialog.show();
		}
	}

	/**
	 * Bulid device parameters and then set device wifi parameters.
	 * 
	 * @param password
	 * @param position
	 */
	private void setWifiPswCfg(String password, int position) {
		// Marks the row as in progress and clears any success mark before the device is contacted.
		mWifiListAdapter.setSetWifi(position);
		mWifiListAdapter.setWifiSuccess(-1);
		mWifiListAdapter.notifyDataSetChanged();
		NET_DVR_AP_INFO apInfo = mNetDvrApInfoList.get(position);
		mNetDvrWifiCfg.dwMode = apInfo.dwMode;
		mNetDvrWifiCfg.dwSecurity = apInfo.dwSecurity;
		// The SSID byte array is assigned by reference, so the config and the list entry share the
		// same array.
		mNetDvrWifiCfg.sEssid = apInfo.sSsid;
		if (password != null && !password.equals("")) {
			switch (mNetDvrWifiCfg.dwSecurity) {
			// Security 1 zeroes the key slot chosen by dwActive (0) and copies the password into
			// it. Example: "abc12" gives dwKeyLength 5, bytes in sKeyInfo[0][0..4] and zeros after
			// them.
			case 1:// WEP 64ASCII
				mNetDvrWifiCfg.wep.dwAuthentication = 0;
				mNetDvrWifiCfg.wep.dwKeyLength = 0;
				mNetDvrWifiCfg.wep.dwKeyType = 0;
				mNetDvrWifiCfg.wep.dwActive = 0;
				int lenl = password.length();
				mNetDvrWifiCfg.wep.dwKeyLength = lenl;
				Arrays.fill(mNetDvrWifiCfg.wep.sKeyInfo[mNetDvrWifiCfg.wep.dwActive], (byte) 0);
				try {
					System.arraycopy(password.getBytes("ISO-8859-1"), 0,
							mNetDvrWifiCfg.wep.sKeyInfo[mNetDvrWifiCfg.wep.dwActive], 0, lenl);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					System.arraycopy(password.getBytes(), 0,
							mNetDvrWifiCfg.wep.sKeyInfo[mNetDvrWifiCfg.wep.dwActive], 0, lenl);
				}
				break;
			// Security values 2 to 4 use the WPA-PSK key buffer, zeroed first; any other value
			// sends no key.
			case 2:
			case 3:
			case 4:
				int len = password.length();
				mNetDvrWifiCfg.wpa_psk.dwKeyLength = len;
				Arrays.fill(mNetDvrWifiCfg.wpa_psk.sKeyInfo, (byte) 0);
				try {
					System.arraycopy(password.getBytes("ISO-8859-1"), 0,
							mNetDvrWifiCfg.wpa_psk.sKeyInfo, 0, len);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					System.arraycopy(password.getBytes(), 0,
							mNetDvrWifiCfg.wpa_psk.sKeyInfo, 0, len);
				}
				break;
			default:
				break;
			}
			setDvrWifiCfg();
		} else {
			setDvrWifiCfg();
		}
	}

	/**
	 * Set device wifi parameters.
	 */
	private void setDvrWifiCfg() {
		new Thread() {
			@Override
			public void run() {
				try {
					// Always opens a new login with getLoginID(false) instead of reusing a cached
					// id.
					mLoginId = mDeviceInfoEx.getLoginID(false);
				} catch (HCNetSDKException e) {
					e.printStackTrace();
					refreshDeviceInfo();
					sendMessage(MSG_SET_WIFI_CFG_FAIL, e.getErrorCode(), 0);
					return;
				}
				if (mLoginId != -1) {
					if (mNetSDK != null) {
						// On success the row lock is released and verification starts. On failure
						// the code is 330000 plus the SDK's last error; for example, a last error
						// of 7 gives 330007, which handleSetWifiCfgFail shows as a login failure.
						if (mNetSDK.NET_DVR_SetDVRConfig((int) mLoginId,
								306, 0, mNetDvrWifiCfg)) {
							mIsSetCfg = false;
							sendMessage(MSG_SET_WIFI_SUCCESS, 0, 0);
						} else {
							int errCode = 330000
									+ mNetSDK.NET_DVR_GetLastError();
							LogUtil.errorLog(TAG, "set wifi fail" + errCode);
							sendMessage(MSG_SET_WIFI_CFG_FAIL, errCode, 0);
						}
					}
				}
				// Logs out whatever the result, which leaves mLoginId at -1 for the polling
				// thread.
				mDeviceInfoEx.logout();
				mLoginId = -1;
			}
		}.start();

	}

	/**
	 * Search wifi config.Poll to see link wifi statue
	 */
	private void searchDvrWifiCfg() {
		// Counters are reset on the main thread before the polling thread starts.
		mCount = 0;
		mWifiStatus = 0;
		new Thread() {
			@Override
			public void run() {
				// Waits until any earlier polling loop has cleared the flag, then sets it for this
				// loop.
				while (mIsSearchCfg) {
					LogUtil.infoLog(TAG, "wait searching stop");
				}
				mIsSearchCfg = true;
				if (mNetSDK != null) {
					// Polls up to 6 times, 4 seconds apart, about 24 seconds in all. When the
					// counter reaches zero, a failure with argument 4 is posted, which
					// handleSetWifiFail turns into 332004 and the timeout toast.
					int count = 6;
					while (poll() && count > 0) {
						count--;
						if(count == 0){
							sendMessage(MSG_SEARCH_WIFI_STATUS_FAIL, 4, 0);
						}
						try {
							Thread.sleep(4 * 1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Clears the flag so a later search can claim it.
					mIsSearchCfg = false;
				}
				mDeviceInfoEx.logout();
				mLoginId = -1;
			}
		}.start();
	}

	/**
	 * Returns true to keep polling and false to stop. It stops on three identical linked or
	 * unlinked readings, on an unknown status, or once mIsSearchCfg is cleared; a failed login or
	 * a failed status read keeps polling.
	 */
	private boolean poll() {
		boolean flag = false;
		if (mIsSearchCfg) {
			flag = true;
			if (mLoginId == -1) {
				try {
					mLoginId = mDeviceInfoEx.getLoginID(false);
				} catch (HCNetSDKException e) {
					e.printStackTrace();
					refreshDeviceInfo();
					return true;
				}
			}
			NET_DVR_WIFI_CONNECT_STATUS netDvrWifiConnect = new NET_DVR_WIFI_CONNECT_STATUS();
			if (mNetSDK.NET_DVR_GetDVRConfig((int)mLoginId, 
					310, 0, netDvrWifiConnect)) {
				switch (netDvrWifiConnect.byCurStatus) {
				case IS_LINKING:
					break;
				case HAVE_LINKED:
					// The first reading sets mWifiStatus, a matching reading adds one, and a
					// change restarts the count at 1. Example: linked, unlinked, unlinked,
					// unlinked gives counts 1, 1, 2, 3, so the failure is posted on the fourth
					// reading.
					if (mCount == 0) {
						mWifiStatus = HAVE_LINKED;
					}
					if (mWifiStatus == HAVE_LINKED) {
						mCount++;
					} else {
						mWifiStatus = HAVE_LINKED;
						mCount = 1;
					}
					// Three consecutive linked readings report success and stop polling.
					if (mCount == 3) {
						sendMessage(MSG_SEARCH_WIFI_STATUS_SUCCESS, 0, 0);
						flag = false;
					}
					break;
				case NOT_LINKED:
					if (mCount == 0) {
						mWifiStatus = NOT_LINKED;
					}
					if (mWifiStatus == NOT_LINKED) {
						mCount++;
					} else {
						mWifiStatus = NOT_LINKED;
						mCount = 1;
					}
					// The device's dwErrorCode is passed as arg1, and handleSetWifiFail adds
					// 332000 to it.
					if (mCount == 3) {
						LogUtil.errorLog(TAG, "poll: dwErrorCode " + netDvrWifiConnect.dwErrorCode);
						sendMessage(MSG_SEARCH_WIFI_STATUS_FAIL, netDvrWifiConnect.dwErrorCode, 0);
						flag = false;
					}
					break;
				default:
					// Any other status value ends polling without posting a message.
					flag = false;
					break;
				}
			} else {
				// A failed status read is only logged; flag stays true, so the loop tries again.
				int errCode = 330000
						+ mNetSDK.NET_DVR_GetLastError();
				LogUtil.errorLog(TAG, "poll: NET_DVR_GetDVRConfig fail " + errCode);
			}
		}
		return flag;
	}

	/**
	 * Created in initDate on the main thread, so handleMessage runs there and every view update in
	 * these handlers happens on that thread.
	 */
	private class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOGIN_DEVICE_SUCCESS:// Log in device success
				handleLoginDeviceSuccess();
				break;
			case MSG_LOGIN_DEVICE_FAIL:// Log in device fail
				handleLoginDeviceFail();
				break;
			case MSG_LOGIN_DEVICE_FAIL_PASSWORD_ERROR:// Log in error
														// password
				handleLoginDeviceFailPswError();
				break;
			case MSG_SEARCH_WIFI_SUCCESS:// Search wifi list success
				handleSearchWifiSuccess();
				break;
			case MSG_SEARCH_WIFI_FAIL:// Search wifi list fail
				handleSearchWifiFail(msg.arg1);
				break;
			case MSG_SEARCH_WIFI_STATUS_SUCCESS: // Search wifi status success
				handleSearchWifiStatusSuccess();
				break;
			case MSG_SEARCH_WIFI_STATUS_FAIL: // Search wifi status fail
				// A failed status check goes to handleSetWifiFail, which uses the 332000 offset,
				// unlike handleSetWifiCfgFail.
				handleSetWifiFail(msg.arg1);
				break;
			case MSG_SET_WIFI_SUCCESS: // Set wifi success
				handleSetWifiSuccess();
				break;
			case MSG_SET_WIFI_CFG_FAIL: // Set wifi fail
				handleSetWifiCfgFail(msg.arg1);
				break;
			default:
				break;
			}
		}

		/**
		 * Device offline,then close current activity.
		 */
		private void handleLoginDeviceFail() {
			showToast(R.string.device_wifi_set_no_in_subnet);
			onCloseActivity();
		}

		/**
		 * Log in the device success
		 */
		private void handleLoginDeviceSuccess() {
			// A successful login leads straight to the list query on a new thread.
			getDeviceCfg();
		}

		/**
		 * Show input device password dialog
		 */
		private void handleLoginDeviceFailPswError() {
			showInputDevicePswDlg();
		}

		/**
		 * Show the Network error interface
		 * 
		 * @param arg1
		 *            arg1 errorcode
		 */
		private void handleSearchWifiFail(int arg1) {
			mQueryWifiFailRlt.setVisibility(View.VISIBLE);
			mQueryWifiRlt.setVisibility(View.GONE);
			mWifiListLlt.setVisibility(View.GONE);
		}

		/**
		 * Search dvr wifi list success, refresh listview
		 */
		private void handleSearchWifiSuccess() {
			mQueryWifiFailRlt.setVisibility(View.GONE);
			mQueryWifiRlt.setVisibility(View.GONE);
			mWifiListLlt.setVisibility(View.VISIBLE);
			// The adapter is attached here because it did not exist yet when findViews ran.
			mWifiListLv.setAdapter(mWifiListAdapter);
			
			// If the device reported a linked network, its row is found by trimmed SSID and stored
			// in mPosition; otherwise mPosition keeps its value, which is -1 on first load.
			if (mConnectFlag && mConnectWifiName != null && !mConnectWifiName.equals("")){
				boolean find = false;
				for(int i=0; i<mNetDvrApInfoList.size() && !find; i++){
					String name = new String(mNetDvrApInfoList.get(i).sSsid);
					if(name.trim().equals(mConnectWifiName.trim())){
						mPosition = i;
						find = true;
					}
				}
			}
			
			mWifiListAdapter.setWifiSuccess(mPosition);
			mWifiListAdapter.setWifiList(mNetDvrApInfoList, mWifiListCount,
					mPhoneSsid);
			mWifiListAdapter.notifyDataSetChanged();
		}

		private void handleSetWifiCfgFail(int errorCode) {
			// Releases the row lock and clears the in-progress mark before showing why the set
			// failed; 330011 also comes from an empty Wi-Fi password.
			mIsSetCfg = false;
			mPosition = -1;
			mWifiListAdapter.setSetWifi(-1);
			mWifiListAdapter.notifyDataSetChanged();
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
				// Codes without their own message are shown as a number in the generic text.
				showToast(R.string.wifi_link_error_three, errorCode);
				break;
			}
		}

		/**
		 * Search dvr wifi status success
		 */
		private void handleSearchWifiStatusSuccess() {
			// Marks the selected row as connected and clears the in-progress mark.
			mIsSearchCfg = false;
			mWifiListAdapter.setWifiSuccess(mPosition);
			mWifiListAdapter.setSetWifi(-1);
			mWifiListAdapter.notifyDataSetChanged();
		}

		/**
		 * Set dvr wifi info success, search dvr wifi info
		 */
		private void handleSetWifiSuccess() {
			searchDvrWifiCfg();
		}

		/**
		 * Set dvr wifi info fail
		 * 
		 * @param errcode
		 *            error code
		 */
		private void handleSetWifiFail(int errcode) {
			mIsSearchCfg = false;
			mPosition = -1;
			mWifiListAdapter.setSetWifi(-1);
			mWifiListAdapter.notifyDataSetChanged();
			// Example: the poll timeout passes 4, giving 332004 and the timeout toast; a device
			// error of 2 gives 332002.
			int nErrorCode = 332000 + errcode;
			switch (nErrorCode) {
			case 332001:
				showToast(R.string.wifi_link_error_one);
				break;
			case 332002:
				showToast(R.string.wifi_link_error_two);
				break;
			case 332004:
				showToast(R.string.wifi_link_error_time_out);
				break;
			default:
				showToast(R.string.wifi_link_error_three, nErrorCode);
				break;
			}
		}
	}

	/**
	 * Called from worker threads; it asks CameraMgtCtrl for fresh data, then reads the device
	 * again from DeviceManager, and keeps the old object if the lookup returns null or a
	 * BaseException is thrown.
	 */
	private void refreshDeviceInfo() {
		try {
			CameraMgtCtrl.getCameraInfo(mDeviceInfoEx.getDeviceID());
			DeviceInfoEx deviceNew = DeviceManager.getInstance().getDeviceInfoExById(mDeviceInfoEx.getDeviceID());
			if (deviceNew != null) {
				mDeviceInfoEx = deviceNew;
			}
		} catch (BaseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Save password entered by user into local.
	 */
	private void savePswToLocal() {
		// The password is always set on the device object, but it is stored through DevPwdUtil
		// only when LocalInfo exists.
		mDeviceInfoEx.setPassword(mPassword);
		LocalInfo localInfo = LocalInfo.getInstance();
		if (localInfo != null) {
			mDeviceInfoEx.setPassword(mPassword);
			DevPwdUtil.savePwd(this, mDeviceInfoEx.getDeviceID(), mPassword,
					localInfo.getRealUserName(), mDeviceInfoEx.getSupportChangeSafePasswd());
		}
	}

	private void onCloseActivity() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back finishes at once and consumes the key; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onCloseActivity();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 comes from the "other network" row started in onWifiItemClicked.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			NET_DVR_AP_INFO apInfo = new NET_DVR_AP_INFO();
			if (bundle != null) {
				byte[] bytes = bundle.getByteArray("other_wifi_ssid");
				apInfo.sSsid = bytes;
			}
			// The manual entry gets mode 0 and security 4, which setWifiPswCfg sends through the
			// WPA-PSK branch.
			apInfo.dwMode = 0;
			apInfo.dwSecurity = 4;
			// The new entry goes to index 0 and the old entries move up by one. Example: a count
			// of 6 gives an array of 7, and the count becomes 7, so the last index (6) is still
			// the "other network" row.
			NET_DVR_AP_INFO[] Infos = new NET_DVR_AP_INFO[mWifiListCount+1];
			Infos[0] = apInfo;
			for(int i=0; i<mWifiListCount; i++){
				Infos[i+1] = mNetDvrApInfoList.get(i);
			}
			if (Infos.length > 0) {
				mNetDvrApInfoList = Arrays.asList(Infos);
			}
			mWifiListCount++;
			// Selects the new row 0 and gives it the adapter's success mark.
			mPosition = 0;
			mWifiListAdapter.setWifiSuccess(mPosition);
			mWifiListAdapter.setWifiList(mNetDvrApInfoList, mWifiListCount, mPhoneSsid);
			mWifiListAdapter.notifyDataSetChanged();
		}
	}

}
