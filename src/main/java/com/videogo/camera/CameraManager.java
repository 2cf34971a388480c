/*
 * Process-wide, in-memory store of the added camera channels and the camera groups, reached
 * through a lazily created singleton. Each list is guarded by synchronizing on the list itself.
 * Readers get copied lists, so iterating them is unaffected by later changes, although the channel
 * and group objects inside are shared. Channels match a device by case-insensitive serial through
 * sameDevice. The group lookups return the first group that still needs loading or is being paged,
 * based on the group's refresh, page-done and page-status flags.
 */
package com.videogo.camera;

import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 已添加的通道列表和通道分组（内存中），按设备序列号和通道号查找、替换和删除
 */
public class CameraManager {

    private static CameraManager sInstance = null;

    private final List<CameraInfoEx> mAddedCameraList = new ArrayList<CameraInfoEx>();
    private final List<CameraGroupEx> mCameraGroupList = new ArrayList<CameraGroupEx>();

    private CameraManager() {
    }

    /**
     * Synchronized on the class so that concurrent first calls create only one instance.
     */
    public static synchronized CameraManager getInstance() {
        if (sInstance == null) {
            sInstance = new CameraManager();
        }
        return sInstance;
    }

    /**
     * A null channel, null stored serial or null argument never matches, so a null deviceID finds
     * nothing; for example, "abc123" matches "ABC123".
     */
    private static boolean sameDevice(CameraInfoEx camera, String deviceID) {
        return camera != null && camera.getDeviceID() != null && deviceID != null
                && camera.getDeviceID().equalsIgnoreCase(deviceID);
    }

    // ------------------------------------------------------------------ 通道

    /**
     * 所有已添加通道的副本
     */
    public List<CameraInfoEx> getAddedCameraList() {
        synchronized (mAddedCameraList) {
            // Copying under the lock gives callers a snapshot they can iterate or modify without
            // racing the stored list.
            return new ArrayList<CameraInfoEx>(mAddedCameraList);
        }
    }

    public List<CameraInfoEx> getCameraList() {
        return getAddedCameraList();
    }

    /**
     * 某设备的通道
     */
    public List<CameraInfoEx> getAddedCameraList(String deviceID) {
        List<CameraInfoEx> list = new ArrayList<CameraInfoEx>();
        synchronized (mAddedCameraList) {
            // The returned channels are the stored objects, so changes made to them show up in the
            // manager.
            for (CameraInfoEx camera : mAddedCameraList) {
                if (sameDevice(camera, deviceID)) {
                    list.add(camera);
                }
            }
        }
        return list;
    }

    public List<CameraInfoEx> getAddedCameraListByGroupId(int groupId) {
        List<CameraInfoEx> list = new ArrayList<CameraInfoEx>();
        synchronized (mAddedCameraList) {
            for (CameraInfoEx camera : mAddedCameraList) {
                if (camera.getGroupId() == groupId) {
                    list.add(camera);
                }
            }
        }
        return list;
    }

    public List<CameraInfoEx> getAddedGroupCameraListByDeviceId(int groupId, String deviceID) {
        List<CameraInfoEx> list = new ArrayList<CameraInfoEx>();
        // Filters the group's snapshot by device; the lock is taken only inside
        // getAddedCameraListByGroupId.
        for (CameraInfoEx camera : getAddedCameraListByGroupId(groupId)) {
            if (sameDevice(camera, deviceID)) {
                list.add(camera);
            }
        }
        return list;
    }

    /**
     * 设备的第一个通道
     */
    public CameraInfoEx getAddedCamera(String deviceID) {
        // Returns the device's channel that comes earliest in list order, which follows insertion
        // order.
        synchronized (mAddedCameraList) {
            for (CameraInfoEx camera : mAddedCameraList) {
                if (sameDevice(camera, deviceID)) {
                    return camera;
                }
            }
        }
        return null;
    }

    public CameraInfoEx getAddedCamera(String deviceID, int channelNo) {
        synchronized (mAddedCameraList) {
            for (CameraInfoEx camera : mAddedCameraList) {
                if (sameDevice(camera, deviceID) && camera.getChannelNo() == channelNo) {
                    return camera;
                }
            }
        }
        return null;
    }

    /**
     * 按通道号查找第一个通道
     */
    public CameraInfoEx getAddedCameraByChannel(int channelNo) {
        // Ignores the device, so when several devices are stored, the first channel with that
        // number in list order wins.
        synchronized (mAddedCameraList) {
            for (CameraInfoEx camera : mAddedCameraList) {
                if (camera.getChannelNo() == channelNo) {
                    return camera;
                }
            }
        }
        return null;
    }

    /**
     * Replaces the whole list; a null argument leaves it empty.
     */
    public void setAddedCameras(List<CameraInfoEx> cameraList) {
        synchronized (mAddedCameraList) {
            mAddedCameraList.clear();
            if (cameraList != null) {
                mAddedCameraList.addAll(cameraList);
            }
        }
    }

