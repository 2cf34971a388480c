/*
 * Describes one camera channel of a device: identity, thumbnails, video quality, defence settings,
 * sharing state and a permission bit field, plus grouping and capture flags. The permission
 * getters turn the bit field into 1 or 0 through CameraPermission, and getStreamType picks a
 * stream from the video level. Parceling uses reflection: parcelFields lists every instance field
 * except the transient deviceChannel, sorted by name. Both writeToParcel and the Parcel
 * constructor walk that same list, so a newly added field is parcelled automatically and the write
 * and read orders always agree.
 */
package com.videogo.camera;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.bean.resp.DeviceChannelInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 通道（摄像头）信息
 */
public class CameraInfoEx implements Parcelable {

    private String cameraID;
    private String cameraName;
    private int channelNo;
    /** 所属设备序列号 */
    private String deviceID;
    private String bigThumbnailUrl = "";
    private String bigThumbnailUrl2;
    private String midThumbnailUrl;
    private String smallThumbnailUrl;
    private int type;
    private int alarmCount;
    /** 清晰度：0流畅，1均衡，2高清 */
    private int videoLevel;
    /** 流畅-均衡-高清是否支持，例如 "1-1-1" */
    private String capability = "1-1-1";
    private int defence;
    /** 在线状态：1在线 */
    private int status;
    private String fullModel;
    private String defenceStartTime;
    private String defenceStopTime;
    private String defencePeriod;
    private int defencePlanEnable;
    /** 分享给本人的权限位，见 {@link CameraPermission} */
    private int permission;
    private double longitude;
    private double latitude;
    private int defenceRadius;
    private int defenceLbsEnable;
    private boolean added;
    private String thirdDevId;
    /** 0、1为自己的设备，2及以上为别人分享的设备 */
    private int isShared;
    private int squareStatus;
    private String inviterName;
    private String inviterPhone;
    private int signal;
    private int forceStreamType;
    private int coverMode;
    /**
     * A new channel starts in the default group until setGroupId moves it.
     */
    private int groupId = CameraGroupEx.GROUP_DEFENT_ID;
    private boolean captured;
    private boolean refreshingCover;
    /**
     * Transient, so parcelFields skips it and it is lost across parceling; copy still shares the
     * same reference.
     */
    private transient DeviceChannelInfo deviceChannel;

    public CameraInfoEx() {
    }

    /**
     * Copies another channel's state into this one field by field; a null argument leaves this
     * object unchanged. Strings and deviceChannel end up as shared references.
     */
    public void copy(CameraInfoEx camera) {
        if (camera == null) {
            return;
        }
        cameraID = camera.cameraID;
        cameraName = camera.cameraName;
        channelNo = camera.channelNo;
        deviceID = camera.deviceID;
        bigThumbnailUrl = camera.bigThumbnailUrl;
        bigThumbnailUrl2 = camera.bigThumbnailUrl2;
        midThumbnailUrl = camera.midThumbnailUrl;
        smallThumbnailUrl = camera.smallThumbnailUrl;
        type = camera.type;
        alarmCount = camera.alarmCount;
        videoLevel = camera.videoLevel;
        capability = camera.capability;
        defence = camera.defence;
        status = camera.status;
        fullModel = camera.fullModel;
        defenceStartTime = camera.defenceStartTime;
        defenceStopTime = camera.defenceStopTime;
        defencePeriod = camera.defencePeriod;
        defencePlanEnable = camera.defencePlanEnable;
        permission = camera.permission;
        longitude = camera.longitude;
        latitude = camera.latitude;
        defenceRadius = camera.defenceRadius;
        defenceLbsEnable = camera.defenceLbsEnable;
        added = camera.added;
        thirdDevId = camera.thirdDevId;
        isShared = camera.isShared;
        squareStatus = camera.squareStatus;
        inviterName = camera.inviterName;
        inviterPhone = camera.inviterPhone;
        signal = camera.signal;
        forceStreamType = camera.forceStreamType;
        coverMode = camera.coverMode;
        groupId = camera.groupId;
        captured = camera.captured;
        deviceChannel = camera.deviceChannel;
    }

