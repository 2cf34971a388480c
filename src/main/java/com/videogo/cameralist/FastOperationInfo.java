/*
 * Mutable holder pairing an integer operation type with the DeviceInfoEx it applies to, set by the
 * constructor and replaceable through setters.
 */
package com.videogo.cameralist;

import com.videogo.device.DeviceInfoEx;

public class FastOperationInfo
{
    /**
     * Starts at 0, but the only constructor overwrites it.
     */
    private int typeOperation = 0;
    private DeviceInfoEx deviceInfo;
    public FastOperationInfo(int typeOperation, DeviceInfoEx deviceInfo) {
        this.typeOperation = typeOperation;
        this.deviceInfo = deviceInfo;
    }
    public int getTypeOperation() {
        return typeOperation;
    }
    public void setTypeOperation(int typeOperation) {
        this.typeOperation = typeOperation;
    }
    public DeviceInfoEx getDeviceInfo() {
        return deviceInfo;
    }
    public void setDeviceInfo(DeviceInfoEx deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
    
}
