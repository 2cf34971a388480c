/*
 * Bundles one device with one of its cameras so the pair can travel in an Android Parcel.
 * writeToParcel writes the camera and then the device with writeValue, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.videogo.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.camera.CameraInfoEx;

/**
 * 设备和摄像头配对<br>
 */
public class DeviceCameraPair implements Parcelable {
    private CameraInfoEx camera;
    private DeviceInfoEx device;

    public DeviceCameraPair(DeviceInfoEx device, CameraInfoEx camera) {
        this.device = device;
        this.camera = camera;
    }

    public CameraInfoEx getCamera() {
        return camera;
    }

    public DeviceInfoEx getDevice() {
        return device;
    }

    protected DeviceCameraPair(Parcel in) {
        // The read order must match the write order in writeToParcel, camera first; swapping
        // either side casts each value to the wrong type. readValue can only rebuild types that
        // Parcel can write, such as Parcelable or Serializable.
        camera = (CameraInfoEx) in.readValue(CameraInfoEx.class.getClassLoader());
        device = (DeviceInfoEx) in.readValue(DeviceInfoEx.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero means the pair flags no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(camera);
        dest.writeValue(device);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<DeviceCameraPair> CREATOR = new Parcelable.Creator<DeviceCameraPair>() {
        @Override
        public DeviceCameraPair createFromParcel(Parcel in) {
            return new DeviceCameraPair(in);
        }

        @Override
        public DeviceCameraPair[] newArray(int size) {
            return new DeviceCameraPair[size];
        }
    };
}
