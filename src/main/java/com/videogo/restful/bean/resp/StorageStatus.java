/*
 * Wraps a result string, a formatting-rate string and a list of StorageInfo, and writes them to a
 * Parcel in that order. The constructor reads them back in the same order, rebuilding the list
 * through StorageInfo.CREATOR.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

import java.util.List;

public class StorageStatus implements Parcelable {

	@Serializable(name = "result")
	public String result;

	@Serializable(name = "formatingRate")
	public String formatingRate;

	@Serializable(name = "storageList")
	public List<StorageInfo> storageList;

	public StorageStatus()
	{
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(result);
		dest.writeString(formatingRate);
		// A null storageList is written as a marker, and createTypedArrayList then returns null,
		// so null comes back as null rather than as an empty list.
		dest.writeTypedList(storageList);
	}
	
	protected StorageStatus(Parcel in)
	{
		result = in.readString();
		formatingRate = in.readString();
		storageList = in.createTypedArrayList(StorageInfo.CREATOR);
	}

	public static final Creator<StorageStatus> CREATOR = new Creator<StorageStatus>() {
		@Override
		public StorageStatus createFromParcel(Parcel source)
		{
			return new StorageStatus(source);
		}

		@Override
		public StorageStatus[] newArray(int size)
		{
			return new StorageStatus[size];
		}
	};
}
