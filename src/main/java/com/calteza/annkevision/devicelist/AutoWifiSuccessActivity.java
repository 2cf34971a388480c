/*
 * Confirms a device was added. The done button and the back key both go to the main tab screen and
 * close this one.
 */
package com.calteza.annkevision.devicelist;

import android.os.Bundle;
import android.view.View;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.MainTabActivity;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

/**
 * 添加设备成功；完成或返回都回到主界面
 */
public class AutoWifiSuccessActivity extends RootActivity {

    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_wifi_success_page);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.auto_wifi_success_title);
        findViewById(R.id.auto_wifi_success_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Overriding back sends the user to the main screen instead of back through the add-device
        // screens.
        MainTabActivity.gotoMaintabActivity(this);
        finish();
    }
}
