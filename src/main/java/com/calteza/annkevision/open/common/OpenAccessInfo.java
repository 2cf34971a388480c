/*
 * Holds one third-party sign-in result, a platform key fixed at construction plus a mutable user
 * id, access token, expiry, username and avatar, and carries it across Parcel boundaries.
 * writeToParcel and the private Parcel constructor must keep the same field order, since a Parcel
 * hands values back by position.
 */
package com.calteza.annkevision.open.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 第三方开放平台的授权信息：平台类型、用户 id、访问令牌及其过期时间，以及用户名和头像
 */
public class OpenAccessInfo implements Parcelable {

    /**
     * Final: the platform key cannot change after construction, while every other field has a
     * setter.
     */
    private final String authType;
    private String userId;
    private String accessToken;
    private long expireTime;
    private String username;
    private String avatar;

    /**
     * @param authType 平台类型，即 OpenService.OAuthType 的 key
     */
    public OpenAccessInfo(String authType) {
        this.authType = authType;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding a field means changing
     * both in step.
     */
    private OpenAccessInfo(Parcel in) {
        authType = in.readString();
        userId = in.readString();
        accessToken = in.readString();
        expireTime = in.readLong();
        username = in.readString();
        avatar = in.readString();
    }

    public String getAuthType() {
        return authType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authType);
        dest.writeString(userId);
        dest.writeString(accessToken);
        dest.writeLong(expireTime);
        dest.writeString(username);
        dest.writeString(avatar);
    }

    /**
     * The Parcelable contract looks up this static CREATOR field to rebuild instances and arrays.
     */
    public static final Creator<OpenAccessInfo> CREATOR = new Creator<OpenAccessInfo>() {
        @Override
        public OpenAccessInfo createFromParcel(Parcel in) {
            return new OpenAccessInfo(in);
        }

        @Override
        public OpenAccessInfo[] newArray(int size) {
            return new OpenAccessInfo[size];
        }
    };
}
