/*
 * Collects a Wi-Fi SSID and password and passes them to GenQRCode. When Wi-Fi is connected, the
 * SSID field is filled from the current connection with its quotes removed. Otherwise a dialog
 * offers the system Wi-Fi settings or leaving. The title bar's right button runs nextStep, which
 * starts GenQRCode for a result. That screen's confirm button returns COMPLETE_REQUEST as its
 * result code, which closes this screen as well.
 */
package com.calteza.annkevision.localmgt.confwifi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.calteza.annkevision.R;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

public class GatherWifiInfoActivity extends RootActivity{

	/**
	 * Extra keys shared with GenQRCode, which reads the SSID and password back under these names.
	 */
	public static String WIFI_SSID_KEY = "ssid_key";
	public static String WIFI_PWD_KEY = "pwd_key";
	/**
	 * Serves both as the request code and as the result code that GenQRCode sets on confirm;
	 * onActivityResult compares the result code against it.
	 */
	public static int COMPLETE_REQUEST = 200;
	private EditText ssid, pwd;
	private String mSSIDString;
	private TitleBar mTitleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confwifi);
		findViews();
        initTitleBar();
		// Without Wi-Fi the SSID field is cleared and the dialog is shown. onStart runs initUI
		// again while the field is empty, so it is filled on return from Wi-Fi settings.
		if (!isWifiConnected()) {
			ssid.setText("");
			showWifiConectDialog();
		} else {
			initUI();
		}
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        if (ssid.getText().length() == 0) {
            initUI();
        }
    }

	private void initTitleBar() {
		mTitleBar.setTitle(R.string.wificonf_title);
		mTitleBar.addLeftButton(R.drawable.common_title_cancel_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleBar.addRightButton(R.drawable.title_next_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextStep();
			}
		});
	}
	
	private void showWifiConectDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this)
				.setMessage(R.string.wificonf_warn)
				.setNegativeButton(R.string.wificonf_setWifi, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int which) {
						startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
					}
				})
				.setPositiveButton(R.string.wificonf_back, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismiss is skipped once the activity is already finishing; finish runs
						// in both cases.
						if (!isFinishing()) {
							dialog.dismiss();
						}
						finish();
					}
				});
		dialog.show();
	}

	private void initUI() {
		if (isWifiConnected()) {
			mSSIDString = getSsid();
			if(null != mSSIDString) {
				ssid.setText(mSSIDString);
				ssid.setSelection(mSSIDString.length());
			}
			else {
				ssid.setText("");
			}
		}
	}

	/**
	 * Only the Wi-Fi network's state is checked, so a device on mobile data alone counts as not
	 * connected.
	 */
	private boolean isWifiConnected() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return mWifi.isConnected();
	}

	private String getSsid() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// The SSID is normally reported wrapped in double quotes, e.g. "Home"; delQuotes strips
		// every quote character, including any inside the name, leaving Home.
		String ssid = wifiInfo.getSSID();
		if (ssid != null) {
			ssid = delQuotes(ssid);
		}
		return ssid;
	}

	private String delQuotes(String ssid) {
		return ssid.replaceAll("\"", "");
	}

	private void findViews() {
		ssid = (EditText) findViewById(R.id.wifi_ssid);
		pwd = (EditText) findViewById(R.id.wifi_pwd);
		mTitleBar = (TitleBar) findViewById(R.id.titleBar);
	}

	private void nextStep(){
		// The SSID is trimmed and must not be empty, otherwise tapping next does nothing. The
		// password is passed exactly as typed, untrimmed and possibly empty.
		mSSIDString = ssid.getText().toString().trim();
		if(!mSSIDString.equals("")){
			Intent intent = new Intent(GatherWifiInfoActivity.this, GenQRCode.class);
			intent.putExtra(WIFI_SSID_KEY, mSSIDString);
			intent.putExtra(WIFI_PWD_KEY, pwd.getText().toString());
			startActivityForResult(intent, COMPLETE_REQUEST);
		}
	}
	
	@Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_down);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code equal to COMPLETE_REQUEST closes this screen. Going back from the QR
		// screen leaves the entries in place for editing.
		if(resultCode == COMPLETE_REQUEST){
			finish();
		}
	}

}
