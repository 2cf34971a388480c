/*
 * Shows a static page that explains how to connect the device to the network by cable; the title
 * bar's back button and the OK button both close it.
 */
package com.calteza.annkevision.devicemgt.wificonfig;

import android.os.Bundle;
import android.view.View;

import com.calteza.annkevision.R;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

/**
 * 设备设置中的Wi-Fi项（设备不支持一键配置时）：说明如何用网线把设备接入网络
 */
public class LineConnectgIntroduceActivity extends RootActivity {

    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.line_connect_introduce_page);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.line_connect_introduce_title);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.line_connect_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK button ends the page with finish directly, while the back button goes
                // through onBackPressed; neither returns a result.
                finish();
            }
        });
    }
}
