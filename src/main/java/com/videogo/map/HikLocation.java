/*
 * An Android Location extended with a return code and an address string, both carried through
 * parcels after the base fields.
 */
package com.videogo.map;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class HikLocation extends Location {

	private int returnCode;

	private String address;

	public HikLocation() {
		// No provider name; returnCode starts at 0 and address at null.
		super((String) null);
	}

	public HikLocation(Location l) {
		super(l);
	}

	/**
	 * Package-private, so only code in this package fills these fields.
	 */
	void setReturnCode(int code) {
		this.returnCode = code;
	}

	public int getReturnCode() {
		return returnCode;
	}

	void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public static final Parcelable.Creator<HikLocation> CREATOR = new Parcelable.Creator<HikLocation>() {
		@Override
		public HikLocation createFromParcel(Parcel in) {
			// Reads must mirror writeToParcel: base Location fields first, then the int return
			// code, then the address string.
			Location base = Location.CREATOR.createFromParcel(in);
			HikLocation hikLoc = new HikLocation(base);
			hikLoc.returnCode = in.readInt();
			hikLoc.address = in.readString();
			return hikLoc;
		}

		@Override
		public HikLocation[] newArray(int size) {
			return new HikLocation[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(returnCode);
		dest.writeString(address);
	}

}
