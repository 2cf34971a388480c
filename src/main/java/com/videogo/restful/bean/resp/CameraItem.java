package com.videogo.restful.bean.resp;

import android.text.TextUtils;

import com.videogo.camera.CameraInfoEx;
import com.videogo.restful.annotation.Serializable;

/**
 * Response bean for one camera entry. convToCameraInfo copies it into a CameraInfoEx, and that
 * result carries only the fields the method sets.
 */
public class CameraItem {

    @Serializable(name = "cameraID")
    private String cameraID;
    @Serializable(name = "cameraName")
    private String cameraName;
    @Serializable(name = "channelNo")
    private int channelNo;
    @Serializable(name = "bigThumbnailUrl")
    private String bigThumbnailUrl;
    @Serializable(name = "midThumbnailUrl")
    private String midThumbnailUrl;
    @Serializable(name = "smallThumbnailUrl")
    private String smallThumbnailUrl;
    @Serializable(name = "deviceSerialNo")
    private String deviceSerialNo;
    @Serializable(name = "type")
    private int type;
    @Serializable(name = "alarmCount")
    private int alarmCount;
    @Serializable(name = "videoLevel")
    private int videoLevel;
    @Serializable(name = "capability")
    private String capability;
    @Serializable(name = "defence")
    private int defence;

    @Serializable(name = "status")
    private int status;
    @Serializable(name = "supportExt")
    private String supportExt;
    @Serializable(name = "supportExtShort")
    private String supportExtShort;
    @Serializable(name = "fullModel")
    private String fullModel;
    //设防时间段
    @Serializable(name = "defenceStartTime")
    private String defenceStartTime;
    @Serializable(name = "defenceStopTime")
    private String defenceStopTime;
    @Serializable(name = "defencePeriod")
    private String defencePeriod;

    //设防开关
    @Serializable(name = "defencePlanEnable")
    private int defencePlanEnable;

    //返回的权限
    @Serializable(name = "permission")
    private int permission;

    //返回的经度
    @Serializable(name = "longitude")
    private double longitude;
    //返回的纬度
    @Serializable(name = "latitude")
    private double latitude;
    //返回的半径
    @Serializable(name = "radius")
    private int radius;

    //位置移动报警开关
    @Serializable(name = "gpsDefence")
    private int gpsDefence;

    //是否已添加到我的设备
    @Serializable(name = "added")
    private boolean added;

    //第三方设备ID
    @Serializable(name = "thirdDevId")
    private String thirdDevId;

    //是否为分享的摄像机
    @Serializable(name = "isShared")
    private int isShared;

    //广场状态
    @Serializable(name = "squareStatus")
    private int squareStatus;

    //邀请人的用户名
    @Serializable(name = "inviterName")
    private String inviterName;

    //邀请人的账号
    @Serializable(name = "inviterPhone")
    private String inviterPhone;

    //信号强度
    @Serializable(name = "signal")
    private int signal;

    //当前开启的码流类型
    @Serializable(name = "forceStreamType")
    private int forceStreamType;

    /**
     * A nested object rather than a flat value. convToCameraInfo hands this field on as is and
     * makes no copy of it itself.
     */
    @Serializable(name = "deviceChannel")
    private DeviceChannelInfo deviceChannel;

    /**
     * this api accept cameraID
     *
     * @return the cameraID
     */
    public String getCameraID() {
        return cameraID;
    }

    /**
     * this api accept cameraID
     *
     * @param cameraID the cameraID to set
     */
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


    /**
     * this api accept bigThumbnailUrl
     *
     * @return the bigThumbnailUrl
     */
    public String getBigThumbnailUrl() {
        return bigThumbnailUrl;
    }

    /**
     * this api accept bigThumbnailUrl
     *
     * @param bigThumbnailUrl the bigThumbnailUrl to set
     */
    public void setBigThumbnailUrl(String bigThumbnailUrl) {
        this.bigThumbnailUrl = bigThumbnailUrl;
    }

    /**
     * this api accept midThumbnailUrl
     *
     * @return the midThumbnailUrl
     */
    public String getMidThumbnailUrl() {
        return midThumbnailUrl;
    }

    /**
     * this api accept midThumbnailUrl
     *
     * @param midThumbnailUrl the midThumbnailUrl to set
     */
    public void setMidThumbnailUrl(String midThumbnailUrl) {
        this.midThumbnailUrl = midThumbnailUrl;
    }

    /**
     * this api accept smallThumbnailUrl
     *
     * @return the smallThumbnailUrl
     */
    public String getSmallThumbnailUrl() {
        return smallThumbnailUrl;
    }

