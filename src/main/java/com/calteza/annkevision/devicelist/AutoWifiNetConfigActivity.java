/*
 * Collects the Wi-Fi name and password a device should join. onResume fills the fields from the
 * phone's current Wi-Fi, using the password LocalInfo saved for that access point. If the phone
 * has no Wi-Fi, a dialog offers the system Wi-Fi settings. nextStep forwards every incoming extra
 * together with the entered values to AutoWifiConnectingActivity. mWifiDialog is shared by
 * onResume, showWifiDialog and onDestroy, so only one dialog shows at a time.
 */
package com.calteza.annkevision.devicelist;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calteza.annkevision.R;
import com.videogo.main.RootActivity;
import com.videogo.util.LocalInfo;
import com.videogo.widget.TitleBar;

/**
 * 一键配置的第一步：填写设备要连接的Wi-Fi名称和密码（默认为手机当前连接的Wi-Fi及上次为它保存的密码），
 * 连同传入的序列号、验证码、设备类型和配置方式交给 AutoWifiConnectingActivity
 */
public class AutoWifiNetConfigActivity extends RootActivity implements View.OnClickListener {

    private TitleBar mTitleBar;
    private EditText mSsidEt;
    private EditText mPasswordEt;
    private AlertDialog mWifiDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_wifi_net_config_page);
        initTitleBar();
        mSsidEt = (EditText) findViewById(R.id.auto_wifi_ssid_et);
        mPasswordEt = (EditText) findViewById(R.id.auto_wifi_password_et);
        findViewById(R.id.auto_wifi_next_btn).setOnClickListener(this);
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.auto_wifi_net_config_title);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 每次回到本界面（如从系统Wi-Fi设置返回）都按手机当前的Wi-Fi重新填写
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isWifiConnected()) {
            // Once Wi-Fi is connected, for example after returning from settings, the "no Wi-Fi"
            // dialog is no longer needed.
            if (mWifiDialog != null && mWifiDialog.isShowing()) {
                mWifiDialog.dismiss();
            }
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                // getSSID returns the name wrapped in double quotes, so "\"Home\"" becomes Home. A
                // null SSID becomes empty.
                String ssid = wifiInfo.getSSID() == null ? "" : wifiInfo.getSSID().replaceAll("\"", "");
                // The fields are refilled only when the network changed, so a password typed in
                // and then left for a moment is not overwritten on resume.
                if (!ssid.equals(mSsidEt.getText().toString())) {
                    mSsidEt.setText(ssid);
                    mSsidEt.setSelection(ssid.length());
                    String mac = wifiInfo.getBSSID();
                    // Saved passwords are looked up by BSSID. With no BSSID the password field is
                    // cleared.
                    mPasswordEt.setText(TextUtils.isEmpty(mac) ? "" : LocalInfo.getInstance().getWifiPassword(mac));
                }
            }
        } else {
            showWifiDialog();
        }
    }

    private boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && wifi.isConnected();
    }

    private void showWifiDialog() {
        // Skips creating a dialog while the activity is finishing or one is already showing, so
        // repeated resumes don't stack dialogs.
        if (isFinishing() || (mWifiDialog != null && mWifiDialog.isShowing())) {
            return;
        }
        mWifiDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.auto_wifi_net_config_no_wifi)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.auto_wifi_net_config_set_wifi, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .create();
        mWifiDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.auto_wifi_next_btn) {
            nextStep();
        }
    }

    /**
     * Wi-Fi名称为空时不进入下一步；密码可以为空（开放网络）
     */
    private void nextStep() {
        // The SSID is trimmed before the empty check, but the password is sent as typed, spaces
        // included.
        String ssid = mSsidEt.getText().toString().trim();
        if (TextUtils.isEmpty(ssid)) {
            showToast(R.string.auto_wifi_net_config_ssid_empty);
            mSsidEt.requestFocus();
            return;
        }
        Intent intent = new Intent(this, AutoWifiConnectingActivity.class);
        if (getIntent().getExtras() != null) {
            // Copying the incoming extras keeps the serial, verify code and mode flags that
            // earlier screens passed.
            intent.putExtras(getIntent().getExtras());
        }
        intent.putExtra("wifi_ssid", ssid);
        intent.putExtra("wifi_password", mPasswordEt.getText().toString());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before destruction so it does not outlive its window.
        if (mWifiDialog != null && mWifiDialog.isShowing()) {
            mWifiDialog.dismiss();
        }
        super.onDestroy();
    }
}
