/*
 * Parcelable bean holding one devSubSerial string. writeToParcel writes it and the Parcel
 * constructor reads it back through CREATOR, so both sides handle exactly one string in the same
 * order.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

/**
 * 探测器已关联的摄像机，经Intent在界面间传递
 */
public class BindCameraItem implements Parcelable {

    /** 摄像机设备序列号 */
    @Serializable(name = "devSubSerial")
    private String devSubSerial;

    public BindCameraItem() {
    }

    /**
     * Reads fields in the order writeToParcel writes them; a new field must be added at the same
     * position in both.
     */
    protected BindCameraItem(Parcel in) {
        devSubSerial = in.readString();
    }

    public String getDevSubSerial() {
        return devSubSerial;
    }

    public void setDevSubSerial(String devSubSerial) {
        this.devSubSerial = devSubSerial;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(devSubSerial);
    }

    /**
     * Android finds this static field by name to rebuild instances; newArray only allocates an
     * array of nulls.
     */
    public static final Parcelable.Creator<BindCameraItem> CREATOR = new Creator<BindCameraItem>() {
        public BindCameraItem createFromParcel(Parcel in) {
            return new BindCameraItem(in);
        }

        public BindCameraItem[] newArray(int size) {
            return new BindCameraItem[size];
        }
    };
}
