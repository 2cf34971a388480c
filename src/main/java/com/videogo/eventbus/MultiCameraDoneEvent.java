/*
 * Event naming a device and optionally its group id.
 */
package com.videogo.eventbus;

import com.videogo.camera.CameraGroupEx;

public class MultiCameraDoneEvent {
    public MultiCameraDoneEvent() {
    }

    public MultiCameraDoneEvent(String deviceID){
        mDeviceID = deviceID;
    }

    public MultiCameraDoneEvent(int groupId, String deviceID) {
        mGroupId = groupId;
        mDeviceID = deviceID;
    }

    /**
     * Keeps CameraGroupEx.GROUP_NO_INIT unless the two-argument constructor sets a group; the
     * device id defaults to "".
     */
    public int mGroupId = CameraGroupEx.GROUP_NO_INIT;
    public String mDeviceID = "";
}
