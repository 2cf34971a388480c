/*
 * Keeps the app-wide in-memory device list behind a lazily created singleton and looks devices up
 * by serial number, ignoring case and surrounding spaces. Every read and write of the main list
 * locks on the list itself, and readers get copies, so callers can iterate results while other
 * threads change the list. A second list, not guarded by that lock, holds a copy of an earlier
 * device list for lookups by serial number. Besides list upkeep, the class validates device
 * passwords, logs devices out and resets per-device preview state, each time working on a snapshot
 * of the list.
 */
package com.videogo.device;

import com.videogo.cameralist.PreRealPlayHelper;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.PPVClientException;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表（内存中），按序列号查找、替换和删除
 */
public class DeviceManager {
    private static final String TAG = "DeviceManager";

    /**
     * Created on the first call to getInstance; the synchronized method keeps two threads from
     * each creating one.
     */
    private static DeviceManager sInstance = null;

    /**
     * Serves as its own lock and is never replaced, only cleared and refilled, so every method
     * synchronizes on the same object.
     */
    private final List<DeviceInfoEx> mDeviceList = new ArrayList<DeviceInfoEx>();
    /** 刷新列表时上一次的设备，刷新完后仍未出现的设备被清除 */
    private List<DeviceInfoEx> mOldDeviceList = null;

    private DeviceManager() {
    }

