/*
 * One algorithm entry made of a channel number plus type and value strings, made Parcelable;
 * AlgorithmConfig writes and reads lists of it through CREATOR.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

@Serializable
public class AlgorithmInfo implements Parcelable {

    /**
     * 设备通道
     */
    @Serializable(name = "channel")
    public int channel;

    /**
     * 算法类型
     */
    @Serializable(name = "type")
    public String type;

    /**
     * 算法编码
     */
    @Serializable(name = "value")
    public String value;


    public AlgorithmInfo(){}
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is channel, type, value; the Parcel constructor below must read the same
        // three in the same order, because a Parcel carries no field names.
        dest.writeInt(this.channel);
        dest.writeString(this.type);
        dest.writeString(this.value);
    }

    protected AlgorithmInfo(Parcel in) {
        this.channel = in.readInt();
        this.type = in.readString();
        this.value = in.readString();
    }

    /**
     * Used by AlgorithmConfig's createTypedArrayList to rebuild each list element.
     */
    public static final Parcelable.Creator<AlgorithmInfo> CREATOR = new Parcelable.Creator<AlgorithmInfo>() {
        @Override
        public AlgorithmInfo createFromParcel(Parcel source) {
            return new AlgorithmInfo(source);
        }

        @Override
        public AlgorithmInfo[] newArray(int size) {
            return new AlgorithmInfo[size];
        }
    };
}
