package com.calteza.annkevision.devicemgt;

import static com.calteza.annkevision.AppTestSupport.loginAndOpen;
import static com.calteza.annkevision.AppTestSupport.openFromCameraList;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.pressDialogButton;
import static com.calteza.annkevision.AppTestSupport.resetOnPhoneWifi;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.devicelist.AutoWifiConnectingActivity;
import com.calteza.annkevision.devicelist.AutoWifiNetConfigActivity;
import com.calteza.annkevision.devicelist.AutoWifiSuccessActivity;
import com.calteza.annkevision.devicelist.ResetIntroduceActivity;
import com.calteza.annkevision.devicemgt.wificonfig.LineConnectgIntroduceActivity;
import com.calteza.annkevision.main.MainTabActivity;
import com.hikvision.netsdk.LanDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The Wi-Fi row of a device that is set up again from the start leads through the reset guide to
 * the Wi-Fi setup of that device, which joins the network and is added again; its row then names the
 * network. An offline device's row shows the wired connection guide.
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
        // the camera, reset, waits for the phone's one-step packets; the network is in its reach
        LanDevice lan = LanDevice.bySerial("C10000042");
        lan.accessPoints.add(new LanDevice.AccessPoint("Home", 3, "homekey1", 95));
        resetOnPhoneWifi(lan);
        config.findViewById(R.id.auto_wifi_next_btn).performClick();
        AutoWifiConnectingActivity connecting = openNext(config, AutoWifiConnectingActivity.class).get();
        waitFor("the camera to join the network", () -> "homekey1".equals(lan.wifiKey));
        assertEquals("Home", lan.wifiSsid);
        // the next LAN search finds it; the cloud finds it in the account, and the printed code adds it again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the Wi-Fi screen, opened before the phone joined the network, showed its no-Wi-Fi dialog first
        waitFor("the code dialog", () -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.new_password) != null);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.new_password)).setText(lan.verifyCode);
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        waitFor("the success screen", connecting::isFinishing);
        AutoWifiSuccessActivity success = openNext(connecting, AutoWifiSuccessActivity.class).get();
        success.findViewById(R.id.auto_wifi_success_btn).performClick();
        main = openNext(success, MainTabActivity.class).get();
        settings = openFromCameraList(main, "C10000042", DeviceSettingActivity.class).get();
        assertEquals("Home", ((TextView) settings.findViewById(R.id.wifi_state)).getText().toString());

        DeviceSettingActivity offline = openFromCameraList(main, "C20000042", DeviceSettingActivity.class).get();
        offline.findViewById(R.id.wifi_layout).performClick();
        LineConnectgIntroduceActivity wired = openNext(offline, LineConnectgIntroduceActivity.class).get();
        wired.findViewById(R.id.line_connect_ok_btn).performClick();
        assertTrue(wired.isFinishing());
    }
}
