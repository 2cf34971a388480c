/*
 * Stand-in for the device SDK that talks to a device on the LAN (NetSDK): log in with the
 * device's user and password, read and set its Wi-Fi, upgrade its firmware, reboot it. It
 * reaches the devices placed on LanDevice; a failed call returns -1 or false and leaves its
 * error code for NET_DVR_GetLastError (1: user or password wrong, 7: no device answers there).
 */
package com.hikvision.netsdk;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * In-memory imitation of the LAN device SDK: log-ins map user ids to entries of LanDevice, Wi-Fi
 * reads and writes go to those entries under each device's own lock, and a firmware upgrade is
 * only a timer that reaches 100 percent after ten seconds and then marks its device upgraded on
 * the next state query.
 */
public class HCNetSDK {

    public static final int NET_DVR_GET_AP_INFO_LIST = 305;
    public static final int NET_DVR_SET_WIFI_CFG = 306;
    public static final int NET_DVR_GET_WIFI_CFG = 307;
    public static final int NET_DVR_GET_WIFI_STATUS = 310;

    private static final int ERR_PASSWORD = 1;
    private static final int ERR_NOT_LOGGED_IN = 3;
    private static final int ERR_CONNECT = 7;
    private static final int ERR_PARAMETER = 17;
    private static final int ERR_NOT_SUPPORT = 23;
    private static final int ERR_FILE = 35;

    /** Time a firmware upgrade takes on a simulated device. */
    private static final long UPGRADE_MILLIS = 10000;

    private static HCNetSDK sInstance;

    private final Map<Integer, LanDevice> mUsers = new HashMap<Integer, LanDevice>();
    private final Map<Integer, Upgrade> mUpgrades = new HashMap<Integer, Upgrade>();
    private int mNextId;
    /**
     * The timeout is stored but nothing reads it, so no call in this stub ever times out, unlike
     * the real SDK, which applies it as the receive timeout of its device connections.
     */
    private int mRecvTimeOut = 5000;
    private final ThreadLocal<Integer> mLastError = new ThreadLocal<Integer>();

    private static class Upgrade {
        final LanDevice device;
        final long start = System.currentTimeMillis();

        Upgrade(LanDevice device) {
            this.device = device;
        }

        int progress() {
            return (int) Math.min(100, (System.currentTimeMillis() - start) * 100 / UPGRADE_MILLIS);
        }
    }

    private HCNetSDK() {
    }

    public static synchronized HCNetSDK getInstance() {
        if (sInstance == null) {
            sInstance = new HCNetSDK();
        }
        return sInstance;
    }

    public int NET_DVR_GetLastError() {
        Integer error = mLastError.get();
        return error == null ? 0 : error;
    }

    private int fail(int error) {
        mLastError.set(error);
        return -1;
    }

    private boolean failed(int error) {
        mLastError.set(error);
        return false;
    }

    public boolean NET_DVR_SetRecvTimeOut(int timeOut) {
        mRecvTimeOut = timeOut;
        return true;
    }

    /** Logs in to the device at ip:port; returns the user id, or -1. */
    public synchronized int NET_DVR_Login_V30(String ip, int port, String userName, String password,
            NET_DVR_DEVICEINFO_V30 deviceInfo) {
        LanDevice device = LanDevice.byIp(ip);
        if (device == null || device.cmdPort != port) {
            return fail(ERR_CONNECT);
        }
        if (!device.activated || device.password == null || !device.userName.equals(userName)
                || !device.password.equals(password)) {
            return fail(ERR_PASSWORD);
        }
        int userId = mNextId++;
        mUsers.put(userId, device);
        if (deviceInfo != null) {
            byte[] serial = device.serial.getBytes();
            deviceInfo.sSerialNumber = new byte[48];
            System.arraycopy(serial, 0, deviceInfo.sSerialNumber, 0, Math.min(serial.length, 48));
            deviceInfo.byChanNum = (byte) device.channels;
        }
        mLastError.set(0);
        return userId;
    }

    public synchronized boolean NET_DVR_Logout_V30(int userId) {
        if (mUsers.remove(userId) == null) {
            return failed(ERR_NOT_LOGGED_IN);
        }
        return true;
    }

    private synchronized LanDevice user(int userId) {
        LanDevice device = mUsers.get(userId);
        // A device taken off the LAN no longer answers its open log-ins.
        if (device != null && LanDevice.bySerial(device.serial) != device) {
            mUsers.remove(userId);
            device = null;
        }
        return device;
    }