    public String getCameraID() {
        return cameraID;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getDeviceID() {
        return deviceID;
    }

    /**
     * 设置所属设备序列号，即 {@link #getDeviceID()}
     */
    public void setDeviceSN(String deviceSN) {
        // Writes the same field that getDeviceID returns.
        this.deviceID = deviceSN;
    }

    public String getBigThumbnailUrl() {
        return bigThumbnailUrl;
    }

    public void setBigThumbnailUrl(String bigThumbnailUrl) {
        // Null is stored as an empty string, so together with the field's initial value this
        // address stays non-null through the setter.
        this.bigThumbnailUrl = bigThumbnailUrl == null ? "" : bigThumbnailUrl;
    }

    public String getBigThumbnailUrl2() {
        return bigThumbnailUrl2;
    }

    public void setMidThumbnailUrl(String midThumbnailUrl) {
        this.midThumbnailUrl = midThumbnailUrl;
    }

    public void setSmallThumbnailUrl(String smallThumbnailUrl) {
        this.smallThumbnailUrl = smallThumbnailUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }

    public int getVideoLevel() {
        return videoLevel;
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public void setDefence(int defence) {
        this.defence = defence;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Only status 1 counts as online; any other value, including the default 0, reads as offline.
     */
    public boolean isOnline() {
        return status == 1;
    }

    public void setFullModel(String fullModel) {
        this.fullModel = fullModel;
    }

    public void setDefenceStartTime(String defenceStartTime) {
        this.defenceStartTime = defenceStartTime;
    }

    public void setDefenceStopTime(String defenceStopTime) {
        this.defenceStopTime = defenceStopTime;
    }

    public void setDefencePeriod(String defencePeriod) {
        this.defencePeriod = defencePeriod;
    }

    public int getDefencePlanEnable() {
        return defencePlanEnable;
    }

    public void setDefencePlanEnable(int defencePlanEnable) {
        this.defencePlanEnable = defencePlanEnable;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    /**
     * Delegates the bit test to CameraPermission.checkPermission and converts the boolean to 1 or
     * 0, the int form every permission getter below returns.
     */
    private int hasPermission(CameraPermission cameraPermission) {
        return cameraPermission.checkPermission(permission) ? 1 : 0;
    }

    /** 回放权限，1有权限 */
    public int getRemotePlayPermission() {
        return hasPermission(CameraPermission.PLAYBACK);
    }

    public int getTalkPermission() {
        return hasPermission(CameraPermission.TALK);
    }

    public int getQualityPermission() {
        return hasPermission(CameraPermission.VIDEO_QUALITY_ADJUST);
    }

    public int getCapturePermission() {
        return hasPermission(CameraPermission.CAPTURE);
    }

    public int getRecordPermission() {
        return hasPermission(CameraPermission.VIDEO_RECORD);
    }

    public int getPtzPermission() {
        return hasPermission(CameraPermission.PTZ);
    }

    /** 留言权限 */
    public int getSpeechPermission() {
        return hasPermission(CameraPermission.LEAVE_MESSAGE);
    }

    public int getMirrorPermission() {
        return hasPermission(CameraPermission.MIRROR);
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setDefenceRadius(int defenceRadius) {
        this.defenceRadius = defenceRadius;
    }

    public void setDefenceLbsEnable(int defenceLbsEnable) {
        this.defenceLbsEnable = defenceLbsEnable;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public void setThirdDevId(String thirdDevId) {
        this.thirdDevId = thirdDevId;
    }

    public int getIsShared() {
        return isShared;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    /**
     * 是否是别人分享给我的通道
     */
    public boolean isSharedCamera() {
        // Values 0 and 1 mean an own device, so 2 is the first shared value; for example, isShared
        // 3 gives true.
        return isShared >= 2;
    }

    public void setSquareStatus(int squareStatus) {
        this.squareStatus = squareStatus;
    }

    public String getInviterName() {
        return inviterName;
    }

    public void setInviterName(String inviterName) {
        this.inviterName = inviterName;
    }

    public void setInviterPhone(String inviterPhone) {
        this.inviterPhone = inviterPhone;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public int getForceStreamType() {
        return forceStreamType;
    }

    public void setForceStreamType(int forceStreamType) {
        this.forceStreamType = forceStreamType;
    }

    /**
     * 取流码流类型：1主码流，2子码流。新协议设备高清取主码流，其余取子码流；老设备只取主码流
     */
    public int getStreamType(boolean isSupportV17) {
        // Devices without V17 support always get stream type 1, whatever the video level.
        if (!isSupportV17) {
            return 1;
        }
        // With V17 support, videoLevel 2 maps to 1 and levels 0 or 1 map to 2; for example,
        // videoLevel 1 gives the sub stream 2.
        return videoLevel == 2 ? 1 : 2;
    }

    public int getCoverMode() {
        return coverMode;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public boolean isCaptured() {
        return captured;
    }

    public void setCaptured(boolean captured) {
        this.captured = captured;
    }

    public void setRefreshingCover(boolean refreshingCover) {
        this.refreshingCover = refreshingCover;
    }

    public DeviceChannelInfo getDeviceChannel() {
        return deviceChannel;
    }

    public void setDeviceChannel(DeviceChannelInfo deviceChannel) {
        this.deviceChannel = deviceChannel;
    }

    /**
     * 写入Parcel的字段：非static、非transient的字段，按名称排序，读写顺序一致
     */
    private static Field[] parcelFields() {
        // getDeclaredFields returns fields in no guaranteed order, so they are sorted below to
        // make the writer and the reader walk the same sequence.
        List<Field> fields = new ArrayList<Field>();
        for (Field field : CameraInfoEx.class.getDeclaredFields()) {
            // Skips static fields such as CREATOR, and the transient deviceChannel.
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                // Required because every field is private and is read and written reflectively.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        Field[] result = fields.toArray(new Field[fields.size()]);
        // Sorting by name makes the sequence depend only on field names, not on declaration order.
        Arrays.sort(result, new Comparator<Field>() {
            @Override
            public int compare(Field lhs, Field rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            for (Field field : parcelFields()) {
                // writeValue tags each value with its type, so ints, doubles, booleans and
                // Strings, including null, come back as the matching boxed objects.
                dest.writeValue(field.get(this));
            }
        } catch (IllegalAccessException e) {
            // Any reflective access failure is rethrown unchecked and aborts the write.
            throw new IllegalStateException(e);
        }
    }

    protected CameraInfoEx(Parcel in) {
        try {
            for (Field field : parcelFields()) {
                // Reads values back in the same sorted order; Field.set unboxes each boxed value
                // into its primitive field, and the class loader lets readValue resolve the stored
                // types.
                field.set(this, in.readValue(CameraInfoEx.class.getClassLoader()));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Being static, CREATOR is not among the parcelled fields.
     */
    public static final Creator<CameraInfoEx> CREATOR = new Creator<CameraInfoEx>() {
        @Override
        public CameraInfoEx createFromParcel(Parcel source) {
            return new CameraInfoEx(source);
        }

        @Override
        public CameraInfoEx[] newArray(int size) {
            return new CameraInfoEx[size];
        }
    };
}