    /**
     * this api accept smallThumbnailUrl
     *
     * @param smallThumbnailUrl the smallThumbnailUrl to set
     */
    public void setSmallThumbnailUrl(String smallThumbnailUrl) {
        this.smallThumbnailUrl = smallThumbnailUrl;
    }

    /**
     * this api accept deviceSerialNo
     *
     * @return the deviceSerialNo
     */
    public String getDeviceSerialNo() {
        return deviceSerialNo;
    }

    /**
     * this api accept deviceSerialNo
     *
     * @param deviceSerialNo the deviceSerialNo to set
     */
    public void setDeviceSerialNo(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }

    /**
     * this api accept type
     *
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * this api accept type
     *
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * this api accept alarmCount
     *
     * @return the alarmCount
     */
    public int getAlarmCount() {
        return alarmCount;
    }

    /**
     * this api accept alarmCount
     *
     * @param alarmCount the alarmCount to set
     */
    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }

    /**
     * this api accept videoLevel
     *
     * @return the videoLevel
     */
    public int getVideoLevel() {
        return videoLevel;
    }

    /**
     * this api accept videoLevel
     *
     * @param videoLevel the videoLevel to set
     */
    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }

    /**
     * this api accept capability
     *
     * @return the capability
     */
    public String getCapability() {
        return capability;
    }

    /**
     * this api accept capability
     *
     * @param capability the capability to set
     */
    public void setCapability(String capability) {
        this.capability = capability;
    }

    /**
     * this api accept defence
     *
     * @return the defence
     */
    public int getDefence() {
        return defence;
    }

    /**
     * this api accept defence
     *
     * @param defence the defence to set
     */
    public void setDefence(int defence) {
        this.defence = defence;
    }

    /**
     * 摄像头状态
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * this api accept supportExtShort
     *
     * @return the supportExtShort
     */
    public String getSupportExtShort() {
        return supportExtShort;
    }

    /**
     * this api accept supportExtShort
     *
     * @param supportExtShort the supportExtShort to set
     */
    public void setSupportExtShort(String supportExtShort) {
        this.supportExtShort = supportExtShort;
    }

    /**
     * this api accept fullModel
     *
     * @return the fullModel
     */
    public String getFullModel() {
        return fullModel;
    }

    /**
     * this api accept fullModel
     *
     * @param fullModel the fullModel to set
     */
    public void setFullModel(String fullModel) {
        this.fullModel = fullModel;
    }

    /**
     * this api accept startTime
     *
     * @return the startTime
     */
    public String getDefenceStartTime() {
        return defenceStartTime;
    }

    /**
     * this api accept startTime
     *
     * @param defenceStartTime the startTime to set
     */
    public void setDefenceStartTime(String defenceStartTime) {
        this.defenceStartTime = defenceStartTime;
    }

    /**
     * this api accept stopTime
     *
     * @return the stopTime
     */
    public String getDefenceStopTime() {
        return defenceStopTime;
    }

    /**
     * this api accept stopTime
     *
     * @param defenceStopTime the stopTime to set
     */
    public void setDefenceStopTime(String defenceStopTime) {
        this.defenceStopTime = defenceStopTime;
    }

    /**
     * this api accept defencePeriod
     *
     * @return the defencePeriod
     */
    public String getDefencePeriod() {
        return defencePeriod;
    }

    /**
     * this api accept defencePeriod
     *
     * @param defencePeriod the defencePeriod to set
     */
    public void setDefencePeriod(String defencePeriod) {
        this.defencePeriod = defencePeriod;
    }

    /**
     * this api accept defencePlanEnable
     *
     * @return the defencePlanEnable
     */
    public int getDefencePlanEnable() {
        return defencePlanEnable;
    }

    /**
     * this api accept defencePlanEnable
     *
     * @param defencePlanEnable the defencePlanEnable to set
     */
    public void setDefencePlanEnable(int defencePlanEnable) {
        this.defencePlanEnable = defencePlanEnable;
    }

    /**
     * this api accept permission
     *
     * @return the permission
     */
    public int getPermission() {
        return permission;
    }

    /**
     * this api accept permission
     *
     * @param permission the permission to set
     */
    public void setPermission(int permission) {
        this.permission = permission;
    }

    /**
     * this api accept displayLongitude
     *
     * @return the displayLongitude
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * this api accept displayLongitude
     *
     * @param displayLongitude the displayLongitude to set
     */
    public void setLongitude(double displayLongitude) {
        this.longitude = displayLongitude;
    }

    /**
     * this api accept displayLatitude
     *
     * @return the displayLatitude
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * this api accept displayLatitude
     *
     * @param displayLatitude the displayLatitude to set
     */
    public void setLatitude(double displayLatitude) {
        this.latitude = displayLatitude;
    }

    /**
     * this api accept displayRadius
     *
     * @return the displayRadius
     */
    public int getRadius() {
        return radius;
    }

    /**
     * this api accept displayRadius
     *
     * @param displayRadius the displayRadius to set
     */
    public void setRadius(int displayRadius) {
        this.radius = displayRadius;
    }

    /**
     * this api accept gpsDefence
     *
     * @return the gpsDefence
     */
    public int getGpsDefence() {
        return gpsDefence;
    }

    /**
     * this api accept gpsDefence
     *
     * @param gpsDefence the gpsDefence to set
     */
    public void setGpsDefence(int gpsDefence) {
        this.gpsDefence = gpsDefence;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public String getThirdDevId() {
        return thirdDevId;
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

    public int getSquareStatus() {
        return squareStatus;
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

    public String getInviterPhone() {
        return inviterPhone;
    }

    public void setInviterPhone(String inviterPhone) {
        this.inviterPhone = inviterPhone;
    }

    /**
     * 信号强度值
     */
    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    /**
     * 当前开启的码流类型
     */
    public int getForceStreamType() {
        return forceStreamType;
    }

    public void setForceStreamType(int forceStreamType) {
        this.forceStreamType = forceStreamType;
    }

    /**
     * Builds a new CameraInfoEx from this item. Several fields change name on the way: gpsDefence
     * becomes DefenceLbsEnable, radius becomes DefenceRadius, and deviceSerialNo becomes DeviceSN.
     * supportExt and supportExtShort are not among the fields set here.
     */
    public CameraInfoEx convToCameraInfo() {

        CameraInfoEx cameraInfo = new CameraInfoEx();
        cameraInfo.setAdded(isAdded());
        cameraInfo.setAlarmCount(getAlarmCount());
        cameraInfo.setBigThumbnailUrl(getBigThumbnailUrl());
        cameraInfo.setCameraID(getCameraID());
        // TextUtils.isEmpty is true for both null and "". A missing or empty capability therefore
        // never overwrites whatever value CameraInfoEx already holds.
        if (!TextUtils.isEmpty(getCapability())) {
            cameraInfo.setCapability(getCapability());
        }
        cameraInfo.setCameraName(getCameraName());
        cameraInfo.setChannelNo(getChannelNo());
        cameraInfo.setDefence(getDefence());

        // gpsDefence is the location-move alarm switch, and on the target it is named
        // DefenceLbsEnable.
        cameraInfo.setDefenceLbsEnable(getGpsDefence());

        cameraInfo.setDefencePeriod(getDefencePeriod());
        cameraInfo.setDefencePlanEnable(getDefencePlanEnable());

        // The radius arrives as an int here and goes to the target's defence radius. Latitude and
        // longitude are set just below.
        cameraInfo.setDefenceRadius(getRadius());
        cameraInfo.setDefenceStartTime(getDefenceStartTime());
        cameraInfo.setDefenceStopTime(getDefenceStopTime());
        // The serial number is stored under a different name on the target.
        cameraInfo.setDeviceSN(getDeviceSerialNo());
        cameraInfo.setFullModel(getFullModel());

        cameraInfo.setLatitude(getLatitude());
        cameraInfo.setLongitude(getLongitude());


        cameraInfo.setMidThumbnailUrl(getMidThumbnailUrl());
        cameraInfo.setPermission(getPermission());
        cameraInfo.setSmallThumbnailUrl(getSmallThumbnailUrl());
        cameraInfo.setStatus(getStatus());
        cameraInfo.setType(getType());
        cameraInfo.setVideoLevel(getVideoLevel());

        cameraInfo.setThirdDevId(getThirdDevId());
        cameraInfo.setIsShared(getIsShared());
        cameraInfo.setSquareStatus(getSquareStatus());

        cameraInfo.setInviterName(getInviterName());
        cameraInfo.setInviterPhone(getInviterPhone());
        cameraInfo.setSignal(getSignal());
        cameraInfo.setForceStreamType(getForceStreamType());
        // This reads the field directly instead of calling getDeviceChannel. This method makes no
        // copy of the object.
        cameraInfo.setDeviceChannel(deviceChannel);
        return cameraInfo;
    }

    public DeviceChannelInfo getDeviceChannel() {
        return deviceChannel;
    }

    public void setDeviceChannel(DeviceChannelInfo deviceChannel) {
        this.deviceChannel = deviceChannel;
    }
}
