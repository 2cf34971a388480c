/*
 * Holds a system notice's id, text and web address, which the push parser sets through the
 * package-private setters. These fields are parcelled after the base type fields. The Parcel
 * constructor and writeToParcel must keep the order noticeId, infoContant, url1, because CREATOR
 * rebuilds each object by reading the values back in sequence.
 */
package com.videogo.alarm;

import android.os.Parcel;

import com.videogo.restful.annotation.Serializable;

/**
 * 系统公告：内容和点开后打开的网页地址
 */
public class NoticeInfo extends BaseMessageInfo {
    @Serializable(name = "noticeId")
    private String noticeId;
    @Serializable(name = "infoContant")
    private String infoContant;
    @Serializable(name = "url1")
    private String url1;

    public NoticeInfo() {
    }

    protected NoticeInfo(Parcel in) {
        // Base fields come first because the base writeToParcel writes them first.
        super(in);
        noticeId = in.readString();
        infoContant = in.readString();
        url1 = in.readString();
    }

    /**
     * Setters are package-private, so only code in this package, such as
     * AnalyzePushMessageManager, can fill a notice.
     */
    void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getInfoContant() {
        return infoContant;
    }

    void setInfoContant(String infoContant) {
        this.infoContant = infoContant;
    }

    public String getUrl1() {
        return url1;
    }

    void setUrl1(String url1) {
        this.url1 = url1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(noticeId);
        dest.writeString(infoContant);
        dest.writeString(url1);
    }

    public static final Creator<NoticeInfo> CREATOR = new Creator<NoticeInfo>() {
        @Override
        public NoticeInfo createFromParcel(Parcel source) {
            return new NoticeInfo(source);
        }

        @Override
        public NoticeInfo[] newArray(int size) {
            return new NoticeInfo[size];
        }
    };
}
