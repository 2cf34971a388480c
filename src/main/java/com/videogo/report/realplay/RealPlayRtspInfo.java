/*
 * Holds the timings and result codes of one RTSP preview attempt on top of the fields of
 * RealPlayInfo, and appends them to a Parcel after the superclass part. RealPlayReportInfo passes
 * both RealPlayInfo.class and the entry's runtime class to getJSONString, so these annotated
 * fields form the second half of each detail object.
 */
package com.videogo.report.realplay;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

/**
 * @ClassName: Rtsp方式预览过程信息
 * @Description: 存储Rtsp方式预览过程信息（继承自RealPlayInfo）<BR>
 */
public class RealPlayRtspInfo extends RealPlayInfo {

	/**
	 * tokenTime starts at -1, while the other time fields start at 0.
	 */
	@Serializable(name = "t1")
	public long tokenTime = -1;

	@Serializable(name = "r1")
	public int tokenResult = 0;

	@Serializable(name = "vtmIP")
	public String vtmIP = "";

	@Serializable(name = "r2")
	public int vtmDnsResult = 0;

	@Serializable(name = "vtmPort")
	public int vtmPort;

	@Serializable(name = "t2")
	public long vtmDnsTime;

	@Serializable(name = "r3")
	public int vtmDescribeResult = 0;

	@Serializable(name = "t3")
	public long vtmDescribeTime;

	@Serializable(name = "vtduIP")
	public String vtduIP = "";

	@Serializable(name = "r4")
	public int vtduDescribeResult = 0;

	@Serializable(name = "vtduPort")
	public int vtduPort;

	@Serializable(name = "t4")
	public long vtduDescribeTime;

	@Serializable(name = "r5")
	public int vtduSetupResult = 0;

	@Serializable(name = "t5")
	public long vtduSetupTime;

	@Serializable(name = "r6")
	public int vtduPlayResult = 0;

	@Serializable(name = "t6")
	public long vtduPlayTime;

	@Serializable(name = "type")
	public int type;

	/*
	 * (non-Javadoc)
	 *
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The superclass part goes first, and the Parcel constructor must call super(in) before
		// reading. The order that follows differs from declaration order, for example port before
		// DNS time and result, and the reads must mirror it exactly.
		super.writeToParcel(dest, flags);
		dest.writeLong(tokenTime);
		dest.writeInt(tokenResult);
		dest.writeString(vtmIP);
		dest.writeInt(vtmPort);
		dest.writeLong(vtmDnsTime);
		dest.writeInt(vtmDnsResult);
		dest.writeLong(vtmDescribeTime);
		dest.writeInt(vtmDescribeResult);
		dest.writeString(vtduIP);
		dest.writeInt(vtduPort);
		dest.writeLong(vtduDescribeTime);
		dest.writeInt(vtduDescribeResult);
		dest.writeLong(vtduSetupTime);
		dest.writeInt(vtduSetupResult);
		dest.writeLong(vtduPlayTime);
		dest.writeInt(vtduPlayResult);
		dest.writeInt(type);
	}

	/**
	 * Used by CREATOR; each read matches one write in writeToParcel, position by position.
	 */
	protected RealPlayRtspInfo(Parcel in) {
		super(in);
		tokenTime = in.readLong();
		tokenResult = in.readInt();
		vtmIP = in.readString();
		vtmPort = in.readInt();
		vtmDnsTime = in.readLong();
		vtmDnsResult = in.readInt();
		vtmDescribeTime = in.readLong();
		vtmDescribeResult = in.readInt();
		vtduIP = in.readString();
		vtduPort = in.readInt();
		vtduDescribeTime = in.readLong();
		vtduDescribeResult = in.readInt();
		vtduSetupTime = in.readLong();
		vtduSetupResult = in.readInt();
		vtduPlayTime = in.readLong();
		vtduPlayResult = in.readInt();
		type = in.readInt();
	}

	/**
	 * Fields start at their declared defaults, such as tokenTime -1 and empty IP strings.
	 */
	public RealPlayRtspInfo() {
		super();
	}

	/**
	 * Lets a Parcel rebuild entries as RealPlayRtspInfo, including those stored in the entry list
	 * of RealPlayReportInfo.
	 */
	public static final Parcelable.Creator<RealPlayRtspInfo> CREATOR = new Parcelable.Creator<RealPlayRtspInfo>() {
		@Override
		public RealPlayRtspInfo createFromParcel(Parcel in) {
			return new RealPlayRtspInfo(in);
		}

		@Override
		public RealPlayRtspInfo[] newArray(int size) {
			return new RealPlayRtspInfo[size];
		}
	};

}
