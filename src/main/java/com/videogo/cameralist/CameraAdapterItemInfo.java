/*
 * Holds one row of a camera list: a device, its cameras, a list of share invitations and an
 * integer kind, and carries them across Android parcels. writeToParcel and the Parcel constructor
 * must handle the four fields in the same order (type, camera list, device, invitations), or
 * reading back yields mismatched values.
 */
package com.videogo.cameralist;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.restful.bean.resp.InviteInfo;

import java.util.ArrayList;
import java.util.List;

public class CameraAdapterItemInfo implements Parcelable{
	private List<CameraInfoEx> cameraInfoExList;
	private DeviceInfoEx deviceInfoEx;
	public final static int type_device = 1;
	public final static int type_share = 2;
	/**
	 * Stays 0, which matches neither type_device nor type_share, when the object is built by the
	 * one- or two-argument constructor.
	 */
	private int type = 0;
	//分享给你的设备
	private List<InviteInfo> inviteInfos;
	public CameraAdapterItemInfo(List<CameraInfoEx> cameraInfoExList, DeviceInfoEx deviceInfoEx) {
		this.cameraInfoExList = cameraInfoExList;
		this.deviceInfoEx = deviceInfoEx;
	}
	
	public CameraAdapterItemInfo(List<CameraInfoEx> cameraInfoExList, DeviceInfoEx deviceInfoEx, List<InviteInfo> inviteInfos, int type) {
		this.cameraInfoExList = cameraInfoExList;
		this.deviceInfoEx = deviceInfoEx;
		this.inviteInfos = inviteInfos;
		this.type = type;
	}

	/**
	 * Leaves the camera list and invitations null.
	 */
	public CameraAdapterItemInfo(DeviceInfoEx deviceInfoEx) {
		this.deviceInfoEx = deviceInfoEx;
	}

	public List<CameraInfoEx> getCameraInfoExList() {
		return cameraInfoExList;
	}

	public void setCameraInfoExList(List<CameraInfoEx> cameraInfoExList) {
		this.cameraInfoExList = cameraInfoExList;
	}

	public DeviceInfoEx getDeviceInfoEx() {
		return deviceInfoEx;
	}

	public void setDeviceInfoEx(DeviceInfoEx deviceInfoEx) {
		this.deviceInfoEx = deviceInfoEx;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<InviteInfo> getInviteInfos() {
		return inviteInfos;
	}

	public void setInviteInfos(List<InviteInfo> inviteInfos) {
		this.inviteInfos = inviteInfos;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type);
		// Written as a typed list, so it must be read back with CameraInfoEx.CREATOR; a null list
		// is written as a null marker and read back as null.
		dest.writeTypedList(this.cameraInfoExList);
		dest.writeParcelable(this.deviceInfoEx, 0);
		dest.writeList(this.inviteInfos);
	}

	protected CameraAdapterItemInfo(Parcel in) {
		this.type = in.readInt();
		this.cameraInfoExList = in.createTypedArrayList(CameraInfoEx.CREATOR);
		this.deviceInfoEx = in.readParcelable(DeviceInfoEx.class.getClassLoader());
		// Invitations always come back as a non-null list: a null written by writeList is read
		// into this fresh list as empty.
		this.inviteInfos = new ArrayList<InviteInfo>();
		in.readList(this.inviteInfos, InviteInfo.class.getClassLoader());
	}

	public static final Creator<CameraAdapterItemInfo> CREATOR = new Creator<CameraAdapterItemInfo>() {
		@Override
		public CameraAdapterItemInfo createFromParcel(Parcel source) {
			return new CameraAdapterItemInfo(source);
		}

		@Override
		public CameraAdapterItemInfo[] newArray(int size) {
			return new CameraAdapterItemInfo[size];
		}
	};
}
