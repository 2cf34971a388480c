/*
 * Holds one leave message in two layers: fields that come from the cloud, and in-memory UI state
 * for the local file, item status, playback, progress and volume height. copy refreshes only the
 * cloud layer, so playback and download state survive a reload. writeToParcel and the Parcel
 * constructor move the cloud fields plus localFilePath, itemStatus and playStatus in one fixed
 * order. processValue and volumeHeight are not parcelled, so they come back as 0.
 */
package com.videogo.leavemessage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条留言（设备与手机之间的语音或视频留言）及其在界面上的播放、下载状态
 */
public class LeaveMessageItem implements Parcelable {
    private String messageId;
    private String deviceSerial;
    private String deviceName;
    /**
     * Starts at 1 for items built with the empty constructor; copy and the Parcel constructor
     * overwrite it.
     */
    private int channelNo = 1;
    /** 时长（秒） */
    private int duration;
    /** 内容类型：1语音，其余为视频 */
    private int contentType;
    /** 发送方类型，5为手机 */
    private int senderType;
    private String senderName;
    private String cloudServerUrl;
    /** 0未读，1已读 */
    private int status;
    private String createTime;
    private String updateTime;
    /** 留言加密时，加密密码两次MD5 */
    private String strRev;
    /** 设备已删除时不为0 */
    private int isDeviceDel;

    /**
     * Fields from here down are UI state, which copy leaves untouched.
     */
    private String localFilePath;
    /** 界面上的条目状态，例如1本地录好、4已取得信息、8来自推送 */
    private int itemStatus;
    /** 0未播放，1开始播放，2播放中，3暂停 */
    private int playStatus;
    /**
     * processValue and volumeHeight live only in memory; neither copy nor parcelling carries them.
     */
    private int processValue;
    private int volumeHeight;

    public LeaveMessageItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so any change to one must be mirrored in
     * the other.
     */
    protected LeaveMessageItem(Parcel in) {
        messageId = in.readString();
        deviceSerial = in.readString();
        deviceName = in.readString();
        channelNo = in.readInt();
        duration = in.readInt();
        contentType = in.readInt();
        senderType = in.readInt();
        senderName = in.readString();
        cloudServerUrl = in.readString();
        status = in.readInt();
        createTime = in.readString();
        updateTime = in.readString();
        strRev = in.readString();
        isDeviceDel = in.readInt();
        localFilePath = in.readString();
        itemStatus = in.readInt();
        playStatus = in.readInt();
    }

    /**
     * Lets Parcel-based APIs create instances through the Parcel constructor, and arrays of nulls
     * of the requested size.
     */
    public static final Creator<LeaveMessageItem> CREATOR = new Creator<LeaveMessageItem>() {
        @Override
        public LeaveMessageItem createFromParcel(Parcel in) {
            return new LeaveMessageItem(in);
        }

        @Override
        public LeaveMessageItem[] newArray(int size) {
            return new LeaveMessageItem[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeString(deviceSerial);
        dest.writeString(deviceName);
        dest.writeInt(channelNo);
        dest.writeInt(duration);
        dest.writeInt(contentType);
        dest.writeInt(senderType);
        dest.writeString(senderName);
        dest.writeString(cloudServerUrl);
        dest.writeInt(status);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeString(strRev);
        dest.writeInt(isDeviceDel);
        dest.writeString(localFilePath);
        dest.writeInt(itemStatus);
        dest.writeInt(playStatus);
    }

    /**
     * 用云端取到的留言更新本条，界面上的播放、下载状态保持不变
     */
    public void copy(LeaveMessageItem item) {
        // A null source leaves this item unchanged.
        if (item == null) {
            return;
        }
        // Copies the fourteen cloud fields. localFilePath, itemStatus, playStatus, processValue
        // and volumeHeight keep their current values.
        messageId = item.messageId;
        deviceSerial = item.deviceSerial;
        deviceName = item.deviceName;
        channelNo = item.channelNo;
        duration = item.duration;
        contentType = item.contentType;
        senderType = item.senderType;
        senderName = item.senderName;
        cloudServerUrl = item.cloudServerUrl;
        status = item.status;
        createTime = item.createTime;
        updateTime = item.updateTime;
        strRev = item.strRev;
        isDeviceDel = item.isDeviceDel;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getSenderType() {
        return senderType;
    }

    public void setSenderType(int senderType) {
        this.senderType = senderType;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getCloudServerUrl() {
        return cloudServerUrl;
    }

    public void setCloudServerUrl(String cloudServerUrl) {
        this.cloudServerUrl = cloudServerUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getStrRev() {
        return strRev;
    }

    public void setStrRev(String strRev) {
        this.strRev = strRev;
    }

    public int getIsDeviceDel() {
        return isDeviceDel;
    }

    public void setIsDeviceDel(int isDeviceDel) {
        this.isDeviceDel = isDeviceDel;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public int getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(int itemStatus) {
        this.itemStatus = itemStatus;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public int getProcessValue() {
        return processValue;
    }

    public void setProcessValue(int processValue) {
        this.processValue = processValue;
    }

    public int getVolumeHeight() {
        return volumeHeight;
    }

    public void setVolumeHeight(int volumeHeight) {
        this.volumeHeight = volumeHeight;
    }
}
