/*
 * Request parameters for adding an IPC to a device: the device serial, the IPC serial, the channel
 * number and an optional IPC password.
 */
package com.videogo.restful.bean.req;

public class AddIpc extends BaseDevInfo {
    /**
     * The device serial is kept in this class's own field; the overridden getter and setter below
     * read and write it instead of any field in BaseDevInfo.
     */
    public AddIpc(String deviceSerial, String ipcSerial, int channelNo, String ipcPassword) {
        this.deviceSerial = deviceSerial;
        this.ipcSerial = ipcSerial;
        this.channelNo = channelNo;
        this.ipcPassword = ipcPassword;
    }

    /**
     * Variant with no password; ipcPassword is left null.
     */
    public AddIpc(String deviceSerial, String ipcSerial, int channelNo) {
        this(deviceSerial, ipcSerial, channelNo, null);
    }

    private String deviceSerial;
    private String ipcSerial;
    private int channelNo;
    private String ipcPassword;

    @Override
    public String getDeviceSerial() {
        return deviceSerial;
    }

    @Override
    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getIpcSerial() {
        return ipcSerial;
    }

    public void setIpcSerial(String ipcSerial) {
        this.ipcSerial = ipcSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getIpcPassword() {
        return ipcPassword;
    }

    public void setIpcPassword(String ipcPassword) {
        this.ipcPassword = ipcPassword;
    }

}
