/*
 * Tests the firmware upgrade screen, UpgradeOneDeviceActivity, under Robolectric; it is reached
 * through openUpgrade, or the same clicks, from the device settings. The test server releases a
 * firmware version for each camera, and LanDevice's upgraded flag shows whether the camera record
 * was told to upgrade. In the first test the screen's own calls are enough. In the second, the
 * phone is put on the cameras' Wi-Fi with a DHCP address in their subnet and one camera's password
 * is saved. The DeviceUpgradeService the screen asks for is then started by the test, since
 * Robolectric only records started services.
 */
package com.calteza.annkevision.deviceupgrade;

import static com.calteza.annkevision.AppTestSupport.loginAndOpen;
import static com.calteza.annkevision.AppTestSupport.openFromCameraList;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.phoneOnWifi;
import static com.calteza.annkevision.AppTestSupport.pressDialogButton;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static com.calteza.annkevision.AppTestSupport.waitForService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.devicemgt.DeviceSettingActivity;
import com.calteza.annkevision.main.MainTabActivity;
import com.hikvision.netsdk.LanDevice;
import com.videogo.util.DevPwdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The device's settings offer the newest firmware; the user upgrades, the device is told to. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUpgradeTest {

    @Test
    public void newFirmwareIsOfferedAndTheDeviceUpgrades() throws Exception {
        // External storage is reported as mounted before any screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server().addAccount("upgrade59", "pass1234", "", "");
        server().addDevice("upgrade59", "C00000059", "Porch", "camera", 1);
        server().releaseFirmware("C00000059", "V5.9.0 build 260101", true);
        MainTabActivity main = loginAndOpen("upgrade59", "pass1234", MainTabActivity.class).get();
        DeviceSettingActivity settings = openFromCameraList(main, "C00000059", DeviceSettingActivity.class).get();

        settings.findViewById(R.id.version_layout).performClick();
        UpgradeOneDeviceActivity upgrade = openNext(settings, UpgradeOneDeviceActivity.class).get();
        TextView newest = (TextView) upgrade.findViewById(R.id.device_newest_version_tv);
        waitFor("the newest firmware", () -> newest.getText().length() > 0);
        // The version shown must equal the one released on the server, with nothing added by the
        // screen.
        assertEquals("V5.9.0 build 260101", newest.getText().toString());
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.one_key_upgrade_ly).getVisibility());

        upgrade.findViewById(R.id.one_key_upgrade_btn).performClick();
        // In this dialog the negative button is the one that goes on with the upgrade, as the
        // waiting status below shows.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        TextView status = (TextView) upgrade.findViewById(R.id.one_upgrade_status_progress_tv);
        waitFor("the upgrade to start", () -> upgrade.getString(R.string.upgrade_status_waiting)
                .equals(status.getText().toString()));
        // The camera record's flag proves the command reached the device, not just that the screen
        // changed.
        assertTrue(LanDevice.bySerial("C00000059").upgraded);

        // the screen asks the cloud after 10 s: the device runs the new firmware
        TextView current = (TextView) upgrade.findViewById(R.id.device_current_version_tv);
        waitFor("the new firmware to run", () -> "V5.9.0 build 260101".equals(current.getText().toString()));
        // Once the current version equals the released one, the result line reads the
        // newest-version text.
        assertEquals(upgrade.getString(R.string.device_upgrade_newest_version),
                ((TextView) upgrade.findViewById(R.id.device_upgrade_fail_tv)).getText().toString());
    }

    @Test
    public void aLanUpgradeShowsItsProgressAndResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        phoneOnWifi();
        server().addAccount("lan59", "pass1234", "", "");
        // Both cameras get the same release, so they differ only in whether the app holds their
        // password.
        for (String serial : new String[] {"C00000591", "C00000592"}) {
            server().addDevice("lan59", serial, "Cam " + serial, "camera", 1);
            server().releaseFirmware(serial, "V5.9.1 build 260101", false);
        }
        // the app added the second camera itself and keeps the code printed on it, the camera's password
        LanDevice.bySerial("C00000592").password = "ABCDEF";
        // The code is stored both on the camera record and in the app's store under this account,
        // so the two match when the app logs in to the camera.
        DevPwdUtil.saveVerifyCodePwd(app, "C00000592", "ABCDEF", "lan59");
        // the phone's Wi-Fi is the cameras' network
        DhcpInfo dhcp = new DhcpInfo();
        String[] ip = LanDevice.bySerial("C00000592").ip.split("\\.");
        dhcp.ipAddress = Integer.reverseBytes(Integer.parseInt(ip[0]) << 24 | Integer.parseInt(ip[1]) << 16
                | Integer.parseInt(ip[2]) << 8 | 250);
        // The Wi-Fi service's shadow hands out this DHCP info to the app.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        MainTabActivity main = loginAndOpen("lan59", "pass1234", MainTabActivity.class).get();

        // for the first, whose password the app does not hold, the screen asks for it
        UpgradeOneDeviceActivity first = openUpgrade(main, "C00000591");
        waitFor("the password list", () -> {
            // getNextStartedActivity removes the intent it returns, so each poll looks at the next
            // screen started, and the loop ends once the password list appears among them.
            Intent next = shadowOf(first).getNextStartedActivity();
            return next != null && DeviceInputPwdListActivity.class.getName().equals(next.getComponent().getClassName());
        });

        UpgradeOneDeviceActivity upgrade = openUpgrade(main, "C00000592");
        waitFor("the upgrade button", () -> upgrade.findViewById(R.id.one_key_upgrade_ly).getVisibility() == View.VISIBLE);
        upgrade.findViewById(R.id.one_key_upgrade_btn).performClick();
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // Robolectric only records the service's start, so the intent is taken from that record
        // and the service is created and started by hand with start id 1.
        Intent start = waitForService("the upgrade to start", DeviceUpgradeService.class);
        Robolectric.buildService(DeviceUpgradeService.class, start).create().startCommand(0, 1);

        // the screen looks again after 10 s: the upgrade runs, then the camera runs the new firmware
        TextView status = (TextView) upgrade.findViewById(R.id.one_upgrade_status_progress_tv);
        // The status must first read upgrading, and then the result line must reach the
        // newest-version text, so both stages of the screen's later check are seen in order.
        waitFor("the progress", () -> upgrade.getString(R.string.upgrade_status_upgrading).equals(status.getText().toString()));
        TextView result = (TextView) upgrade.findViewById(R.id.device_upgrade_fail_tv);
        waitFor("the result", () -> upgrade.getString(R.string.device_upgrade_newest_version).equals(result.getText().toString()));
        assertTrue(LanDevice.bySerial("C00000592").upgraded);
    }

    /** Opens the version row of the camera's settings. */
    private static UpgradeOneDeviceActivity openUpgrade(MainTabActivity main, String serial) {
        // Each call opens the camera's settings again from the camera list on the main screen.
        DeviceSettingActivity settings = openFromCameraList(main, serial, DeviceSettingActivity.class).get();
        settings.findViewById(R.id.version_layout).performClick();
        return openNext(settings, UpgradeOneDeviceActivity.class).get();
    }
}
