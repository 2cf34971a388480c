/*
 * Covers the add-camera flow against the simulated LAN and cloud. The first test types a scanned
 * code, chooses Wi-Fi setup and lets the simulated camera take the SSID and key. It advances the
 * main looper so later steps can run and returns the activation screen's result to the connecting
 * screen by hand. It then checks that the camera heads the rebuilt list and holds the password set
 * during activation. The second test starts the connecting screen directly with wired-only extras
 * and a wrong verify code. It checks that the screen stays open, shows the bind failure and offers
 * a retry button.
 */
package com.calteza.annkevision.cameralist;

import static com.calteza.annkevision.AppTestSupport.loginAndOpen;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.resetOnPhoneWifi;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calteza.annkevision.AppTestSupport;
import com.calteza.annkevision.R;
import com.calteza.annkevision.devicelist.ActivateActivity;
import com.calteza.annkevision.devicelist.AutoWifiConnectingActivity;
import com.calteza.annkevision.devicelist.AutoWifiNetConfigActivity;
import com.calteza.annkevision.devicelist.AutoWifiSuccessActivity;
import com.calteza.annkevision.devicelist.ChooseDeviceModeActivity;
import com.calteza.annkevision.main.CaptureActivity;
import com.calteza.annkevision.main.MainTabActivity;
import com.hikvision.netsdk.LanDevice;
import com.videogo.cameralist.CameraAdapterItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The camera list's "+" -> scan -> Wi-Fi setup -> the new camera learns the network from the phone, is found on the LAN,
 * activated, found on the cloud and bound to the account, and then shows in the camera list.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    @Test
    public void scannedCameraIsActivatedBoundAndListed() throws Exception {
        server().addAccount("adder", "adder1234", "13800000043", "adder@example.com");
        // the code printed on the seeded camera, which its QR code carries
        String code = LanDevice.bySerial("C00000002").verifyCode;
        // Puts a newly built camera with the same serial at the same IP in place of the seeded
        // one; the flow below works on this new camera.
        LanDevice.place(new LanDevice("C00000002", LanDevice.bySerial("C00000002").ip));
        // The camera list runs as the main tab's local activity registered under "myvstone".
        Activity list = loginAndOpen("adder", "adder1234", MainTabActivity.class).get()
                .getLocalActivityManager().getActivity("myvstone");
        list.findViewById(R.id.myAddCamera).performClick();
        CaptureActivity capture = openNext(list, CaptureActivity.class).get();
        ((EditText) capture.findViewById(R.id.capture_code)).setText("C00000002\n" + code + "\nCS-C2S-21WPFR");
        capture.findViewById(R.id.capture_ok).performClick();
        ChooseDeviceModeActivity mode = openNext(capture, ChooseDeviceModeActivity.class).get();
        mode.findViewById(R.id.wifiConnect).performClick();
        AutoWifiNetConfigActivity wifi = openNext(mode, AutoWifiNetConfigActivity.class).get();
        ((EditText) wifi.findViewById(R.id.auto_wifi_ssid_et)).setText("home");
        ((EditText) wifi.findViewById(R.id.auto_wifi_password_et)).setText("home5678");
        LanDevice camera = LanDevice.bySerial("C00000002");
        // Prepares the camera before Next is pressed, so it is set up when the connecting screen
        // starts.
        resetOnPhoneWifi(camera);
        wifi.findViewById(R.id.auto_wifi_next_btn).performClick();
        AutoWifiConnectingActivity connecting = openNext(wifi, AutoWifiConnectingActivity.class).get();
        // Both values matching what was typed on the Wi-Fi screen shows the camera received the
        // network details.
        waitFor("the camera to learn the network", () -> "home".equals(camera.wifiSsid)
                && "home5678".equals(camera.wifiKey));
        // Two seconds of main-looper time are run off, so steps the app delays after the handover
        // can fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // the factory-fresh camera, now on the network, answers the LAN search and asks for a device password
        waitFor("the activation screen", () -> shadowOf(connecting).peekNextStartedActivityForResult() != null);
        // The intent is read with peek before openNext consumes it, because receiveResult below
        // must receive that same request intent.
        Intent activateIntent = shadowOf(connecting).peekNextStartedActivityForResult().intent;
        ActivateActivity activate = openNext(connecting, ActivateActivity.class).get();
        ((EditText) activate.findViewById(R.id.passwordETV)).setText("Device123");
        activate.findViewById(R.id.activateBtn).performClick();
        waitFor("the activation", activate::isFinishing);
        // The activation screen's result code is passed back by hand with no data intent, so only
        // the code reaches the connecting screen.
        shadowOf(connecting).receiveResult(activateIntent, shadowOf(activate).getResultCode(), null);

        // The connecting screen finishes once the device is bound; the success screen is the
        // activity it started.
        waitFor("the success screen", () -> connecting.isFinishing());
        AutoWifiSuccessActivity success = openNext(connecting, AutoWifiSuccessActivity.class).get();
        success.findViewById(R.id.auto_wifi_success_btn).performClick();
        Activity newList = openNext(success, MainTabActivity.class).get().getLocalActivityManager().getActivity("myvstone");
        ListView rows = AppTestSupport.firstOf(newList.getWindow().getDecorView(), ListView.class);
        // The new camera is row 0 in the list built after the success button.
        assertEquals("C00000002", ((CameraAdapterItemInfo) rows.getAdapter().getItem(0)).getDeviceInfoEx().getDeviceID());
        // The password typed on the activation screen has reached the simulated camera.
        assertEquals("Device123", LanDevice.bySerial("C00000002").password);
    }

    @Test
    public void wrongVerifyCodeFailsTheBindStepWithRetry() throws Exception {
        // The device exists on the cloud but is not bound, and it is marked activated on the LAN.
        server().addUnboundDevice("C00000143", "Wired camera", "camera", 1);
        LanDevice.bySerial("C00000143").activated = true;
        // Built with the extras the connecting screen reads: the serial, a verify code that does
        // not match, and support for a wired network only.
        Intent intent = new Intent().putExtra("SerialNo", "C00000143").putExtra("very_code", "WRONG1")
                .putExtra(ChooseDeviceModeActivity.SUPPORT_WIFI, false)
                .putExtra(ChooseDeviceModeActivity.SUPPORT_NET_WORK, true);
        // Logging in first gives the connecting screen a session; the returned controller is
        // unused.
        loginAndOpen(MainTabActivity.class);
        AutoWifiConnectingActivity connecting = Robolectric.buildActivity(AutoWifiConnectingActivity.class, intent)
                .setup().get();
        // Confirms the wired connection step, after which the screen searches for the device and
        // tries to bind it.
        connecting.findViewById(R.id.btnLineConnetOk).performClick();
        View retry = connecting.findViewById(R.id.btnRetry);
        // The retry button becoming visible marks the bind failure; the status text is checked
        // next.
        waitFor("the bind failure", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals(connecting.getString(R.string.add_device_bind_to_your_account_failed),
                ((TextView) connecting.findViewById(R.id.tvStatus)).getText().toString());
        assertTrue(!connecting.isFinishing());
    }
}
