/*
 * Adds a detectorSerial and two ints, safeMode and oper, to the device serial inherited from
 * BaseDevInfo.
 */
package com.videogo.restful.bean.req;

/**
 * 配置探测器的布防模式
 */
public class DetectorModeConfig extends BaseDevInfo {
    private String detectorSerial;
    /**
     * safeMode and oper are separate ints, each 0 until set, and neither setter restricts the
     * range.
     */
    private int safeMode;
    private int oper;

    public String getDetectorSerial() {
        return detectorSerial;
    }

    public void setDetectorSerial(String detectorSerial) {
        this.detectorSerial = detectorSerial;
    }

    public int getSafeMode() {
        return safeMode;
    }

    public void setSafeMode(int safeMode) {
        this.safeMode = safeMode;
    }

    public int getOper() {
        return oper;
    }

    public void setOper(int oper) {
        this.oper = oper;
    }
}
