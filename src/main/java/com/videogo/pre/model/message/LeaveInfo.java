/*
 * Holds one voice or video message record tied to a device and channel, with its sender, times,
 * media locations and several status codes, and carries it between Android components as a Parcel.
 * The save, send and play status constants reuse the numbers 1, 2 and 3, so a status value only
 * has meaning once the caller knows which group applies. The copy method, writeToParcel and the
 * Parcel constructor each handle the same fields. The Parcel read must mirror the write order
 * exactly.
 */
package com.videogo.pre.model.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 留影留言
 * 
 */
public class LeaveInfo implements Parcelable {

    private String messageId;

    private String deviceSerial;

    private String deviceName;

    private int duration;
    /**
     *语音1 视频2
     */
    private int contentType;
    private int msgDirection;
    private int senderType;

    private String msgPicUrl;
    
    private String cloudServerUrl;

    private String senderName;

    /**
     * Takes one of the STATUS_ constants, but because several share a number (STATUS_WAITING,
     * STATUS_SENDING and STATUS_NORMAL+1 are all 1), the number alone does not tell which state is
     * meant.
     */
    private int status;

    private String createTime;
    private String updateTime;

    private int isDeviceDel;
    private int intRev;
    private String strRev;

    private String localFilePath;

    /**
     * Kept apart from status and playStatus; the class only stores, copies and parcels it and
     * gives it no meaning.
     */
    private int itemStatus;

    /**
     * Starts at 1 for objects built with the no-arg constructor. The Parcel constructor and copy
     * replace it with the written or source value, which can be 0 if a sender never set it.
     */
    private int channelNo = 1;

    private int playStatus;

    private int volumeHeight;

    /**
     * Zero is also the default of status, so a freshly built LeaveInfo reads as STATUS_NORMAL
     * until a setter runs.
     */
    public static final int STATUS_NORMAL = 0;
    /**等待保存*/
    public static final int STATUS_WAITING = 1;
    /**保存中*/
    public static final int STATUS_SAVING = 9;
    /**保存失败*/
    public static final int STATUS_SAVE_FAILED = 10;

    /**发送中*/
    public static final int STATUS_SENDING = 1;
    /**发送失败*/
    public static final int STATUS_SEND_FAILED = 2;
    /**已发送*/
    public static final int STATUS_SENT = 3;

    /**留影留言已推送*/
    public static final int STATUS_PUSH = 8;

    /**未播放*/
    public static final int STATUS_RECEIVE = 4;
    /**播放中*/
    public static final int STATUS_PLAYING = 2;
    /**暂停中*/
    public static final int STATUS_PAUSING = 3;
    /**下载中*/
    public static final int STATUS_DOWNLOADING = 5;
    /**下载失败*/
    public static final int STATUS_DOWNLOAD_FAILED = 6;
    /**已下载*/
    public static final int STATUS_DOWNLOADED = 7;
    
    /**语音留影留言*/
    public static final int CONTENT_TYPE_VOICE = 1;
    /**视频留影留言*/
    public static final int CONTENT_TYPE_VIDEO = 2;

