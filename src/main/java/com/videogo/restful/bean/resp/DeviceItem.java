/*
 * Holds one device record from a REST response and turns it into the app's DeviceInfoEx model.
 * Each field is tagged with the JSON key it maps to through the Serializable annotation, and is
 * filled through the setters. convToDeviceInfo then copies the values into a fresh DeviceInfoEx.
 * On the way it nests the online schedule from DeviceItemExt into a DeviceOnlineInfo, parses the
 * string result code, and rewrites the capability JSON for devices of type "SCP". Last, it sets
 * the login name and asks DevPwdUtil for the password, using the shared LocalInfo instance.
 */
package com.videogo.restful.bean.resp;

import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceOnlineInfo;
import com.videogo.device.DeviceWifiInfo;
import com.videogo.restful.annotation.Serializable;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain data holder. Unset fields keep Java defaults (0, null, false), except alarmStatus and
 * lightStatus, which start at -1. Nothing here is synchronized, so an instance should be filled
 * before it is converted or shared.
 */
public class DeviceItem {
    /**
     * In convToDeviceInfo this becomes the DeviceInfoEx device ID. It is then read back from there
     * as the device key passed to DevPwdUtil.getPwd.
     */
    @Serializable(name = "deviceSerialNo")
    private String deviceSerialNo;      // 设备序列号(通用)
    @Serializable(name = "model")
    private String model;               // 设备型号(通用)
    @Serializable(name = "fullSerial")
    private String fullSerial;             // 设备全序列号
    @Serializable(name = "fullModel")
    private String fullModel;            // 设备全型号
    /**
     * Copied through setNeedUpgrade. The setter name on DeviceInfoEx differs from the field name
     * here.
     */
    @Serializable(name = "isNeedUpgrade")
    private int isNeedUpgrade;         // 是否需要升级
    @Serializable(name = "supportWifi")
    private int supportWifi;            // 支持wifi
    /**
     * Expected to hold JSON object text. When type is "SCP", convToDeviceInfo parses it and adds a
     * key. For any other type it is passed on as the raw string, unparsed.
     */
    @Serializable(name = "supportExt")
    private String supportExt;           // 支持列表
    @Serializable(name = "supportExtShort")
    private String supportExtShort;      // 短参列表

    /**
     * Compared against "SCP" in convToDeviceInfo with a null-safe equals, so a null type simply
     * takes the plain-copy branch for supportExt.
     */
    @Serializable(name = "type")
    private String type;      // 设备类型
    @Serializable(name = "cloudType")
    private int cloudType;      // 云存储类型

