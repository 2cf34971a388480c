/*
 * Static helpers that fetch a device's related cameras, devices and detectors through the network
 * SDK. They merge the results into the cached objects held by DeviceManager and CameraManager and
 * return the fetched lists. Each helper treats SDK error 99998 as a non-failure and continues with
 * whatever the list holds, and rethrows any other error. The results attach to the cached main
 * device only when DeviceManager knows the given ID.
 */
package com.videogo.devicemgt;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.PeripheralInfo;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.exception.VideoGoNetSDKException;

import java.util.ArrayList;
import java.util.List;

public class RelatedDeviceInfoCtrl {

    public static List<CameraInfoEx> findRelatedCameras(String deviceID) throws VideoGoNetSDKException {
        List<CameraInfoEx> cameraList = new ArrayList<CameraInfoEx>();
        try {
            VideoGoNetSDK.getInstance().findRelatedCameras(cameraList, deviceID);
        } catch (VideoGoNetSDKException e) {
            // With error 99998 the method carries on with whatever the SDK had added to the list,
            // possibly nothing.
            if (e.getErrorCode() != 99998) {
                throw e;
            }
        }

        DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceID);
        if (deviceInfoEx != null) {
            for (CameraInfoEx cameraInfoEx : cameraList) {

                // Only cameras already added locally are merged via copy; the returned list holds
                // the fetched objects, not the cached ones.
                CameraInfoEx finderCameraInfoEx = CameraManager.getInstance().getAddedCamera(
                        cameraInfoEx.getDeviceID(), cameraInfoEx.getChannelNo());
                if (finderCameraInfoEx != null) {
                    finderCameraInfoEx.copy(cameraInfoEx);
                }
            }

            // The list is attached only when the device is cached, but it is returned either way.
            deviceInfoEx.setRelatedCameraList(cameraList);
        }
        return cameraList;
    }

    public static List<DeviceInfoEx> findRelatedDevices(String deviceID) throws VideoGoNetSDKException {
        List<DeviceInfoEx> deviceList = new ArrayList<DeviceInfoEx>();
        try {
            VideoGoNetSDK.getInstance().findRelatedDevices(deviceList, deviceID);
        } catch (VideoGoNetSDKException e) {
            if (e.getErrorCode() != 99998) {
                throw e;
            }
        }

        for (DeviceInfoEx deviceInfoEx : deviceList) {

            DeviceInfoEx finderDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(
                    deviceInfoEx.getDeviceID());
            if (finderDeviceInfoEx != null) {
                // Cached camera list and cloud fields are carried into the fetched object first,
                // so the returned entries keep them.
                deviceInfoEx.setCameraList(finderDeviceInfoEx.getCameraList());
                deviceInfoEx.setCloudServiceStatus(finderDeviceInfoEx.getCloudServiceStatus());
                deviceInfoEx.setCloudExpireDay(finderDeviceInfoEx.getCloudExpireDay());

                // Sleep and sound status are saved before copy and set back after it, so these two
                // cached values survive the merge.
                int sleepStatus = finderDeviceInfoEx.getDeviceSleepStatus();
                int soundStatus = finderDeviceInfoEx.getDeviceSoundStatus();
                finderDeviceInfoEx.copy(deviceInfoEx);
                finderDeviceInfoEx.setDeviceSleepStatus(sleepStatus);
                finderDeviceInfoEx.setDeviceSoundStatus(soundStatus);
            }
        }

        // The related list is stored on the main device, not on the related ones, and only if it
        // is cached.
        DeviceInfoEx mainDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceID);
        if (mainDeviceInfoEx != null) {
            mainDeviceInfoEx.setRelatedDeviceList(deviceList);
        }

        return deviceList;
    }

    public static List<PeripheralInfo> findRelatedDetectors(String deviceID) throws VideoGoNetSDKException {
        return findRelatedDetectors(deviceID, true);
    }

    /**
     * sort is passed straight to the SDK; the one-argument overload passes true.
     */
    public static List<PeripheralInfo> findRelatedDetectors(String deviceID, boolean sort)
            throws VideoGoNetSDKException {
        List<PeripheralInfo> peripheralList = new ArrayList<PeripheralInfo>();

        DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceID);
        if (deviceInfoEx != null) {
            // The loading flag is raised before the network call and cleared on both the success
            // and the rethrow paths.
            deviceInfoEx.setLoadingDetector(true);
        }

        try {
            VideoGoNetSDK.getInstance().findRelatedDetectors(peripheralList, deviceID, sort);
        } catch (VideoGoNetSDKException e) {
            if (e.getErrorCode() != 99998) {
                if (deviceInfoEx != null) {
                    // For errors other than 99998, the code is recorded on the cached device
                    // before rethrowing so its state reflects the failure.
                    deviceInfoEx.setLoadDetectorsErrorCode(e.getErrorCode());
                    deviceInfoEx.setLoadingDetector(false);
                }
                throw e;
            }
        }

        if (deviceInfoEx != null) {
            deviceInfoEx.setRelatedDetectorList(peripheralList);
            // A tolerated 99998 also ends here, so it is recorded as error code 0 with the
            // possibly empty list.
            deviceInfoEx.setLoadDetectorsErrorCode(0);
            deviceInfoEx.setLoadingDetector(false);
        }
        return peripheralList;
    }
}
