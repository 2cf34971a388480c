/*
 * Tests the background firmware download under Robolectric: with the phone on Wi-Fi, a login alone
 * makes the app start DeviceUpgradeAutoDownloadService for a camera with released firmware. The
 * test takes that service's start intent, runs the service by hand and waits until it stops
 * itself. It then reads the stored file, whose content on the test server is the version text. The
 * second test runs the same intent twice and cuts the file short in between.
 */
package com.calteza.annkevision.deviceupgrade;

import static com.calteza.annkevision.AppTestSupport.loginAndOpen;
import static com.calteza.annkevision.AppTestSupport.phoneOnWifi;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static com.calteza.annkevision.AppTestSupport.waitForService;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calteza.annkevision.main.MainTabActivity;
import com.videogo.util.LocalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** On Wi-Fi, after login, the firmware a device needs is fetched from the firmware server in the background. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareAutoDownloadTest {

    @Test
    public void newFirmwareIsDownloadedOnWifi() throws Exception {
        phoneOnWifi();
        server().addAccount("download60", "pass1234", "", "");
        server().addDevice("download60", "C00000060", "Yard", "camera", 1);
        server().releaseFirmware("C00000060", "V5.6.0 build 260101", false);
        // Only the login's side effects matter here, so the returned controller is not kept.
        loginAndOpen("download60", "pass1234", MainTabActivity.class);

        Intent start = waitForService("the background download to start", DeviceUpgradeAutoDownloadService.class);
        ServiceController<DeviceUpgradeAutoDownloadService> service = Robolectric
                .buildService(DeviceUpgradeAutoDownloadService.class, start).create().startCommand(0, 1);

        File folder = new File(LocalInfo.getInstance().getFilePath(), "Device");
        // The service stopping itself marks the end of its work, so the folder is listed only
        // after that.
        waitFor("the firmware to be stored", () -> shadowOf(service.get()).isStoppedBySelf());
        File[] files = folder.listFiles();
        // Exactly one file holding the whole version text, so nothing was stored twice or left
        // partial.
        assertEquals(1, files.length);
        assertEquals("V5.6.0 build 260101", new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));
    }

    @Test
    public void interruptedDownloadIsResumed() throws Exception {
        phoneOnWifi();
        server().addAccount("resume60", "pass1234", "", "");
        server().addDevice("resume60", "C00000061", "Gate", "camera", 1);
        server().releaseFirmware("C00000061", "V5.6.0 build 260102", false);
        loginAndOpen("resume60", "pass1234", MainTabActivity.class);
        Intent start = waitForService("the background download to start", DeviceUpgradeAutoDownloadService.class);
        File file = download(start);
        // an earlier download that broke off left only the first bytes
        Files.write(file.toPath(), "V5.6.".getBytes("UTF-8"));
        // The second run, with the same intent, must reuse the same file and leave it complete.
        assertEquals(file, download(start));
        assertEquals("V5.6.0 build 260102", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    private static File download(Intent start) {
        ServiceController<DeviceUpgradeAutoDownloadService> service = Robolectric
                .buildService(DeviceUpgradeAutoDownloadService.class, start).create().startCommand(0, 1);
        waitFor("the firmware to be stored", () -> shadowOf(service.get()).isStoppedBySelf());
        // the service's folder, fixed when the class was first loaded
        String folder = ReflectionHelpers.getStaticField(DeviceUpgradeAutoDownloadService.class,
                "mSDcardUpgradePath");
        // Files are matched by the build number in their names, so only this release's file
        // counts, and exactly one must be there.
        File[] files = new File(folder).listFiles((dir, name) -> name.contains("260102"));
        assertEquals(1, files.length);
        return files[0];
    }
}
