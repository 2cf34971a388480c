/*
 * Response holder with three lists: friends shared with, shared cameras and shared devices.
 * Setters store the given references and getters return them, so each list is shared with the
 * caller; any list left unset stays null.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.bean.resp.friend.FriendInfo;

import java.util.List;

/**
 * 好友分享详情：分享的好友、摄像头和设备
 */
public class FriendShareInfoDetail {
    private List<FriendInfo> shareFriendList;
    private List<FriendShareCameraInfo> shareCameraList;
    private List<FriendShareDeviceInfo> shareDeviceList;

    public List<FriendInfo> getShareFriendList() {
        return shareFriendList;
    }

    public void setShareFriendList(List<FriendInfo> shareFriendList) {
        this.shareFriendList = shareFriendList;
    }

    public List<FriendShareCameraInfo> getShareCameraList() {
        return shareCameraList;
    }

    public void setShareCameraList(List<FriendShareCameraInfo> shareCameraList) {
        this.shareCameraList = shareCameraList;
    }

    public List<FriendShareDeviceInfo> getShareDeviceList() {
        return shareDeviceList;
    }

    public void setShareDeviceList(List<FriendShareDeviceInfo> shareDeviceList) {
        this.shareDeviceList = shareDeviceList;
    }
}