    /**
     * 加入通道：同一设备同一通道号已存在时替换为新的，但分享来的通道不替换自己的通道
     *
     * @param isShared 加入的是别人分享的通道
     */
    public void addAddedCameraList(List<CameraInfoEx> cameraList, boolean isShared) {
        if (cameraList == null) {
            return;
        }
        synchronized (mAddedCameraList) {
            for (CameraInfoEx camera : cameraList) {
                if (camera == null) {
                    continue;
                }
                // getAddedCamera locks the same list again, which Java's reentrant monitors allow
                // while this thread already holds it.
                CameraInfoEx old = getAddedCamera(camera.getDeviceID(), camera.getChannelNo());
                if (old == null) {
                    mAddedCameraList.add(camera);
                } else if (!isShared || old.isSharedCamera()) {
                    // Replacing in place keeps the channel's position in the list.
                    mAddedCameraList.set(mAddedCameraList.indexOf(old), camera);
                }
            }
        }
    }

    /**
     * 删除设备的全部通道
     */
    public void deleteCameraByDeviceId(String deviceID) {
        synchronized (mAddedCameraList) {
            // Walking backward keeps the indexes of entries not yet visited valid while entries
            // are removed.
            for (int i = mAddedCameraList.size() - 1; i >= 0; i--) {
                if (sameDevice(mAddedCameraList.get(i), deviceID)) {
                    mAddedCameraList.remove(i);
                }
            }
        }
    }

    /**
     * 删除设备在某分组下的通道，未初始化分组时删除全部通道
     */
    public void deleteCameraByDeviceId(String deviceID, int groupId) {
        if (groupId == CameraGroupEx.GROUP_NO_INIT) {
            deleteCameraByDeviceId(deviceID);
            return;
        }
        synchronized (mAddedCameraList) {
            for (int i = mAddedCameraList.size() - 1; i >= 0; i--) {
                CameraInfoEx camera = mAddedCameraList.get(i);
                if (sameDevice(camera, deviceID) && camera.getGroupId() == groupId) {
                    mAddedCameraList.remove(i);
                }
            }
        }
    }

    /**
     * 删除一个通道，同时从所属设备的通道列表中去掉
     */
    public void deleteAddedCamera(String deviceID, String cameraID) {
        CameraInfoEx removed = null;
        synchronized (mAddedCameraList) {
            for (int i = mAddedCameraList.size() - 1; i >= 0; i--) {
                CameraInfoEx camera = mAddedCameraList.get(i);
                // A null cameraID matches nothing, so nothing is removed and the device's list is
                // left alone.
                if (sameDevice(camera, deviceID) && cameraID != null && cameraID.equals(camera.getCameraID())) {
                    removed = mAddedCameraList.remove(i);
                }
            }
        }
        // The device's list is rebuilt only when a channel was actually removed and the device is
        // known.
        DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoExById(deviceID);
        if (removed != null && device != null) {
            // The device's list is reset, through clearCameraList and setCameraList, to the
            // fetched list minus the removed channel.
            List<CameraInfoEx> rest = device.getCameraList();
            rest.remove(removed);
            device.clearCameraList();
            device.setCameraList(rest);
        }
    }

    /**
     * 消息已全部查看后清零各通道的未读告警数
     */
    public void clearAlarmCount() {
        synchronized (mAddedCameraList) {
            for (CameraInfoEx camera : mAddedCameraList) {
                // This changes the shared channel objects, so snapshots that callers already hold
                // see the zero counts too.
                camera.setAlarmCount(0);
            }
        }
    }

    // ------------------------------------------------------------------ 分组

    public List<CameraGroupEx> getCameraGroupList() {
        synchronized (mCameraGroupList) {
            return new ArrayList<CameraGroupEx>(mCameraGroupList);
        }
    }

    public void setCameraGroupList(List<CameraGroupEx> groupList) {
        synchronized (mCameraGroupList) {
            mCameraGroupList.clear();
            if (groupList != null) {
                mCameraGroupList.addAll(groupList);
            }
        }
    }

    public void clearCameraGroupList() {
        synchronized (mCameraGroupList) {
            mCameraGroupList.clear();
        }
    }

    public CameraGroupEx getCameraGroup(int groupId) {
        // Group lookups iterate a snapshot, so they hold the group lock only while copying.
        for (CameraGroupEx group : getCameraGroupList()) {
            if (group.getId() == groupId) {
                return group;
            }
        }
        return null;
    }

    /**
     * 所有分组都标记为需要刷新
     */
    public void setAllCameraGroupRefresh() {
        for (CameraGroupEx group : getCameraGroupList()) {
            // Flags are set on the shared group objects, so the stored groups change even though
            // the loop runs over a copy.
            group.setRefresh(true);
        }
    }

    /**
     * 下一个需要加载的分组：需要刷新或还没分页加载完的第一个分组
     */
    public CameraGroupEx getNextCameraGroup() {
        for (CameraGroupEx group : getCameraGroupList()) {
            // Groups are checked in list order; for example, if the first group is fully paged and
            // not marked for refresh, the second is returned while it still has pages. Returns
            // null once every group is done.
            if (group.isRefresh() || !group.isPageDone()) {
                return group;
            }
        }
        return null;
    }

    /**
     * 正在分页加载的分组
     */
    public CameraGroupEx getStartCameraGroup() {
        for (CameraGroupEx group : getCameraGroupList()) {
            // Any status other than PAGE_STATUS_EXIT counts as in progress; returns null when no
            // group is.
            if (group.getPageStatus() != CameraGroupEx.PAGE_STATUS_EXIT) {
                return group;
            }
        }
        return null;
    }
}
