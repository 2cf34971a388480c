/*
 * Carries a caller-information reply of seven ints and lets Android pass it between components
 * through a Parcel. The seven ints are building, floor, zone, unit and device numbers, device type
 * and a result code. writeToParcel and the Parcel constructor must keep the same field order,
 * because the values are written and read back by position with no names or tags.
 */
package com.videogo.pre.http.bean.device.transmission;

import android.os.Parcel;
import android.os.Parcelable;

public class GetCallerInfoResp implements Parcelable {

    public int buildingNo;
    public int floorNo;
    public int zoneNo;
    public int unitNo;
    public int devNo;
    
    public int devType;
    
    public int rc;
    
    public GetCallerInfoResp() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.buildingNo);
        dest.writeInt(this.floorNo);
        dest.writeInt(this.zoneNo);
        dest.writeInt(this.unitNo);
        dest.writeInt(this.devNo);
        dest.writeInt(this.devType);
        dest.writeInt(this.rc);
    }

    /**
     * Reads the seven ints in exactly the order writeToParcel wrote them, so adding a field means
     * changing both places together.
     */
    protected GetCallerInfoResp(Parcel in) {
        this.buildingNo = in.readInt();
        this.floorNo = in.readInt();
        this.zoneNo = in.readInt();
        this.unitNo = in.readInt();
        this.devNo = in.readInt();
        this.devType = in.readInt();
        this.rc = in.readInt();
    }

    /**
     * Android finds this field by name when it rebuilds the object from a Parcel, so it must stay
     * public, static, final and named CREATOR.
     */
    public static final Parcelable.Creator<GetCallerInfoResp> CREATOR = new Parcelable.Creator<GetCallerInfoResp>() {
        @Override
        public GetCallerInfoResp createFromParcel(Parcel source) {
            return new GetCallerInfoResp(source);
        }

        @Override
        public GetCallerInfoResp[] newArray(int size) {
            return new GetCallerInfoResp[size];
        }
    };
}
