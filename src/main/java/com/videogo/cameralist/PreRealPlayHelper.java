/*
 * Keeps one lazily created instance that releases a device's pre-established P2P connection by
 * clearing the pre-connect handle and info held on its DeviceInfoEx.
 */
package com.videogo.cameralist;

import android.app.Application;

import com.videogo.device.DeviceInfoEx;
import com.videogo.util.LogUtil;

/**
 * 提前实况（预打洞）帮助类
 */
public class PreRealPlayHelper {
    private static final String TAG = "PreRealPlayHelper";

    private static PreRealPlayHelper sInstance = null;

    private PreRealPlayHelper() {
    }

    public static synchronized PreRealPlayHelper getInstance(Application application) {
        if (sInstance == null) {
            sInstance = new PreRealPlayHelper();
        }
        return sInstance;
    }

    /**
     * 释放设备的预打洞连接
     */
    public void stopPreRealPlay(DeviceInfoEx deviceInfoEx) {
        // A null device is ignored, so callers need not check before calling.
        if (deviceInfoEx == null) {
            return;
        }
        LogUtil.debugLog(TAG, deviceInfoEx.getDeviceID() + " stopPreRealPlay");
        deviceInfoEx.clearP2PPreConnect();
    }
}