    /**
     * Handed to DeviceInfoEx through setPicUrl, under a shorter setter name.
     */
    @Serializable(name = "devicePicUrl")
    private String devicePicUrl;        // 设备图片url(通用)
    @Serializable(name = "deviceIP")
    private String deviceIP;            // 设备IP(通用)
    @Serializable(name = "devicePort")
    private int devicePort;             // 设备端口号
    @Serializable(name = "cmdPort")
    private int cmdPort;                // 命令端口号
    @Serializable(name = "httpPort")
    private int httpPort;               // HTTP端口号
    @Serializable(name = "streamPort")
    private int streamPort;             // 流媒体端口号
    @Serializable(name = "status")
    private int status;		    		// 设备状态
    /**
     * Kept as text here and only turned into an int during conversion. There, null, empty or
     * non-numeric text all end up as 0.
     */
    @Serializable(name = "resultCode")
    private String resultCode;          // 错误码
    /**
     * Copied through setLocalDeviceIp. The four local port fields below are copied one to one.
     */
    @Serializable(name = "localIp")
    private String localIp;
    @Serializable(name = "localDevicePort")
    private int localDevicePort;
    @Serializable(name = "localCmdPort")
    private int localCmdPort;
    @Serializable(name = "localHttpPort")
    private int localHttpPort;
    @Serializable(name = "localStreamPort")
    private int localStreamPort;
    @Serializable(name = "netType")
    private int netType;
    @Serializable(name = "ppvsAddr")
    private String ppvsAddr;
    @Serializable(name = "ppvsPort")
    private int ppvsPort;
    @Serializable(name = "casIp")
    private String casIp;
    @Serializable(name = "casPort")
    private int casPort;
    @Serializable(name = "maskIp")
    private String maskIp;
    @Serializable(name = "upnp")
    private int upnp;
    @Serializable(name = "diskNum")
    private int diskNum;
    @Serializable(name = "diskStatus")
    private String diskStatus;
    @Serializable(name = "defence")
    private int defence;
    @Serializable(name = "cloudServiceStatus")
    private int cloudServiceStatus;
    @Serializable(name = "version")
    private String version;
    @Serializable(name = "releaseVersion")
    private String releaseVersion;
    /**
     * Goes through setBelongSerial, which turns the literal text "null" into a real null. Callers
     * can therefore test this value against null alone.
     */
    @Serializable(name = "belongSerial")
    private String belongSerial;
    @Serializable(name = "belongNo")
    private int belongNo;
    @Serializable(name = "belongAdded")
    private int belongAdded;
    @Serializable(name = "isEncrypt")
    private int isEncrypt;
    /**
     * Copied to DeviceInfoEx unchanged. The device password itself is not taken from here but
     * fetched through DevPwdUtil at the end of convToDeviceInfo.
     */
    @Serializable(name = "encryptPwd")
    private String encryptPwd;
    /**
     * Becomes the DeviceInfoEx device name through setDeviceName.
     */
    @Serializable(name = "name")
    private String name;
    @Serializable(name = "belongState")
    private int belongState;
    @Serializable(name = "relatedDeviceCount")
    private int relatedDeviceCount;
    @Serializable(name = "privateStatus")
    private int privateStatus;
    @Serializable(name = "deviceStatus")
    private int deviceStatus;
    @Serializable(name = "alarmSoundMode")
    private int alarmSoundMode;
    @Serializable(name = "offlineNotify")
    private int offlineNotify;
    /**
     * Not carried into DeviceInfoEx by convToDeviceInfo; it is only reachable through isOnline on
     * this object.
     */
    @Serializable(name = "online")
    private boolean online;
    /**
     * Bound to the JSON key "deviceInfoExt". It supplies the four online-schedule values, may be
     * null, and convToDeviceInfo checks for that before reading it.
     */
    @Serializable(name = "deviceInfoExt")
    private DeviceItemExt deviceItemExt;
    @Serializable(name = "userDeviceCreateTime")
    private String userDeviceCreateTime;
    /**
     * Starts at -1 instead of 0. Unless a setter overwrites it, -1 is the value convToDeviceInfo
     * passes on to DeviceInfoEx.
     */
    @Serializable(name = "alarmStatus")
    private int alarmStatus = -1;
    /**
     * Same -1 starting value as alarmStatus, passed on the same way when never set.
     */
    @Serializable(name = "lightStatus")
    private int lightStatus = -1;
    @Serializable(name = "weixinQrcode")
    private String weixinQrcode;
    @Serializable(name = "batteryStatus")
    private int batteryStatus;
    /**
     * Passed to DeviceInfoEx through setWifiInfo, possibly null.
     */
    @Serializable(name = "wifiInfoDto")
    private DeviceWifiInfo wifiInfoDto;
    @Serializable(name = "streamStopTimeMs")
    private int streamStopTimeMs;
    /**
     * The getter returns this same list object, so changes made through it show up here too.
     */
    @Serializable(name = "switches")
    private List<DeviceSwitchInfo> switches;
    @Serializable(name = "devicePreUrl")
    private String devicePreUrl;
    /**
     * 云存储剩余天数
     */
    @Serializable(name = "cloudExpireDay")
    private int cloudExpireDay;
    @Serializable(name = "unnormalStatus")
    private int unnormalStatus;
    /**
     * Only forwarded to DeviceInfoEx when that object reports isSupportV17 during conversion;
     * otherwise it is dropped.
     */
    @Serializable(name = "upgradeStatus")
    private int upgradeStatus;
    /**
     * The vtm and tts address and port fields below are each copied one to one into DeviceInfoEx.
     */
    @Serializable(name = "vtmIp")
    private String vtmIp;
    @Serializable(name = "vtmDomain")
    private String vtmDomain;
    @Serializable(name = "vtmPort")
    private int vtmPort;
    @Serializable(name = "ttsIp")
    private String ttsIp;
    @Serializable(name = "ttsPort")
    private int ttsPort;
    @Serializable(name = "timeZone")
    private String timeZone;
    /**
     * The JSON key is "daylightSavingTime", while the field and its accessors use the shorter name
     * daylightSaving.
     */
    @Serializable(name = "daylightSavingTime")
    private int daylightSaving;
    @Serializable(name = "timeFormat")
    private int timeFormat;
    @Serializable(name = "language")
    private String language;

