package com.calteza.annkevision.devicemgt;

import static com.calteza.annkevision.AppTestSupport.loginAndOpen;
import static com.calteza.annkevision.AppTestSupport.openFromCameraList;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calteza.annkevision.R;
import com.calteza.annkevision.devicelist.AutoWifiConnectingActivity;
import com.calteza.annkevision.devicelist.AutoWifiNetConfigActivity;
import com.calteza.annkevision.devicelist.ResetIntroduceActivity;
import com.calteza.annkevision.devicemgt.wificonfig.LineConnectgIntroduceActivity;
import com.calteza.annkevision.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 42: the Wi-Fi row of a device that is set up again from the start leads through the reset guide to
 * the Wi-Fi setup of that device; an offline device's row shows the wired connection guide.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceWifiRowTest {

    @Test
    public void wifiRowLeadsToTheResetGuideOrTheWiredGuide() throws Exception {
        server().addAccount("wifi42", "pass1234", "", "");
        server().addDevice("wifi42", "C10000042", "Kitchen", "camera", 1);
        server().support("C10000042", "support_wifi", 3);
        server().addDevice("wifi42", "C20000042", "Garage", "camera", 1);
        server().disconnect("C20000042");
        MainTabActivity main = loginAndOpen("wifi42", "pass1234", MainTabActivity.class).get();

        DeviceSettingActivity settings = openFromCameraList(main, "C10000042", DeviceSettingActivity.class).get();
        settings.findViewById(R.id.wifi_layout).performClick();
        ResetIntroduceActivity reset = openNext(settings, ResetIntroduceActivity.class).get();
        reset.findViewById(R.id.reset_next_btn).performClick();
        AutoWifiNetConfigActivity config = openNext(reset, AutoWifiNetConfigActivity.class).get();
        ((EditText) config.findViewById(R.id.auto_wifi_ssid_et)).setText("Home");
        ((EditText) config.findViewById(R.id.auto_wifi_password_et)).setText("homekey1");
        config.findViewById(R.id.auto_wifi_next_btn).performClick();
        Intent connecting = shadowOf(config).getNextStartedActivity();
        assertEquals(AutoWifiConnectingActivity.class.getName(), connecting.getComponent().getClassName());
        assertEquals("C10000042", connecting.getStringExtra("SerialNo"));
        assertEquals("Home", connecting.getStringExtra("wifi_ssid"));

        DeviceSettingActivity offline = openFromCameraList(main, "C20000042", DeviceSettingActivity.class).get();
        offline.findViewById(R.id.wifi_layout).performClick();
        LineConnectgIntroduceActivity wired = openNext(offline, LineConnectgIntroduceActivity.class).get();
        wired.findViewById(R.id.line_connect_ok_btn).performClick();
        assertTrue(wired.isFinishing());
    }
}