    public static synchronized DeviceManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceManager();
        }
        return sInstance;
    }

    /**
     * Callers must pass a non-null deviceID. Both sides are trimmed and compared ignoring case, so
     * " cs123 " matches "CS123"; a null device or a device without an ID never matches.
     */
    private static boolean sameId(DeviceInfoEx device, String deviceID) {
        return device != null && device.getDeviceID() != null
                && device.getDeviceID().trim().equalsIgnoreCase(deviceID.trim());
    }

    /**
     * 设备列表的副本
     */
    public List<DeviceInfoEx> getDeviceList() {
        synchronized (mDeviceList) {
            // Copying under the lock gives a snapshot: adding to or removing from it leaves the
            // managed list alone, though the device objects are shared.
            return new ArrayList<DeviceInfoEx>(mDeviceList);
        }
    }

    public void setDeviceList(List<DeviceInfoEx> deviceList) {
        synchronized (mDeviceList) {
            // A null argument just empties the list; the given elements are added as they are,
            // with no duplicate-ID check.
            mDeviceList.clear();
            if (deviceList != null) {
                mDeviceList.addAll(deviceList);
            }
        }
    }

    /**
     * 按序列号查找设备，忽略大小写和首尾空格
     */
    public DeviceInfoEx getDeviceInfoExById(String deviceID) {
        if (deviceID == null) {
            return null;
        }
        synchronized (mDeviceList) {
            // Returns the first match in list order, so if setDeviceList stored duplicates, the
            // earlier one wins.
            for (DeviceInfoEx device : mDeviceList) {
                if (sameId(device, deviceID)) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * 加入一个设备。已有同序列号的设备时用新信息更新它（对象不变），否则加入列表。
     *
     * @param isHead 新设备放在列表最前面（新添加的设备），否则放在最后
     */
    public void addDeviceInfo(DeviceInfoEx deviceInfo, boolean isHead) {
        if (deviceInfo == null || deviceInfo.getDeviceID() == null) {
            return;
        }
        synchronized (mDeviceList) {
            // The nested lock in getDeviceInfoExById is reentrant. Holding it across both the
            // lookup and the insert keeps two concurrent calls from both adding the same ID.
            DeviceInfoEx old = getDeviceInfoExById(deviceInfo.getDeviceID());
            if (old != null) {
                // Updating in place keeps existing references to the stored object current; the
                // passed object itself is not stored.
                old.copy(deviceInfo);
            } else if (isHead) {
                mDeviceList.add(0, deviceInfo);
            } else {
                mDeviceList.add(deviceInfo);
            }
        }
    }

    public void addDeviceList(List<DeviceInfoEx> deviceList, boolean isHead) {
        if (deviceList == null) {
            return;
        }
        synchronized (mDeviceList) {
            if (isHead) {
                // Walking backwards while inserting at index 0 keeps the incoming order: adding
                // [A, B, C] to [X] inserts C, then B, then A, giving [A, B, C, X].
                for (int i = deviceList.size() - 1; i >= 0; i--) {
                    addDeviceInfo(deviceList.get(i), true);
                }
            } else {
                for (DeviceInfoEx device : deviceList) {
                    addDeviceInfo(device, false);
                }
            }
        }
    }

    /**
     * 删除设备，返回被删除的设备
     */
    public DeviceInfoEx deleteDevice(String deviceID) {
        if (deviceID == null) {
            return null;
        }
        synchronized (mDeviceList) {
            DeviceInfoEx device = getDeviceInfoExById(deviceID);
            if (device != null) {
                // Removes the stored instance found by ID, so the caller's spacing or case need
                // not match exactly.
                mDeviceList.remove(device);
            }
            return device;
        }
    }

    public void clearDeviceList() {
        synchronized (mDeviceList) {
            mDeviceList.clear();
        }
    }

    public List<DeviceInfoEx> getDeviceListByGroupId(int groupId) {
        List<DeviceInfoEx> list = new ArrayList<DeviceInfoEx>();
        synchronized (mDeviceList) {
            for (DeviceInfoEx device : mDeviceList) {
                if (device.isInGroup(groupId)) {
                    list.add(device);
                }
            }
        }
        return list;
    }

    /**
     * 从列表中取出属于某分组的设备
     */
    public List<DeviceInfoEx> removeDeviceListByGroupId(int groupId) {
        synchronized (mDeviceList) {
            // The lock is held across collecting and removing so no other thread can change the
            // list in between; it returns an empty list when nothing matches.
            List<DeviceInfoEx> list = getDeviceListByGroupId(groupId);
            mDeviceList.removeAll(list);
            return list;
        }
    }

    // ------------------------------------------------------------------ 刷新前的旧列表

    public List<DeviceInfoEx> getOldDeviceList() {
        // Returns the stored list itself, not a copy. It is null before any set and after
        // clearOldDeviceList.
        return mOldDeviceList;
    }

    public void setOldDeviceList(List<DeviceInfoEx> oldDeviceList) {
        // Copies the argument so later changes to the caller's list don't alter the saved one.
        mOldDeviceList = oldDeviceList == null ? null : new ArrayList<DeviceInfoEx>(oldDeviceList);
    }

    public DeviceInfoEx getOldDeviceInfoExById(String deviceID) {
        // Reads mOldDeviceList without locking. It returns null for a null ID or when no old list
        // is set.
        if (deviceID == null || mOldDeviceList == null) {
            return null;
        }
        for (DeviceInfoEx device : mOldDeviceList) {
            if (sameId(device, deviceID)) {
                return device;
            }
        }
        return null;
    }

    public void clearOldDeviceList() {
        if (mOldDeviceList != null) {
            // Clearing before dropping the reference also empties any list a caller got earlier
            // from getOldDeviceList.
            mOldDeviceList.clear();
            mOldDeviceList = null;
        }
    }

    // ------------------------------------------------------------------ 查询

    /**
     * 查找序列号为 belongSerial 的存储设备（N1或R1）
     */
    public DeviceInfoEx getN1orR1(String belongSerial) {
        // A null serial yields null through getDeviceInfoExById; a found device of any model other
        // than these two also yields null.
        DeviceInfoEx device = getDeviceInfoExById(belongSerial);
        if (device != null) {
            DeviceModel model = device.getEnumModel();
            if (model == DeviceModel.N1 || model == DeviceModel.R1) {
                return device;
            }
        }
        return null;
    }

    /**
     * 是否有支持留言的设备
     */
    public boolean haveLeaveMessageDevice() {
        synchronized (mDeviceList) {
            for (DeviceInfoEx device : mDeviceList) {
                // Stops at the first device whose getSupportMessage() returns 1.
                if (device.getSupportMessage() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 已在升级或等待设备重启的设备
     */
    public List<DeviceInfoEx> getDownloadUpgradeDeviceList() {
        List<DeviceInfoEx> list = new ArrayList<DeviceInfoEx>();
        synchronized (mDeviceList) {
            for (DeviceInfoEx device : mDeviceList) {
                if (device.getUpgradeStatus() != -1 || device.getNeedUpgrade() == 3) {
                    list.add(device);
                }
            }
        }
        return list;
    }

    public boolean isLan(DeviceInfoEx deviceInfo) {
        return deviceInfo != null && deviceInfo.getInLan() == 1;
    }

    /**
     * 验证设备密码：设备有加密密码时与密码两次MD5比对，否则用该密码登录设备。密码错误的错误码为350008。
     * 验证不改变设备保存的密码。
     */
    public void validatePwdByPPV(DeviceInfoEx deviceInfo, String password) throws PPVClientException {
        if (deviceInfo == null || password == null) {
            throw new PPVClientException("device or password is null", 350008);
        }
        // With a stored encrypted password the check is local: the stored value must equal
        // MD5(MD5(input)), compared ignoring case, and no login happens.
        String encryptPwd = deviceInfo.getEncryptPwd();
        if (!TextUtils.isEmpty(encryptPwd)) {
            if (!encryptPwd.equalsIgnoreCase(MD5Util.getMD5String(MD5Util.getMD5String(password)))) {
                throw new PPVClientException("password error", 350008);
            }
            return;
        }
        String oldPassword = deviceInfo.getPassword();
        // Puts the candidate password on the device only for the login attempt.
        deviceInfo.setPassword(password, true);
        try {
            deviceInfo.getLoginID(true);
        } catch (HCNetSDKException e) {
            LogUtil.debugLog(TAG, deviceInfo.getDeviceID() + " validatePwdByPPV:" + e.getErrorCode());
            // Code 330001 becomes 350008. Any other code keeps its last four digits added to
            // 350000, e.g. 330005 gives 350005 and 12 gives 350012.
            throw new PPVClientException("login fail",
                    e.getErrorCode() == 330001 ? 350008 : 350000 + e.getErrorCode() % 10000);
        } finally {
            // Runs on success and failure alike, so the device's saved password is restored
            // whatever the login outcome.
            deviceInfo.setPassword(oldPassword, false);
        }
    }

    // ------------------------------------------------------------------ 登录与取流状态

    /**
     * 注销所有设备的网络SDK登录
     */
    public void logoutAllDevice() {
        // Iterates a snapshot, so the logout calls run outside the list lock.
        for (DeviceInfoEx device : getDeviceList()) {
            device.logout();
        }
    }

    public void logoutAllOldDevice(List<DeviceInfoEx> deviceList) {
        if (deviceList == null) {
            return;
        }
        // Copies the argument first so changes to the caller's list during logout can't break the
        // iteration.
        for (DeviceInfoEx device : new ArrayList<DeviceInfoEx>(deviceList)) {
            device.logout();
        }
    }

    /**
     * 网络变化后清除记住的取流方式，下次预览重新选择
     */
    public void clearDevicePlayType() {
        for (DeviceInfoEx device : getDeviceList()) {
            device.setRealPlayType(0);
        }
    }

    public int getP2PPreRealPlayCount() {
        int count = 0;
        for (DeviceInfoEx device : getDeviceList()) {
            // Counts each device whose pre-connect value is anything other than -1.
            if (device.getP2PPreConnect() != -1) {
                count++;
            }
        }
        return count;
    }

    public void clearP2PPreRealPlay() {
        clearP2PPreRealPlay(getDeviceList());
    }

    public void clearP2PPreRealPlay(List<DeviceInfoEx> deviceList) {
        if (deviceList == null) {
            return;
        }
        // Without a stored context no helper is obtained, so previews are not stopped and only
        // each device's pre-connect state is cleared.
        Context context = LocalInfo.getInstance().getContext();
        PreRealPlayHelper helper = context == null ? null
                : PreRealPlayHelper.getInstance((Application) context.getApplicationContext());
        for (DeviceInfoEx device : new ArrayList<DeviceInfoEx>(deviceList)) {
            if (helper != null) {
                helper.stopPreRealPlay(device);
            }
            device.clearP2PPreConnect();
        }
        // Logs the size of the list passed in, not how many previews were actually stopped.
        LogUtil.debugLog(TAG, "clearP2PPreRealPlay:" + deviceList.size());
    }
}
