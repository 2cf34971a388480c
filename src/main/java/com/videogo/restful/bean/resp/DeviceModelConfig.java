/*
 * Holds device-model configuration filled through the @Serializable field mapping, and answers
 * whether a given device type is listed for QR-code Wi-Fi setup. isSupportQrCode splits the
 * comma-joined model string again on each call and checks every piece for the type.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

public class DeviceModelConfig {

    /* 配置信息 */

    /** 是否支持二维码配网 */
    @Serializable(name = "supportQrcodeWifi")
    private boolean supportQrcodeWifi;

    /** 支持二维码配网的模式,多个使用半角逗号分割 */
    @Serializable(name = "supportQrcodeWifiModels")
    private String supportQrcodeWifiModels;

    @Serializable(name = "devicePreUrl")
    private String devicePreUrl;

    public void setSupportQrcodeWifi(boolean supportQrcodeWifi) {
        this.supportQrcodeWifi = supportQrcodeWifi;
    }

    public boolean isSupportQrcodeWifi() {
        return supportQrcodeWifi;
    }

    public void setSupportQrcodeWifiModels(String supportQrcodeWifiModels) {
        this.supportQrcodeWifiModels = supportQrcodeWifiModels;
    }

    public String getSupportQrcodeWifiModels() {
        return supportQrcodeWifiModels;
    }

    /**
     * Returns null rather than an empty array when the model string is null or empty. For
     * "AB12,CD34" it returns {"AB12","CD34"}, and the pieces are not trimmed.
     */
    public String[] getQrCodeWifiModelsList() {
        if (supportQrcodeWifiModels == null || supportQrcodeWifiModels.equals("")) {
            return null;
        } else {
            return supportQrcodeWifiModels.split(",");
        }
    }

    /**
     * Matches by substring, not equality. With models "AB12,CD34" and type "B12", the first piece
     * contains it, so the result is true. A null list gives false.
     */
    public boolean isSupportQrCode(String deviceType) {
        String[] list = getQrCodeWifiModelsList();
        if (list != null) {
            for (String s : list) {
                if (s.indexOf(deviceType) != -1) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public String getDevicePreUrl() {
        return devicePreUrl;
    }

    public void setDevicePreUrl(String devicePreUrl) {
        this.devicePreUrl = devicePreUrl;
    }
}
