/*
 * Names two more serials, peripheralSerial and ipcSerial, next to the device serial inherited from
 * BaseDevInfo, plus an int operation.
 */
package com.videogo.restful.bean.req;

/**
 * 探测器关联摄像机
 */
public class DetectorBindDevice extends BaseDevInfo {
    private String peripheralSerial;
    private String ipcSerial;
    /**
     * operation is 0 until set; the setter stores any int unchecked.
     */
    private int operation;

    public String getPeripheralSerial() {
        return peripheralSerial;
    }

    public void setPeripheralSerial(String peripheralSerial) {
        this.peripheralSerial = peripheralSerial;
    }

    public String getIpcSerial() {
        return ipcSerial;
    }

    public void setIpcSerial(String ipcSerial) {
        this.ipcSerial = ipcSerial;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }
}