    public boolean NET_DVR_GetDVRConfig(int userId, int command, int channel, NET_DVR_CONFIG config) {
        LanDevice device = user(userId);
        if (device == null) {
            return failed(ERR_NOT_LOGGED_IN);
        }
        synchronized (device) {
            switch (command) {
                case NET_DVR_GET_AP_INFO_LIST:
                    if (!(config instanceof NET_DVR_AP_INFO_LIST)) {
                        return failed(ERR_PARAMETER);
                    }
                    NET_DVR_AP_INFO_LIST list = (NET_DVR_AP_INFO_LIST) config;
                    list.dwCount = Math.min(device.accessPoints.size(), list.struApInfo.length);
                    for (int i = 0; i < list.dwCount; i++) {
                        LanDevice.AccessPoint ap = device.accessPoints.get(i);
                        NET_DVR_AP_INFO info = new NET_DVR_AP_INFO();
                        info.sSsid = padded(ap.ssid, 32);
                        info.dwSecurity = ap.security;
                        info.dwSignalStrength = ap.signalStrength;
                        list.struApInfo[i] = info;
                    }
                    break;
                case NET_DVR_GET_WIFI_CFG:
                    if (!(config instanceof NET_DVR_WIFI_CFG)) {
                        return failed(ERR_PARAMETER);
                    }
                    NET_DVR_WIFI_CFG cfg = (NET_DVR_WIFI_CFG) config;
                    cfg.sEssid = padded(device.wifiSsid, 32);
                    LanDevice.AccessPoint joined = device.accessPoint();
                    cfg.dwSecurity = joined == null ? 0 : joined.security;
                    break;
                case NET_DVR_GET_WIFI_STATUS:
                    if (!(config instanceof NET_DVR_WIFI_CONNECT_STATUS)) {
                        return failed(ERR_PARAMETER);
                    }
                    NET_DVR_WIFI_CONNECT_STATUS status = (NET_DVR_WIFI_CONNECT_STATUS) config;
                    LanDevice.AccessPoint ap = device.accessPoint();
                    if (ap == null) {
                        status.byCurStatus = 2;
                        status.dwErrorCode = 1;
                    } else if (ap.security != 0 && (ap.key == null || !ap.key.equals(device.wifiKey))) {
                        status.byCurStatus = 2;
                        status.dwErrorCode = 2;
                    } else {
                        status.byCurStatus = 1;
                        status.dwErrorCode = 0;
                    }
                    break;
                default:
                    return failed(ERR_NOT_SUPPORT);
            }
        }
        mLastError.set(0);
        return true;
    }

    public boolean NET_DVR_SetDVRConfig(int userId, int command, int channel, NET_DVR_CONFIG config) {
        LanDevice device = user(userId);
        if (device == null) {
            return failed(ERR_NOT_LOGGED_IN);
        }
        if (command != NET_DVR_SET_WIFI_CFG) {
            return failed(ERR_NOT_SUPPORT);
        }
        if (!(config instanceof NET_DVR_WIFI_CFG) || ((NET_DVR_WIFI_CFG) config).sEssid == null) {
            return failed(ERR_PARAMETER);
        }
        NET_DVR_WIFI_CFG cfg = (NET_DVR_WIFI_CFG) config;
        String key = null;
        if (cfg.dwSecurity == 1) {
            key = text(cfg.wep.sKeyInfo[cfg.wep.dwActive], cfg.wep.dwKeyLength, "ISO-8859-1");
        } else if (cfg.dwSecurity >= 2 && cfg.dwSecurity <= 4) {
            key = text(cfg.wpa_psk.sKeyInfo, cfg.wpa_psk.dwKeyLength, "ISO-8859-1");
        }
        synchronized (device) {
            device.wifiSsid = text(cfg.sEssid, cfg.sEssid.length, "UTF-8");
            device.wifiKey = key;
        }
        mLastError.set(0);
        return true;
    }

    /** Starts upgrading the device with the firmware file; returns the upgrade handle, or -1. */
    public synchronized int NET_DVR_Upgrade(int userId, String fileName) {
        LanDevice device = user(userId);
        if (device == null) {
            return fail(ERR_NOT_LOGGED_IN);
        }
        // The firmware file is only checked to exist as a regular file; none of its bytes are read
        // or sent, unlike the real SDK, which transfers the file to the device.
        if (fileName == null || !new File(fileName).isFile()) {
            return fail(ERR_FILE);
        }
        int handle = mNextId++;
        mUpgrades.put(handle, new Upgrade(device));
        mLastError.set(0);
        return handle;
    }

    /** 1 done, 2 upgrading, -1 no such upgrade. */
    public synchronized int NET_DVR_GetUpgradeState(int handle) {
        Upgrade upgrade = mUpgrades.get(handle);
        if (upgrade == null) {
            return fail(ERR_PARAMETER);
        }
        // Only 1 and 2 come back for a known handle, so the failure states the real SDK can report
        // (3 for a failed upgrade, for one) never reach the caller here.
        if (upgrade.progress() < 100) {
            return 2;
        }
        upgrade.device.upgraded = true;
        return 1;
    }

    public synchronized int NET_DVR_GetUpgradeProgress(int handle) {
        Upgrade upgrade = mUpgrades.get(handle);
        return upgrade == null ? fail(ERR_PARAMETER) : upgrade.progress();
    }

    public synchronized int NET_DVR_GetUpgradeStepProgress(int handle, byte step) {
        return NET_DVR_GetUpgradeProgress(handle);
    }

    public synchronized boolean NET_DVR_CloseUpgradeHandle(int handle) {
        return mUpgrades.remove(handle) != null || failed(ERR_PARAMETER);
    }

    /** Reboots the device; every log-in to it ends. */
    public synchronized boolean NET_DVR_RebootDVR(long userId) {
        LanDevice device = user((int) userId);
        if (device == null) {
            return failed(ERR_NOT_LOGGED_IN);
        }
        for (Iterator<LanDevice> it = mUsers.values().iterator(); it.hasNext();) {
            if (it.next() == device) {
                it.remove();
            }
        }
        mLastError.set(0);
        return true;
    }

    private static byte[] padded(String text, int length) {
        byte[] bytes = new byte[length];
        if (text != null) {
            try {
                byte[] src = text.getBytes("UTF-8");
                System.arraycopy(src, 0, bytes, 0, Math.min(src.length, length));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return bytes;
    }

    /** The text in the first length bytes, up to the first zero byte. */
    private static String text(byte[] bytes, int length, String charset) {
        int end = 0;
        int max = Math.min(Math.max(length, 0), bytes.length);
        while (end < max && bytes[end] != 0) {
            end++;
        }
        try {
            return new String(bytes, 0, end, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
