/*
 * Describes one storage unit through public fields tagged for @Serializable, and copies itself to
 * and from an Android Parcel. writeToParcel and the Parcel constructor list the seven fields in
 * the same order and with the same types. They must stay in step because the Parcel is read by
 * position. StorageStatus uses CREATOR to rebuild its list of these.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

@Serializable
public class StorageInfo implements Parcelable {
    @Serializable(name = "index")
    public int index;

    @Serializable(name = "type")
    public int type;

    @Serializable(name = "capacity")
    public long capacity;

    @Serializable(name = "status")
    public int  status;

    @Serializable(name = "hdStatus")
    public int hdStatus;//硬盘状态

    @Serializable(name = "firstRecordTime")
    public String firstRecordTime;//首次录像时间

    @Serializable(name = "healthLevel")
    public int healthLevel;//硬盘健康评级

	public StorageInfo()
	{
	}

    @Override
    public int describeContents() {
        return 0;
    }
    
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(index);
		dest.writeInt(type);
		// capacity is a long and must be read back with readLong; writing it as an int would shift
		// every field after it.
		dest.writeLong(capacity);
		dest.writeInt(status);
		dest.writeInt(hdStatus);
		dest.writeString(firstRecordTime);
		dest.writeInt(healthLevel);
	}
    
    protected StorageInfo(Parcel in) {
        index = in.readInt();
        type = in.readInt();
        capacity = in.readLong();
        status = in.readInt();
        hdStatus = in.readInt();
        firstRecordTime = in.readString();
        healthLevel = in.readInt();
    }

    public static final Creator<StorageInfo> CREATOR = new Creator<StorageInfo>() {
        @Override
        public StorageInfo createFromParcel(Parcel source) {
            return new StorageInfo(source);
        }

        @Override
        public StorageInfo[] newArray(int size) {
            return new StorageInfo[size];
        }
    };
}
