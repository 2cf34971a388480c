/*
 * Exercises the shared DeviceManager singleton on a device list that CameraListCtrl has grouped
 * first. It covers lookup by serial, a refresh in place that keeps the listed instance, and adding
 * and deleting at the head of the list. Order matters here: the grouping changes the list before
 * setDeviceList hands it to the manager.
 */
package com.videogo.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.CameraListCtrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    /**
     * Builds a bare device with a serial, a status (isOnline reads 1 as online and 0 as offline,
     * as the refresh check shows) and a channel count.
     */
    private static DeviceInfoEx device(String serial, int status, int channels) {
        DeviceInfoEx device = new DeviceInfoEx();
        device.setDeviceID(serial);
        device.setDeviceStatus(status);
        device.setSupportChannelNum(channels);
        return device;
    }

    /**
     * Builds a bare camera tied to a device serial and channel number.
     */
    private static CameraInfoEx camera(String serial, int channelNo) {
        CameraInfoEx camera = new CameraInfoEx();
        camera.setDeviceSN(serial);
        camera.setChannelNo(channelNo);
        return camera;
    }

    @Test
    public void refreshedDeviceUpdatesTheListedInstance() {
        DeviceManager manager = DeviceManager.getInstance();
        DeviceInfoEx ipc = device("AB123", 1, 1);
        DeviceInfoEx lonely = device("CD456", 1, 1);
        List<DeviceInfoEx> devices = new ArrayList<DeviceInfoEx>(Arrays.asList(ipc, lonely));
        // the camera list's own grouping: cameras go to their device, a one-channel device without one is dropped
        CameraListCtrl.setDeviceCameraList(Arrays.asList(camera("ab123", 1)), devices);
        // The manager takes the list after grouping, so CD456, a one-channel device with no
        // camera, is already gone from it.
        manager.setDeviceList(devices);

        // Lookup ignores case and surrounding spaces: " ab123 " finds the device listed as AB123,
        // and the camera given as "ab123" was grouped under it too.
        assertSame(ipc, manager.getDeviceInfoExById(" ab123 "));
        assertNull(manager.getDeviceInfoExById("CD456"));
        assertEquals(1, ipc.getCameraList().size());

        // a refresh of the same device changes the instance the screens hold, and keeps its channel
        DeviceInfoEx refreshed = device("AB123", 0, 1);
        refreshed.setDeviceName("Garage");
        // For a serial that is already listed, the manager writes the fresh fields into the held
        // instance rather than listing the new object.
        manager.addDeviceInfo(refreshed, false);
        assertSame(ipc, manager.getDeviceInfoExById("AB123"));
        assertFalse(ipc.isOnline());
        assertEquals("Garage", ipc.getDeviceName());
        assertEquals(1, ipc.getCameraList().size());

        // a new device goes first when added at the head, and deleting removes only it
        manager.addDeviceInfo(device("EF789", 1, 4), true);
        assertEquals("EF789", manager.getDeviceList().get(0).getDeviceID());
        // Deletion also matches the serial in lower case, so the list goes back to ipc alone.
        manager.deleteDevice("ef789");
        assertEquals(1, manager.getDeviceList().size());
        assertTrue(manager.getDeviceList().contains(ipc));
    }
}
