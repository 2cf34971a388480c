/*
 * Shows the reset instructions before a device's Wi-Fi is configured again. The next button
 * forwards every incoming extra to AutoWifiNetConfigActivity, marks the device as Wi-Fi only, and
 * removes this screen from the back stack.
 */
package com.calteza.annkevision.devicelist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calteza.annkevision.R;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

/**
 * 重新配置设备Wi-Fi前的复位说明；下一步进入Wi-Fi网络配置，传入的序列号等参数原样带上
 */
public class ResetIntroduceActivity extends RootActivity {

    /** 从设备设置进入 */
    public static final String IS_FROM_DEVICE_SETTING = "is_from_device_setting";

    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_introduce_page);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.reset_introduce_title);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.reset_next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResetIntroduceActivity.this, AutoWifiNetConfigActivity.class);
                if (getIntent().getExtras() != null) {
                    // The incoming extras, such as the device's serial, are copied first so the
                    // two flags set after them override any copied values.
                    intent.putExtras(getIntent().getExtras());
                }
                intent.putExtra(ChooseDeviceModeActivity.SUPPORT_WIFI, true);
                intent.putExtra(ChooseDeviceModeActivity.SUPPORT_NET_WORK, false);
                startActivity(intent);
                // Finishing here means going back from the Wi-Fi form skips these instructions.
                finish();
            }
        });
    }
}
