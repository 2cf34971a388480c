/*
 * Pairs an int cmd with a transferXml String, on top of the device serial inherited from
 * BaseDevInfo.
 */
package com.videogo.restful.bean.req;

/**
 * 设备协议透传
 */
public class DeviceProtocolTransmit extends BaseDevInfo {
    /**
     * transferXml is kept as raw text; nothing here parses or escapes it.
     */
    private String transferXml;
    private int cmd;

    public String getTransferXml() {
        return transferXml;
    }

    public void setTransferXml(String transferXml) {
        this.transferXml = transferXml;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }
}
