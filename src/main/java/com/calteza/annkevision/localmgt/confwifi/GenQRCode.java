/*
 * Shows a QR code that encodes the SSID and password received from GatherWifiInfoActivity as one
 * string, ssid&&password. Back only closes this screen. Confirm sets the COMPLETE_REQUEST result,
 * so the calling screen closes as well.
 */
package com.calteza.annkevision.localmgt.confwifi;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calteza.annkevision.R;
import com.videogo.localmgt.confwifi.QRutil;
import com.videogo.main.RootActivity;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;

public class GenQRCode extends RootActivity{

	private ImageView mQrCode;
	private TitleBar mTitleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gen_qr_code);
		findViews();
		initTitleBar();
		initUI();
	}

	private void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitle(R.string.wificonf_title);
        mTitleBar.addLeftButton(R.drawable.common_title_back_selector, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        mTitleBar.addRightButton(R.drawable.common_title_confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(GatherWifiInfoActivity.COMPLETE_REQUEST);
				finish();
			}
		});
	}

	private void initUI() {
		Bundle bundle = getIntent().getExtras();
		// Without extras no bitmap is set, and the image view keeps its layout content.
		if(null != bundle){
			String ssid = bundle.getString(GatherWifiInfoActivity.WIFI_SSID_KEY);
			String pwd = bundle.getString(GatherWifiInfoActivity.WIFI_PWD_KEY);
			// Example: SSID Home and password abc123 give the payload Home&&abc123; an empty
			// password gives Home&&.
			String qrssid = ssid+"&&"+pwd;
			LogUtil.debugLog("qrssid", ssid);
			mQrCode.setImageBitmap(QRutil.createQRBitmap(qrssid));
		}
	}

	private void findViews() {
		mQrCode = (ImageView) findViewById(R.id.qr_code);
	}
	
}
