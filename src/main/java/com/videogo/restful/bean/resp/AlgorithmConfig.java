/*
 * Holds a result string and a list of AlgorithmInfo entries. It implements Parcelable so the whole
 * config can be written to an Android Parcel and rebuilt from it, with each list item handled by
 * AlgorithmInfo's own CREATOR.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

import java.util.List;

public class AlgorithmConfig implements Parcelable {
    @Serializable(name = "result")
    public String result;

    @Serializable(name = "algorithmList")
    public List<AlgorithmInfo> algorithmList;

    public AlgorithmConfig(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.result);
        dest.writeTypedList(this.algorithmList);
    }

    /**
     * Reads in exactly the order writeToParcel wrote, result first and then the typed list;
     * swapping either side breaks the round trip.
     */
    protected AlgorithmConfig(Parcel in) {
        this.result = in.readString();
        this.algorithmList = in.createTypedArrayList(AlgorithmInfo.CREATOR);
    }

    public static final Parcelable.Creator<AlgorithmConfig> CREATOR = new Parcelable.Creator<AlgorithmConfig>() {
        @Override
        public AlgorithmConfig createFromParcel(Parcel source) {
            return new AlgorithmConfig(source);
        }

        @Override
        public AlgorithmConfig[] newArray(int size) {
            return new AlgorithmConfig[size];
        }
    };
}
