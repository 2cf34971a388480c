/*
 * Stand-in for the LAN discovery SDK (SADP): once started, an inquiry is answered by every
 * device placed on the LanDevice LAN, and a device not yet activated can be activated with a
 * password, which it then asks for at NetSDK log-in. Failures leave the SDK's error code for
 * SADP_GetLastError (2002 not started, 2005 bad parameter, 2009 no such device answers,
 * 2020 password too weak, 2021 already activated).
 */
package com.hikvision.sadp;

import com.hikvision.netsdk.LanDevice;

public class Sadp {

    private static final int NO_ERROR = 0;
    private static final int NOT_START_ERROR = 2002;
    private static final int PARAMETER_ERROR = 2005;
    private static final int DENY_OR_TIMEOUT_ERROR = 2009;
    private static final int RISK_PASSWORD = 2020;
    private static final int HAS_ACTIVATED = 2021;

    private static Sadp sInstance;

    private DeviceFindCallBack mCallBack;
    private int mLastError;

    private Sadp() {
    }

    public static synchronized Sadp getInstance() {
        if (sInstance == null) {
            sInstance = new Sadp();
        }
        return sInstance;
    }

    public synchronized boolean SADP_Start_V30(DeviceFindCallBack callBack) {
        if (callBack == null) {
            mLastError = PARAMETER_ERROR;
            return false;
        }
        mCallBack = callBack;
        mLastError = NO_ERROR;
        return true;
    }

    public synchronized boolean SADP_Stop() {
        mCallBack = null;
        return true;
    }

    /** Forgets the devices found so far; the next inquiry finds them again. */
    public boolean SADP_Clearup() {
        return true;
    }

    /** Asks the LAN who is there; each device answers through the callback. */
    public boolean SADP_SendInquiry() {
        DeviceFindCallBack callBack;
        synchronized (this) {
            if (mCallBack == null) {
                mLastError = NOT_START_ERROR;
                return false;
            }
            callBack = mCallBack;
        }
        for (LanDevice device : LanDevice.all()) {
            if (device.awaitingWifi) {
                // a reset device is on no network yet
                continue;
            }
            SADP_DEVICE_INFO info = new SADP_DEVICE_INFO();
            byte[] serial = device.serial.getBytes();
            System.arraycopy(serial, 0, info.szSerialNO, 0, Math.min(serial.length, info.szSerialNO.length));
            info.byActivated = (byte) (device.activated ? 0 : 1);
            callBack.fDeviceFindCallBack(info);
        }
        return true;
    }

    /** 1 when the device took the password, 0 otherwise. */
    public synchronized int SADP_ActivateDevice(String serialNo, String password) {
        if (mCallBack == null) {
            mLastError = NOT_START_ERROR;
            return 0;
        }
        if (serialNo == null || password == null) {
            mLastError = PARAMETER_ERROR;
            return 0;
        }
        LanDevice device = LanDevice.bySerial(serialNo.trim());
        if (device == null) {
            mLastError = DENY_OR_TIMEOUT_ERROR;
            return 0;
        }
        synchronized (device) {
            if (device.activated) {
                mLastError = HAS_ACTIVATED;
                return 0;
            }
            if (!strong(password)) {
                mLastError = RISK_PASSWORD;
                return 0;
            }
            device.password = password;
            device.activated = true;
        }
        mLastError = NO_ERROR;
        return 1;
    }

    public synchronized int SADP_GetLastError() {
        return mLastError;
    }

    /** The device's own rule: 8 to 16 characters of at least two kinds. */
    private static boolean strong(String password) {
        if (password.length() < 8 || password.length() > 16) {
            return false;
        }
        boolean digit = false, lower = false, upper = false, other = false;
        for (char c : password.toCharArray()) {
            digit |= c >= '0' && c <= '9';
            lower |= c >= 'a' && c <= 'z';
            upper |= c >= 'A' && c <= 'Z';
            other |= !(c >= '0' && c <= '9') && !(c >= 'a' && c <= 'z') && !(c >= 'A' && c <= 'Z');
        }
        return (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0) >= 2;
    }
}
