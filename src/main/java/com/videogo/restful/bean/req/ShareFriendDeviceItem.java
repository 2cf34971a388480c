/*
 * Describes one device channel shared with a friend: serial, channel, share time window and
 * permission, with cover, device and camera kept alongside. Fields tagged @Serializable carry
 * their outgoing names, e.g. deviceSerial as "subSerial"; cover, device and camera carry no tag.
 * The class and its nested ShareTime are Parcelable, so they can pass between Android components.
 * Each writeToParcel writes fields in exactly the order that the matching Parcel constructor reads
 * them.
 */
package com.videogo.restful.bean.req;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceCameraPair;
import com.videogo.device.DeviceInfoEx;
import com.videogo.restful.annotation.Serializable;

/**
 * Description : 分享设备的数据
 **/
@Serializable
public class ShareFriendDeviceItem implements Parcelable {

    /**
     * The serial is sent under the name "subSerial", not "deviceSerial".
     */
    @Serializable(name = "subSerial")
    private String deviceSerial;

    @Serializable(name = "channelNo")
    private int channelNo;

    @Serializable(name = "shareTime")
    private ShareTime shareTime;

    @Serializable(name = "permission")
    private int permission;

    /**
     * These fields have no tag: they are set locally and carried through the parcel, but given no
     * serialized name.
     */
    private String cover;

    private DeviceInfoEx device;
    private CameraInfoEx camera;

    /**
     * Time window of a share; all three values are kept as strings and are not parsed.
     */
    @Serializable
    public static class ShareTime implements Parcelable {
        @Serializable(name = "startTime")
        private String startTime;

        @Serializable(name = "endTime")
        private String endTime;

        /**时段*/
        @Serializable(name = "sharePeriod")
        private String sharePeriod;

        public ShareTime() {
        }

        public ShareTime(String startTime, String endTime, String sharePeriod) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.sharePeriod = sharePeriod;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getSharePeriod() {
            return sharePeriod;
        }

        public void setSharePeriod(String sharePeriod) {
            this.sharePeriod = sharePeriod;
        }

        /**
         * Reads the three strings in the same order writeToParcel writes them; changing one order
         * without the other swaps values between fields.
         */
        protected ShareTime(Parcel in) {
            startTime = in.readString();
            endTime = in.readString();
            sharePeriod = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(startTime);
            dest.writeString(endTime);
            dest.writeString(sharePeriod);
        }

        /**
         * Required by Parcelable; readValue in the outer class reaches this creator through the
         * class loader.
         */
        public static final Creator<ShareTime> CREATOR = new Creator<ShareTime>() {
            @Override
            public ShareTime createFromParcel(Parcel in) {
                return new ShareTime(in);
            }

            @Override
            public ShareTime[] newArray(int size) {
                return new ShareTime[size];
            }
        };
    }

    public ShareFriendDeviceItem() {
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public ShareTime getShareTime() {
        return shareTime;
    }

    public void setShareTime(ShareTime shareTime) {
        this.shareTime = shareTime;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public CameraInfoEx getCamera() {
        return camera;
    }

    public DeviceInfoEx getDevice() {
        return device;
    }

    /**
     * Takes both objects from the pair and derives serial and channel from them: a null device
     * gives a null serial, and a null camera gives channel 0. For example, a pair with a device
     * but no camera leaves channelNo at 0. The pair itself must not be null.
     */
    public void setDeviceCamera(DeviceCameraPair deviceCameraPair) {
        this.device = deviceCameraPair.getDevice();
        this.camera = deviceCameraPair.getCamera();
        this.deviceSerial = this.device == null ? null : device.getDeviceID();
        this.channelNo = this.camera == null ? 0 : camera.getChannelNo();
    }

    /**
     * The order must mirror writeToParcel: serial, channel, shareTime, permission, cover, device,
     * camera.
     */
    protected ShareFriendDeviceItem(Parcel in) {
        deviceSerial = in.readString();
        channelNo = in.readInt();
        // readValue restores whatever writeValue recorded, including null, and needs the class
        // loader to find the Parcelable creator.
        shareTime = (ShareTime) in.readValue(ShareTime.class.getClassLoader());
        permission = in.readInt();
        cover = in.readString();
        device = (DeviceInfoEx) in.readValue(DeviceInfoEx.class.getClassLoader());
        camera = (CameraInfoEx) in.readValue(CameraInfoEx.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSerial);
        dest.writeInt(channelNo);
        // writeValue stores a type marker with each object, so a null shareTime, device or camera
        // comes back from the parcel as null.
        dest.writeValue(shareTime);
        dest.writeInt(permission);
        dest.writeString(cover);
        dest.writeValue(device);
        dest.writeValue(camera);
    }

    /**
     * Entry point Android uses to rebuild single items and arrays of items from a Parcel.
     */
    public static final Creator<ShareFriendDeviceItem> CREATOR = new Creator<ShareFriendDeviceItem>() {
        @Override
        public ShareFriendDeviceItem createFromParcel(Parcel in) {
            return new ShareFriendDeviceItem(in);
        }

        @Override
        public ShareFriendDeviceItem[] newArray(int size) {
            return new ShareFriendDeviceItem[size];
        }
    };
}
