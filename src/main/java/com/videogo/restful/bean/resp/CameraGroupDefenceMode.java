/*
 * Defence-mode settings for one camera group: a current status plus three lists of per-camera
 * statuses, one list for each mode. The public getDefenceStatus and setDefenceStatus take a mode
 * constant, choose the matching list, and hand off to a private helper that finds a camera by
 * serial, ignoring case. Lookups return 0 when nothing matches. Updates edit the matching entry or
 * append a new one, changing the stored list in place.
 */
package com.videogo.restful.bean.resp;

import android.text.TextUtils;

import com.videogo.restful.annotation.Serializable;

import java.util.List;

public class CameraGroupDefenceMode {
    /**
     * The three non-zero constants each select a list; 0 and any other mode select none.
     */
    public static final int DEFENCE_STATUS_UNSET = 0;
    public static final int DEFENCE_STATUS_AT_HOME = 1;
    public static final int DEFENCE_STATUS_OUT_DOOR = 2;
    public static final int DEFENCE_STATUS_SLEEP = 3;

    @Serializable(name = "groupId")
    private int groupId;

    @Serializable(name = "defenceStatus")
    private int defenceStatus;

    /**
     * The setter stores the caller's list reference, so later updates through setDefenceStatus
     * also show up in that same list.
     */
    @Serializable(name = "atHome")
    private List<CameraGroupDefenceStatus> atHome;

    @Serializable(name = "outDoor")
    private List<CameraGroupDefenceStatus> outDoor;

    @Serializable(name = "atSleep")
    private List<CameraGroupDefenceStatus> atSleep;


    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getDefenceStatus() {
        return defenceStatus;
    }

    public void setDefenceStatus(int defenceStatus) {
        this.defenceStatus = defenceStatus;
    }

    public List<CameraGroupDefenceStatus> getAtHome() {
        return atHome;
    }

    public void setAtHome(List<CameraGroupDefenceStatus> atHome) {
        this.atHome = atHome;
    }

    public List<CameraGroupDefenceStatus> getOutDoor() {
        return outDoor;
    }

    public void setOutDoor(List<CameraGroupDefenceStatus> outDoor) {
        this.outDoor = outDoor;
    }

    public List<CameraGroupDefenceStatus> getAtSleep() {
        return atSleep;
    }

    public void setAtSleep(List<CameraGroupDefenceStatus> atSleep) {
        this.atSleep = atSleep;
    }

    /**
     * Scans in order and returns the status of the first entry whose serial matches, ignoring
     * case; a null list or no match gives 0.
     */
    private int getDefenceStatus(List<CameraGroupDefenceStatus> defenceStatusList, String serial) {
        int ret = 0;
        if (defenceStatusList != null) {
            for (CameraGroupDefenceStatus defenceStatus : defenceStatusList) {
                if (defenceStatus.getSerial().equalsIgnoreCase(serial)) {
                    ret = defenceStatus.getStatus();
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * For example, mode 2 and serial "abc" with outDoor holding "ABC" at status 1 returns 1; an
     * empty serial or a mode outside 1 to 3 returns 0 without looking at any list.
     */
    public int getDefenceStatus(int defenceMode, String serial) {
        int ret = 0;
        if (!TextUtils.isEmpty(serial)) {
            switch (defenceMode) {
                case DEFENCE_STATUS_AT_HOME:
                    ret = getDefenceStatus(atHome, serial);
                    break;
                case DEFENCE_STATUS_OUT_DOOR:
                    ret = getDefenceStatus(outDoor, serial);
                    break;
                case DEFENCE_STATUS_SLEEP:
                    ret = getDefenceStatus(atSleep, serial);
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * Updates only the first matching entry; a null list makes this do nothing, so no entry is
     * created for a mode whose list was never set.
     */
    private void setDefenceStatus(List<CameraGroupDefenceStatus> defenceStatusList, String serial, int status) {
        if (defenceStatusList != null) {
            boolean findExist = false;
            for (CameraGroupDefenceStatus defenceStatus : defenceStatusList) {
                if (defenceStatus.getSerial().equalsIgnoreCase(serial)) {
                    findExist = true;
                    defenceStatus.setStatus(status);
                    break;
                }
            }

            // no entry for this serial yet: append one
            if (!findExist) {
                CameraGroupDefenceStatus cameraGroupDefenceStatus = new CameraGroupDefenceStatus();
                cameraGroupDefenceStatus.setSerial(serial);
                cameraGroupDefenceStatus.setStatus(status);
                defenceStatusList.add(cameraGroupDefenceStatus);
            }
        }
    }

    /**
     * An empty serial or an unknown mode changes nothing; otherwise the list for that mode is
     * changed in place.
     */
    public void setDefenceStatus(int defenceMode, String serial, int status) {
        if (!TextUtils.isEmpty(serial)) {
            switch (defenceMode) {
                case DEFENCE_STATUS_AT_HOME:
                    setDefenceStatus(atHome, serial, status);
                    break;
                case DEFENCE_STATUS_OUT_DOOR:
                    setDefenceStatus(outDoor, serial, status);
                    break;
                case DEFENCE_STATUS_SLEEP:
                    setDefenceStatus(atSleep, serial, status);
                    break;
                default:
                    break;
            }
        }
    }
}
