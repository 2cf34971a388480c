/*
 * Explains that the network is unavailable and opens the system wireless settings. The back button
 * in the title bar acts like the device back key.
 */
package com.calteza.annkevision.cameralist;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.calteza.annkevision.R;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

/**
 * 无网络时点击摄像机列表顶部的提示进入：说明网络不可用，并可打开系统的网络设置
 */
public class NetWorkErrorActivity extends RootActivity {

    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_error_page);
        initTitleBar();
        findViewById(R.id.network_set_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no settings screen handles this action, the exception is caught and
                    // printed, so the tap does nothing instead of crashing.
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.network_error_page_title);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