    /**
     * Read straight from the field in convToDeviceInfo; this class has no getter or setter for it.
     */
    @Serializable(name = "defencePlan")
    private DefencePlanInfo defencePlan;

    /**
     * Like defencePlan and tzCode, this has no accessor here and is only used by convToDeviceInfo.
     */
    @Serializable(name = "supportChannelNum")
    private int supportChannelNum;

    @Serializable(name = "tzCode")
    private int tzCode;

    /**
     * The getters and setters below store and return values unchanged; setBelongSerial is the only
     * one that alters its input.
     */
    public String getDeviceSerialNo() {
        return deviceSerialNo;
    }

    public void setDeviceSerialNo(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getFullSerial() {
        return fullSerial;
    }

    public void setFullSerial(String fullSerial) {
        this.fullSerial = fullSerial;
    }

    public String getFullModel() {
        return fullModel;
    }

    public void setFullModel(String fullModel) {
        this.fullModel = fullModel;
    }

    public int getIsNeedUpgrade() {
        return isNeedUpgrade;
    }

    public void setIsNeedUpgrade(int isNeedUpgrade) {
        this.isNeedUpgrade = isNeedUpgrade;
    }

    public int getSupportWifi() {
        return supportWifi;
    }

    public void setSupportWifi(int supportWifi) {
        this.supportWifi = supportWifi;
    }

    public String getSupportExt() {
        return supportExt;
    }

    public void setSupportExt(String supportExt) {
        this.supportExt = supportExt;
    }

    public String getSupportExtShort() {
        return supportExtShort;
    }

    public void setSupportExtShort(String supportExtShort) {
        this.supportExtShort = supportExtShort;
    }

    public String getDevicePicUrl() {
        return devicePicUrl;
    }

    public void setDevicePicUrl(String devicePicUrl) {
        this.devicePicUrl = devicePicUrl;
    }

    public String getDeviceIP() {
        return deviceIP;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public int getDevicePort() {
        return devicePort;
    }

    public void setDevicePort(int devicePort) {
        this.devicePort = devicePort;
    }

    public int getCmdPort() {
        return cmdPort;
    }

    public void setCmdPort(int cmdPort) {
        this.cmdPort = cmdPort;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public int getStreamPort() {
        return streamPort;
    }

    public void setStreamPort(int streamPort) {
        this.streamPort = streamPort;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public int getLocalDevicePort() {
        return localDevicePort;
    }

    public void setLocalDevicePort(int localDevicePort) {
        this.localDevicePort = localDevicePort;
    }

    public int getLocalCmdPort() {
        return localCmdPort;
    }

    public void setLocalCmdPort(int localCmdPort) {
        this.localCmdPort = localCmdPort;
    }

    public int getLocalHttpPort() {
        return localHttpPort;
    }

    public void setLocalHttpPort(int localHttpPort) {
        this.localHttpPort = localHttpPort;
    }

    public int getLocalStreamPort() {
        return localStreamPort;
    }

    public void setLocalStreamPort(int localStreamPort) {
        this.localStreamPort = localStreamPort;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public String getPpvsAddr() {
        return ppvsAddr;
    }

    public void setPpvsAddr(String ppvsAddr) {
        this.ppvsAddr = ppvsAddr;
    }

    public int getPpvsPort() {
        return ppvsPort;
    }

    public void setPpvsPort(int ppvsPort) {
        this.ppvsPort = ppvsPort;
    }

    public String getCasIp() {
        return casIp;
    }

    public void setCasIp(String casIp) {
        this.casIp = casIp;
    }

    public int getCasPort() {
        return casPort;
    }

    public void setCasPort(int casPort) {
        this.casPort = casPort;
    }

    public String getMaskIp() {
        return maskIp;
    }

    public void setMaskIp(String maskIp) {
        this.maskIp = maskIp;
    }

    public int getUpnp() {
        return upnp;
    }

    public void setUpnp(int upnp) {
        this.upnp = upnp;
    }

    public int getDiskNum() {
        return diskNum;
    }

    public void setDiskNum(int diskNum) {
        this.diskNum = diskNum;
    }

    public String getDiskStatus() {
        return diskStatus;
    }

    public void setDiskStatus(String diskStatus) {
        this.diskStatus = diskStatus;
    }

    public int getDefence() {
        return defence;
    }

    public void setDefence(int defence) {
        this.defence = defence;
    }

    public int getCloudServiceStatus() {
        return cloudServiceStatus;
    }

    public void setCloudServiceStatus(int cloudServiceStatus) {
        this.cloudServiceStatus = cloudServiceStatus;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

    public void setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getBelongSerial() {
        return belongSerial;
    }

    /**
     * Stores null both for a real null and for the four-letter text "null"; any other value,
     * including an empty string, is kept as given. For example, "null" gives null, while "DS123"
     * gives "DS123".
     */
    public void setBelongSerial(String belongSerial) {
        if (belongSerial != null && !belongSerial.equals("null"))
            this.belongSerial = belongSerial;
        else
            this.belongSerial = null;
    }

    public int getBelongNo() {
        return belongNo;
    }

    public void setBelongNo(int belongNo) {
        this.belongNo = belongNo;
    }

    public int getBelongAdded() {
        return belongAdded;
    }

    public void setBelongAdded(int belongAdded) {
        this.belongAdded = belongAdded;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public String getEncryptPwd() {
        return encryptPwd;
    }

    public void setEncryptPwd(String encryptPwd) {
        this.encryptPwd = encryptPwd;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBelongState() {
        return belongState;
    }

    public void setBelongState(int belongState) {
        this.belongState = belongState;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public int getRelatedDeviceCount() {
        return relatedDeviceCount;
    }

    public void setRelatedDeviceCount(int relatedDeviceCount) {
        this.relatedDeviceCount = relatedDeviceCount;
    }

    public int getPrivateStatus() {
        return privateStatus;
    }

    public void setPrivateStatus(int privateStatus) {
        this.privateStatus = privateStatus;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getUnnormalStatus() {
        return unnormalStatus;
    }

    public void setUnnormalStatus(int unnormalStatus) {
        this.unnormalStatus = unnormalStatus;
    }

    public int getAlarmSoundMode() {
        return alarmSoundMode;
    }

    public void setAlarmSoundMode(int alarmSoundMode) {
        this.alarmSoundMode = alarmSoundMode;
    }

    public int getOfflineNotify() {
        return offlineNotify;
    }

    public void setOfflineNotify(int offlineNotify) {
        this.offlineNotify = offlineNotify;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * May return null when the response had no "deviceInfoExt" object. convToDeviceInfo guards for
     * that.
     */
    public DeviceItemExt getDeviceItemExt() {
        return deviceItemExt;
    }

    public void setDeviceItemExt(DeviceItemExt deviceItemExt) {
        this.deviceItemExt = deviceItemExt;
    }

    public String getVtmIp() {
        return vtmIp;
    }

    public void setVtmIp(String vtmIp) {
        this.vtmIp = vtmIp;
    }

    public String getVtmDomain() {
        return vtmDomain;
    }

    public void setVtmDomain(String vtmDomain) {
        this.vtmDomain = vtmDomain;
    }

    public int getVtmPort() {
        return vtmPort;
    }

    public void setVtmPort(int vtmPort) {
        this.vtmPort = vtmPort;
    }

    public String getTtsIp() {
        return ttsIp;
    }

    public void setTtsIp(String ttsIp) {
        this.ttsIp = ttsIp;
    }

    public int getTtsPort() {
        return ttsPort;
    }

    public void setTtsPort(int ttsPort) {
        this.ttsPort = ttsPort;
    }

    public String getUserDeviceCreateTime() {
        return userDeviceCreateTime;
    }

    public void setUserDeviceCreateTime(String userDeviceCreateTime) {
        this.userDeviceCreateTime = userDeviceCreateTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCloudType() {
        return cloudType;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public int getLightStatus() {
        return lightStatus;
    }

    public void setLightStatus(int lightStatus) {
        this.lightStatus = lightStatus;
    }

    public String getWeixinQrcode() {
        return weixinQrcode;
    }

    public void setWeixinQrcode(String weixinQrcode) {
        this.weixinQrcode = weixinQrcode;
    }

    public int getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public DeviceWifiInfo getWifiInfoDto() {
        return wifiInfoDto;
    }

    public void setWifiInfoDto(DeviceWifiInfo wifiInfoDto) {
        this.wifiInfoDto = wifiInfoDto;
    }

    public int getStreamStopTimeMs() {
        return streamStopTimeMs;
    }

    public void setStreamStopTimeMs(int streamStopTimeMs) {
        this.streamStopTimeMs = streamStopTimeMs;
    }

    public List<DeviceSwitchInfo> getSwitches() {
        return switches;
    }

    public void setSwitches(List<DeviceSwitchInfo> switches) {
        this.switches = switches;
    }

    public String getDevicePreUrl() {
        return devicePreUrl;
    }

    public void setDevicePreUrl(String devicePreUrl) {
        this.devicePreUrl = devicePreUrl;
    }

    public int getCloudExpireDay() {
        return cloudExpireDay;
    }

    public void setCloudExpireDay(int cloudExpireDay) {
        this.cloudExpireDay = cloudExpireDay;
    }

    /**
     * Builds a new DeviceInfoEx on every call and copies this record into it; this object is never
     * changed. The step order matters in two places. The isSupportV17 check and the password
     * lookup both read values back from info, so they come after the copies they depend on.
     */
    public DeviceInfoEx convToDeviceInfo() {
        DeviceInfoEx info = new DeviceInfoEx();
        info.setAlarmSoundMode(getAlarmSoundMode());
        info.setBelongNo(getBelongNo());
        info.setBelongSerial(getBelongSerial());
        info.setBelongState(getBelongState());
        info.setCasIp(getCasIp());
        info.setCasPort(getCasPort());
        info.setCloudServiceStatus(getCloudServiceStatus());
        info.setCmdPort(getCmdPort());
        info.setDefence(getDefence());
        info.setDeviceID(getDeviceSerialNo());
        info.setDeviceIP(getDeviceIP());
        info.setDeviceName(getName());
        info.setDevicePort(getDevicePort());
        info.setDiskNum(getDiskNum());
        info.setDiskStatus(getDiskStatus());
        info.setEncryptPwd(getEncryptPwd());
        info.setFullModel(getFullModel());
        info.setFullSerial(getFullSerial());
        info.setHttpPort(getHttpPort());
        info.setIsEncrypt(getIsEncrypt());
        info.setLocalCmdPort(getLocalCmdPort());
        info.setLocalDeviceIp(getLocalIp());
        info.setLocalDevicePort(getLocalDevicePort());
        info.setLocalStreamPort(getLocalStreamPort());
        info.setLocalHttpPort(getLocalHttpPort());
        info.setMaskIp(getMaskIp());
        info.setModel(getModel());
        info.setNeedUpgrade(getIsNeedUpgrade());
        info.setNetType(getNetType());
        info.setOfflineNotify(getOfflineNotify());
        info.setDeviceStatus(getDeviceStatus());
        // A DeviceOnlineInfo is always attached, even when deviceItemExt is null. In that case
        // DeviceInfoEx gets an empty schedule object rather than none.
        DeviceOnlineInfo onlineInfo = new DeviceOnlineInfo();
        DeviceItemExt itemExt = getDeviceItemExt();
        if (itemExt != null) {
            onlineInfo.setOnlinePlan(itemExt.getOnlinePlan());
            onlineInfo.setOnlineTimeBegin(itemExt.getOnlineTimeBegin());
            onlineInfo.setOnlineTimeEnd(itemExt.getOnlineTimeEnd());
            onlineInfo.setOnlineWeek(itemExt.getOnlineWeek());
        }
        info.setOnlineInfo(onlineInfo);
        info.setPicUrl(getDevicePicUrl());
        info.setPpvsAddr(getPpvsAddr());
        // The int port is narrowed to a short, which keeps only the low 16 bits. For example, 8000
        // stays 8000, but 40000 becomes 40000 - 65536 = -25536.
        info.setPpvsPort((short) getPpvsPort());
        info.setRelatedDeviceCount(getRelatedDeviceCount());
        info.setReleaseVersion(getReleaseVersion());
        // A null string short-circuits to 0 without parsing. Text such as "102" parses to 102.
        // Text such as "" or "abc" makes parseInt throw, and the catch below also stores 0.
        try {
            info.setResultCode(getResultCode() == null ? 0 : Integer.parseInt(getResultCode()));
        } catch (Exception e) {
            info.setResultCode(0);
        }
        info.setPrivateStatus(getPrivateStatus());
        info.setStreamPort(getStreamPort());
        // Reads the field directly; this has the same value that getType returns.
        if ("SCP".equals(type)) {
            // A JSONException here is only printed. On that path setSupportExt is never called, so
            // info keeps whatever supportExt it starts with.
            try {
                JSONObject ext = new JSONObject(getSupportExt());
                // put replaces any existing "support_related_device" entry with 4. For example,
                // {"a":1} becomes {"a":1,"support_related_device":4}, with key order left to
                // JSONObject.
                ext.put("support_related_device", 4);
                info.setSupportExt(ext.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            info.setSupportExt(supportExt);
        }
        info.setSupportExtShort(getSupportExtShort());
        info.setSupportWifi(getSupportWifi());
        info.setUnnormalStatus(getUnnormalStatus());
        // The test asks info itself, so it runs against the values already copied onto it above.
        // When it is false, upgradeStatus is left at whatever DeviceInfoEx starts with.
        if (info.isSupportV17()) {
            info.setUpgradeStatus(getUpgradeStatus());
        }
        info.setUpnp(getUpnp());
        info.setVersion(getVersion());
        info.setVtmIp(getVtmIp());
        info.setVtmDomain(getVtmDomain());
        info.setVtmPort(getVtmPort());
        info.setTtsIp(getTtsIp());
        info.setTtsPort(getTtsPort());
        info.setUserDeviceCreateTime(getUserDeviceCreateTime());
        info.setType(getType());
        info.setCloudType(getCloudType());

        info.setAlarmStatus(getAlarmStatus());
        info.setLightStatus(getLightStatus());
        info.setWeixinQrcode(getWeixinQrcode());
        info.setWifiInfo(getWifiInfoDto());
        info.setStreamStopTimeMs(getStreamStopTimeMs());
        info.setDeviceSwitchInfoList(getSwitches());
        info.setTimeZone(getTimeZone());
        info.setDaylightSaving(getDaylightSaving());
        info.setTimeFormat(getTimeFormat());
        info.setLanguage(getLanguage());
        // From here the fields are read directly rather than through getters. Where a getter
        // exists, it returns the same field, so the result is identical.
        info.setDefencePlan(defencePlan);
        info.setSupportChannelNum(supportChannelNum);
        info.setTzCode(tzCode);
        info.setBatteryStatus(batteryStatus);
        info.setDevicePreUrl(devicePreUrl);
        info.setCloudExpireDay(cloudExpireDay);

        // The login name is always the fixed text "admin", whatever this record holds.
        info.setUserName("admin");
        // LocalInfo is a shared singleton. Its context and real user name feed the password lookup
        // below.
        LocalInfo localInfo = LocalInfo.getInstance();
        // The device ID and the change-password capability are read back from info. This line must
        // therefore stay after setDeviceID and the other copies above it. The result is stored as
        // the DeviceInfoEx password.
        String password = DevPwdUtil.getPwd(localInfo.getContext(), info.getDeviceID(), localInfo.getRealUserName(),
                info.getSupportChangeSafePasswd());
        info.setPassword(password);
        return info;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Holds the value bound to the "daylightSavingTime" key. It is passed through
     * setDaylightSaving during conversion.
     */
    public int getDaylightSaving() {
        return daylightSaving;
    }

    public void setDaylightSaving(int daylightSaving) {
        this.daylightSaving = daylightSaving;
    }

    public int getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
