/*
 * Common base for parcelable messages, holding the sub-type. Subclasses read it through the Parcel
 * constructor and write it in writeToParcel, so both sides must keep the same field order.
 */
package com.videogo.pre.model.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息的公共部分
 */
public abstract class BaseMessageInfo implements Parcelable {
    /**
     * 消息子类型，告警消息为告警类型
     */
    private int subType;

    public BaseMessageInfo() {
    }

    protected BaseMessageInfo(Parcel in) {
        this.subType = in.readInt();
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.subType);
    }
}
