/*
 * Reads the state of a device's storage media either from the cloud or directly over CAS, and
 * formats a medium over CAS. Both readers turn per-medium records into Storage objects named
 * prefix plus index, and map each numeric status to a digit with toStatusChar. The CAS reader also
 * writes those characters, in list order, into the device's disk status, so the cached device
 * reflects the last query. The CAS calls go through DeviceInfoCtrl.executeByCAS and share its
 * routing and single retry.
 */
package com.videogo.devicemgt.storage;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hik.CASClient.ST_STORAGE_STATUS;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.StorageInfo;
import com.videogo.restful.bean.resp.StorageStatus;
import com.videogo.restful.exception.VideoGoNetSDKException;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备存储介质的状态查询和格式化
 */
public class StorageCtrl {

    private static StorageCtrl sInstance = null;

    private StorageCtrl() {
    }

    public static synchronized StorageCtrl getInstance() {
        if (sInstance == null) {
            sInstance = new StorageCtrl();
        }
        return sInstance;
    }

    /**
     * Maps 0 to 9 onto '0' to '9'. Any other value, for example -1 or 12, becomes '1'.
     */
    private static char toStatusChar(int status) {
        return status >= 0 && status <= 9 ? (char) ('0' + status) : '1';
    }

    /**
     * 经云端查询存储介质状态
     *
     * @param storageName 介质名称前缀，介质名称为前缀加序号
     * @return 存储介质列表，设备没有上报时为 null
     */
    public List<Storage> getStoragesStatus(String deviceSerial, String storageName) throws VideoGoNetSDKException {
        // A null response or a missing list returns null rather than an empty list.
        StorageStatus storageStatus = VideoGoNetSDK.getInstance().queryStorageStatus(deviceSerial);
        if (storageStatus == null || storageStatus.storageList == null) {
            return null;
        }
        // Rates arrive as one comma-separated string, for example "30,0". A null string means no
        // rates, so every rate stays 0.
        String[] rates = storageStatus.formatingRate == null ? new String[0] : storageStatus.formatingRate.split(",");
        List<Storage> storages = new ArrayList<Storage>();
        for (int i = 0; i < storageStatus.storageList.size(); i++) {
            StorageInfo info = storageStatus.storageList.get(i);
            int rate = 0;
            if (rates.length > 0) {
                try {
                    // Medium i takes rate i, and the last rate is reused when there are fewer
                    // rates than media. For example, rates "50" with two media give 50 to both. A
                    // non-numeric entry gives 0.
                    rate = Integer.parseInt(rates[Math.min(i, rates.length - 1)].trim());
                } catch (NumberFormatException e) {
                    rate = 0;
                }
            }
            // For example, prefix "disk" and index 1 give the name "disk1".
            storages.add(new Storage(storageName + info.index, toStatusChar(info.status), rate));
        }
        return storages;
    }

    /**
     * 经CAS向设备查询存储介质状态，并更新设备的介质状态
     */
    public List<Storage> getStoragesStatusByCAS(String deviceSerial, String storageName) throws CASClientSDKException, InnerException {
        DeviceInfoEx device = getDevice(deviceSerial);
        // Final so the anonymous operation can fill it.
        final List<ST_STORAGE_STATUS> statusList = new ArrayList<ST_STORAGE_STATUS>();
        DeviceInfoCtrl.executeByCAS(device, new DeviceInfoCtrl.CasOperation() {
            @Override
            public boolean execute(CASClient casClient, String sessionId, ST_SERVER_INFO serverInfo,
                                   ST_DEV_INFO devInfo, boolean viaCAS) {
                // Cleared on every attempt because executeByCAS may call this twice. Without the
                // clear, a retry would append to a failed attempt's partial results.
                statusList.clear();
                return casClient.getStorageStatus(sessionId, serverInfo, devInfo, statusList, viaCAS);
            }
        });
        List<Storage> storages = new ArrayList<Storage>();
        StringBuilder diskStatus = new StringBuilder();
        for (ST_STORAGE_STATUS status : statusList) {
            char statusChar = toStatusChar(status.iStatus);
            storages.add(new Storage(storageName + status.iIndex, statusChar, status.iFormatRate));
            diskStatus.append(statusChar);
        }
        // One character per medium in device order, replacing the previous value. For example, a
        // normal medium followed by an unformatted one gives "02".
        device.setDiskStatus(diskStatus.toString());
        return storages;
    }

    /**
     * 经CAS格式化设备的存储介质
     *
     * @param diskNo 介质序号，从1开始
     */
    public void formatDiskByCAS(String deviceSerial, final int diskNo) throws CASClientSDKException, InnerException {
        // The device must be cached in DeviceManager; diskNo is passed unchanged to formatDisk.
        DeviceInfoCtrl.executeByCAS(getDevice(deviceSerial), new DeviceInfoCtrl.CasOperation() {
            @Override
            public boolean execute(CASClient casClient, String sessionId, ST_SERVER_INFO serverInfo,
                                   ST_DEV_INFO devInfo, boolean viaCAS) {
                return casClient.formatDisk(sessionId, serverInfo, devInfo, diskNo, viaCAS);
            }
        });
    }

    /**
     * Same lookup and 400002 code as DeviceInfoCtrl uses for an unknown serial.
     */
    private static DeviceInfoEx getDevice(String deviceSerial) throws InnerException {
        DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoExById(deviceSerial);
        if (device == null) {
            throw new InnerException("device not found", 400002);
        }
        return device;
    }
}
