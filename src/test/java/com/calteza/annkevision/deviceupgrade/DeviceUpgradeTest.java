package com.calteza.annkevision.deviceupgrade;

import static com.calteza.annkevision.AppTestSupport.loginAndOpen;
import static com.calteza.annkevision.AppTestSupport.openFromCameraList;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.pressDialogButton;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.devicemgt.DeviceSettingActivity;
import com.calteza.annkevision.main.MainTabActivity;
import com.hikvision.netsdk.LanDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 59: the device's settings offer the newest firmware; the user upgrades, the device is told to. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUpgradeTest {

    @Test
    public void newFirmwareIsOfferedAndTheDeviceUpgrades() throws Exception {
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
        assertEquals("V5.9.0 build 260101", newest.getText().toString());
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.one_key_upgrade_ly).getVisibility());

        upgrade.findViewById(R.id.one_key_upgrade_btn).performClick();
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        TextView status = (TextView) upgrade.findViewById(R.id.one_upgrade_status_progress_tv);
        waitFor("the upgrade to start", () -> upgrade.getString(R.string.upgrade_status_waiting)
                .equals(status.getText().toString()));
        assertTrue(LanDevice.bySerial("C00000059").upgraded);

        // the screen asks the cloud after 10 s: the device runs the new firmware
        TextView current = (TextView) upgrade.findViewById(R.id.device_current_version_tv);
        waitFor("the new firmware to run", () -> "V5.9.0 build 260101".equals(current.getText().toString()));
        assertEquals(upgrade.getString(R.string.device_upgrade_newest_version),
                ((TextView) upgrade.findViewById(R.id.device_upgrade_fail_tv)).getText().toString());
    }
}
