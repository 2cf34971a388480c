/*
 * Lets the user choose wired or Wi-Fi setup for a device and opens the matching next screen with
 * the incoming extras passed along. Each button copies the extras of the intent that launched this
 * screen, then adds the two boolean flags below so the next screen knows which mode was picked.
 * The wired button sets SUPPORT_WIFI false and SUPPORT_NET_WORK true and opens
 * AutoWifiConnectingActivity. The Wi-Fi button sets the reverse and opens
 * AutoWifiNetConfigActivity.
 */
package com.calteza.annkevision.devicelist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calteza.annkevision.R;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

/**
 * 选择wifi配置模式（wifi 配置 或网线配置）
 */
public class ChooseDeviceModeActivity extends RootActivity{
    private View lineConnect;
    private View wifiConnect;
    public static final String DEVICE_TYPE="device_type";
    /**
     * Extra keys for the two mode flags written by the click handlers; the started screen reads
     * them to tell wired from Wi-Fi setup.
     */
    public static final String SUPPORT_WIFI ="support_Wifi";
    public static final String SUPPORT_NET_WORK ="support_net_work";
    /** 标题栏 */
    private TitleBar						mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_wifi_choose_mode_activity);
        initTitleBar();
        // Both views must exist in the layout, because listeners are set on them right away
        // without a null check.
        lineConnect=findViewById(R.id.lineConnect);
        wifiConnect=findViewById(R.id.wifiConnect);

        lineConnect.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               Intent intent=new Intent(ChooseDeviceModeActivity.this,AutoWifiConnectingActivity.class);
                                               intent.putExtras(intent.putExtras(getIntent().getExtras()));
                                               // The flags are put after the copied extras, so they
                                               // replace any values under the same keys that came
                                               // in with the launching intent.
                                               intent.putExtra(SUPPORT_WIFI,false);
                                               intent.putExtra(SUPPORT_NET_WORK,true);
                                               startActivity(intent);
                                           }
                                       }
        );
        wifiConnect.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               Intent intent=new Intent(ChooseDeviceModeActivity.this,AutoWifiNetConfigActivity.class);
                                               intent.putExtras(getIntent().getExtras());
                                               // Same order as the wired branch, with the flags
                                               // reversed: SUPPORT_WIFI true, SUPPORT_NET_WORK
                                               // false.
                                               intent.putExtra(SUPPORT_WIFI,true);
                                               intent.putExtra(SUPPORT_NET_WORK,false);
                                               startActivity(intent);
                                           }
                                       }
        );
    }
    private void initTitleBar(){
        mTitleBar	= (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.choose_model);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button goes through onBackPressed, so it behaves the same as the
                // hardware back key.
                onBackPressed();
            }
        });
    }
}
