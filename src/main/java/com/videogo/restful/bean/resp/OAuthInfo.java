/*
 * Holds one OAuth binding of a user, mapped from response keys by @Serializable and passed between
 * components as a Parcelable. Its four public strings cross the Parcel in declaration order:
 * userId, oAuthId, oAuthType, addTime.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

public class OAuthInfo implements Parcelable {
    /**
     * 授权用户ID
     */
    @Serializable(name = "userId")
    public String userId;
    /**
     * 对应的openId
     */
    @Serializable(name = "oAuthId")
    public String oAuthId;

    /**
     * 授权方式（如：wx_mp）
     */
    @Serializable(name = "oAuthType")
    public String oAuthType;

    /**
     * OAuth授权创建时间
     */
    @Serializable(name = "addTime")
    public String addTime;

    public OAuthInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.oAuthId);
        dest.writeString(this.oAuthType);
        dest.writeString(this.addTime);

    }

    /**
     * Reads the same four strings in the order writeToParcel writes them. A field added in one
     * method only would misalign the rest.
     */
    protected OAuthInfo(Parcel in) {
        this.userId = in.readString();
        this.oAuthId = in.readString();
        this.oAuthType = in.readString();
        this.addTime = in.readString();
    }

    /**
     * The framework calls this factory to recreate instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<OAuthInfo> CREATOR = new Parcelable.Creator<OAuthInfo>() {
        @Override
        public OAuthInfo createFromParcel(Parcel source) {
            return new OAuthInfo(source);
        }

        @Override
        public OAuthInfo[] newArray(int size) {
            return new OAuthInfo[size];
        }
    };
}
