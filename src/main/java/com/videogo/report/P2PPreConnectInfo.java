/*
 * Holds the report of one P2P pre-connection attempt: the client and device NAT types, the server
 * and device endpoints (CAS, STUN, device public and inner address, UPnP), and a time and result
 * code for each of three stages plus an overall result. Each reported field carries a short key
 * through @Serializable. An instance is built with the public constructor and then filled in field
 * by field. It can also be passed as a Parcelable, which requires the Parcel constructor and
 * writeToParcel to keep exactly the same field order.
 */
package com.videogo.report;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.main.AppManager;
import com.videogo.restful.annotation.Serializable;

public class P2PPreConnectInfo extends ReportInfo implements Parcelable{
    private static final String TAG = P2PPreConnectInfo.class.getSimpleName();
    
    @Serializable(name = "tid")
    public String   tid = "";
    @Serializable(name = "devSerial")
    public String   devSerial;
    @Serializable(name = "clientType")
    public int      clientType = 57;
    @Serializable(name = "upnpIP")
    public String   upnpIP = "";
    @Serializable(name = "des")
    public String   des = "";
    
    @Serializable(name = "cnt")
    public int              clientNatType;
    @Serializable(name = "dnt")
    public int              deviceNatType;
    @Serializable(name = "casIP")
    public String           casIP;
    @Serializable(name = "casPort")
    public int              casPort;
    @Serializable(name = "stunIP")
    public String           stunIP;
    @Serializable(name = "stunPort")
    public int              stunPort;
    @Serializable(name = "deviceIP")
    public String           deviceIP;
    @Serializable(name = "devicePort")
    public int              devicePort;
    @Serializable(name = "devinnerIP")
    public String           devinnerIP;
    @Serializable(name = "devinnerPort")
    public int              devinnerPort;
    @Serializable(name = "upnpPort")
    public int              upnpPort;
    
    @Serializable(name = "punchType")
    public int              punchType;
    @Serializable(name = "t1")
    public long             queryMapSocketTime;
    @Serializable(name = "r1")
    public int              queryMapSocketResult;
    @Serializable(name = "t2")
    public long             setUpTime;
    @Serializable(name = "r2")
    public int              setUpResult;
    @Serializable(name = "t3")
    public long             waitKeepAliveTime;
    @Serializable(name = "r3")
    public int              waitKeepAliveResult;
    @Serializable(name = "r")
    public int              result;
    
    /**
     * Rebuilds an instance from a parcel written by writeToParcel. Each read must match the write
     * at the same position, so a new field has to be added at the same place in both methods. The
     * public constructor of this class does not run here, so clientNatType comes from the parcel
     * and not from AppManager.
     */
    protected P2PPreConnectInfo(Parcel in) {
        tid = in.readString();
        clientType = in.readInt();
        clientNatType = in.readInt();
        deviceNatType = in.readInt();
        casIP = in.readString();
        casPort = in.readInt();
        stunIP = in.readString();
        stunPort = in.readInt();
        deviceIP = in.readString();
        devicePort = in.readInt();
        devinnerIP = in.readString();
        devinnerPort = in.readInt();
        upnpIP = in.readString();
        upnpPort = in.readInt();
        punchType = in.readInt();
        queryMapSocketTime = in.readLong();
        queryMapSocketResult = in.readInt();
        setUpTime = in.readLong();
        setUpResult = in.readInt();
        waitKeepAliveTime = in.readLong();
        waitKeepAliveResult = in.readInt();
        result = in.readInt();
        des = in.readString();
    }

    /**
     * Android uses this to recreate instances and arrays of this type from a parcel; the
     * Parcelable contract requires its name and its static form.
     */
    public static final Creator<P2PPreConnectInfo> CREATOR = new Creator<P2PPreConnectInfo>() {
        @Override
        public P2PPreConnectInfo createFromParcel(Parcel in) {
            return new P2PPreConnectInfo(in);
        }

        @Override
        public P2PPreConnectInfo[] newArray(int size) {
            return new P2PPreConnectInfo[size];
        }
    };

    public P2PPreConnectInfo(String uuid) {
        super();
        // The transaction id is the given UUID with its dashes removed, so "12ab-34cd" becomes
        // "12ab34cd"; a null uuid throws NullPointerException here.
        tid = uuid.replace("-", "");
        // The client NAT type is read once, at construction, from the app's current network type,
        // and later network changes do not update it.
        clientNatType = AppManager.getInstance().getNetType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the exact order the Parcel constructor reads them.
        dest.writeString(tid);
        dest.writeInt(clientType);
        dest.writeInt(clientNatType);
        dest.writeInt(deviceNatType);
        dest.writeString(casIP);
        dest.writeInt(casPort);
        dest.writeString(stunIP);
        dest.writeInt(stunPort);
        dest.writeString(deviceIP);
        dest.writeInt(devicePort);
        dest.writeString(devinnerIP);
        dest.writeInt(devinnerPort);
        dest.writeString(upnpIP);
        dest.writeInt(upnpPort);
        dest.writeInt(punchType);
        dest.writeLong(queryMapSocketTime);
        dest.writeInt(queryMapSocketResult);
        dest.writeLong(setUpTime);
        dest.writeInt(setUpResult);
        dest.writeLong(waitKeepAliveTime);
        dest.writeInt(waitKeepAliveResult);
        dest.writeInt(result);
        dest.writeString(des);
    }
}
