package com.calteza.annkevision.deviceupgrade;

import static com.calteza.annkevision.AppTestSupport.loginAndOpen;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.calteza.annkevision.main.MainTabActivity;
import com.videogo.util.LocalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

/** Job 60: on Wi-Fi, after login, the firmware a device needs is fetched from the firmware server in the background. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareAutoDownloadTest {

    @Test
    public void newFirmwareIsDownloadedOnWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        server().addAccount("download60", "pass1234", "", "");
        server().addDevice("download60", "C00000060", "Yard", "camera", 1);
        server().releaseFirmware("C00000060", "V5.6.0 build 260101", false);
        loginAndOpen("download60", "pass1234", MainTabActivity.class);

        Intent[] start = new Intent[1];
        waitFor("the background download to start", () -> {
            for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
                if (DeviceUpgradeAutoDownloadService.class.getName().equals(i.getComponent().getClassName())) {
                    start[0] = i;
                }
            }
            return start[0] != null;
        });
        ServiceController<DeviceUpgradeAutoDownloadService> service = Robolectric
                .buildService(DeviceUpgradeAutoDownloadService.class, start[0]).create().startCommand(0, 1);

        File folder = new File(LocalInfo.getInstance().getFilePath(), "Device");
        waitFor("the firmware to be stored", () -> shadowOf(service.get()).isStoppedBySelf());
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertEquals("V5.6.0 build 260101", new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));
    }
}