    /**
     * Leaves every String null and every int zero except channelNo. Callers fill the object
     * through setters or copy.
     */
    public LeaveInfo() {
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

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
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

    public int getMsgDirection() {
        return msgDirection;
    }

    public void setMsgDirection(int msgDirection) {
        this.msgDirection = msgDirection;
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

    public String getMsgPicUrl() {
        return msgPicUrl;
    }

    public void setMsgPicUrl(String msgPicUrl) {
        this.msgPicUrl = msgPicUrl;
    }

    public void setCloudServerUrl(String cloudServerUrl) {
        this.cloudServerUrl = cloudServerUrl;
    }

    public String getCloudServerUrl() {
        return cloudServerUrl;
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

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getIsDeviceDel() {
        return isDeviceDel;
    }

    public void setIsDeviceDel(int isDeviceDel) {
        this.isDeviceDel = isDeviceDel;
    }

    public int getIntRev() {
        return intRev;
    }

    public void setIntRev(int intRev) {
        this.intRev = intRev;
    }

    public String getStrRev() {
        return strRev;
    }

    public void setStrRev(String strRev) {
        this.strRev = strRev;
    }

    /**
     * Overwrites every one of the 21 fields with the source's values, field by field. String
     * references are shared, which cannot leak changes because Strings are immutable. A null
     * source returns at once and leaves this object as it was.
     */
    public void copy(LeaveInfo leaveInfo) {
        if (leaveInfo == null) {
            return;
        }
        messageId = leaveInfo.messageId;
        deviceSerial = leaveInfo.deviceSerial;
        deviceName = leaveInfo.deviceName;
        duration = leaveInfo.duration;
        contentType = leaveInfo.contentType;
        msgDirection = leaveInfo.msgDirection;
        senderType = leaveInfo.senderType;
        msgPicUrl = leaveInfo.msgPicUrl;
        cloudServerUrl = leaveInfo.cloudServerUrl;
        senderName = leaveInfo.senderName;
        status = leaveInfo.status;
        createTime = leaveInfo.createTime;
        updateTime = leaveInfo.updateTime;
        isDeviceDel = leaveInfo.isDeviceDel;
        intRev = leaveInfo.intRev;
        strRev = leaveInfo.strRev;
        localFilePath = leaveInfo.localFilePath;
        itemStatus = leaveInfo.itemStatus;
        channelNo = leaveInfo.channelNo;
        playStatus = leaveInfo.playStatus;
        volumeHeight = leaveInfo.volumeHeight;
    }

    /**
     * Zero means no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 21 fields in a fixed order and ignores flags. A new field must be added here and
     * in the Parcel constructor at the same position, or every later read takes the wrong value.
     * It must also be added to copy to be copied.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.messageId);
        dest.writeString(this.deviceSerial);
        dest.writeString(this.deviceName);
        dest.writeInt(this.duration);
        dest.writeInt(this.contentType);
        dest.writeInt(this.msgDirection);
        dest.writeInt(this.senderType);
        dest.writeString(this.msgPicUrl);
        dest.writeString(this.cloudServerUrl);
        dest.writeString(this.senderName);
        dest.writeInt(this.status);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeInt(this.isDeviceDel);
        dest.writeInt(this.intRev);
        dest.writeString(this.strRev);
        dest.writeString(this.localFilePath);
        dest.writeInt(this.itemStatus);
        dest.writeInt(this.channelNo);
        dest.writeInt(this.playStatus);
        dest.writeInt(this.volumeHeight);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Strings written as null
     * come back null. It is protected, so outside this package and subclasses it is reached
     * through CREATOR.
     */
    protected LeaveInfo(Parcel in) {
        this.messageId = in.readString();
        this.deviceSerial = in.readString();
        this.deviceName = in.readString();
        this.duration = in.readInt();
        this.contentType = in.readInt();
        this.msgDirection = in.readInt();
        this.senderType = in.readInt();
        this.msgPicUrl = in.readString();
        this.cloudServerUrl = in.readString();
        this.senderName = in.readString();
        this.status = in.readInt();
        this.createTime = in.readString();
        this.updateTime = in.readString();
        this.isDeviceDel = in.readInt();
        this.intRev = in.readInt();
        this.strRev = in.readString();
        this.localFilePath = in.readString();
        this.itemStatus = in.readInt();
        this.channelNo = in.readInt();
        this.playStatus = in.readInt();
        this.volumeHeight = in.readInt();
    }

    /**
     * Android looks up this public static field by name when unparcelling. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of nulls for the
     * framework to fill.
     */
    public static final Parcelable.Creator<LeaveInfo> CREATOR = new Parcelable.Creator<LeaveInfo>() {
        @Override
        public LeaveInfo createFromParcel(Parcel source) {
            return new LeaveInfo(source);
        }

        @Override
        public LeaveInfo[] newArray(int size) {
            return new LeaveInfo[size];
        }
    };
}
