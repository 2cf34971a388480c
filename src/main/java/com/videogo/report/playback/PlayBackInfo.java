/*
 * Base report for a playback session: the route taken (via), the media and path codes, a result
 * code that starts at -1, and a PlayTimeInfo that the default constructor creates for stage
 * timing. setPlayType has to run before setPlayBackMedia, because the play type decides whether
 * the media code comes from the device model, is fixed, or is left as it is. The class is
 * Parcelable, and subclasses append their own fields after the data written here.
 */
package com.videogo.report.playback;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.device.DeviceModel;
import com.videogo.report.PlayTimeInfo;
import com.videogo.report.ReportInfo;
import com.videogo.restful.annotation.Serializable;

public class PlayBackInfo extends ReportInfo implements Parcelable{
    @Serializable(name = "via")
    private int              via;
    @Serializable(name = "pbm")
    public int               playBackMedia;
    @Serializable(name = "pbp")
    public int               playBackPath;
    @Serializable(name = "r")
    public int               resultCode = -1;

    private int                 playType = 0;
    public PlayTimeInfo         mPlayTimeInfo;
    
    /**
     * Reads in the order writeToParcel writes. mPlayTimeInfo comes last and is null if null was
     * written.
     */
    protected PlayBackInfo(Parcel in) {
        this.via = in.readInt();
        playBackMedia = in.readInt();
        playBackPath = in.readInt();
        this.resultCode = in.readInt();
        mPlayTimeInfo = (PlayTimeInfo)in.readValue(PlayTimeInfo.class.getClassLoader());
    }

    public static final Creator<PlayBackInfo> CREATOR = new Creator<PlayBackInfo>() {
        @Override
        public PlayBackInfo createFromParcel(Parcel in) {
            return new PlayBackInfo(in);
        }

        @Override
        public PlayBackInfo[] newArray(int size) {
            return new PlayBackInfo[size];
        }
    };

    public PlayBackInfo() {
        super();
        
        mPlayTimeInfo = new PlayTimeInfo();
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }
    
    public int getVia() {
        return via;
    }

    public void setVia(int via) {
        this.via = via;
    }
    
    /**
     * Play types 1, 2, 3 and 5 map the device model to a media code, type 4 sets a fixed 9, and
     * any other type leaves playBackMedia unchanged.
     */
    public void setPlayBackMedia(DeviceModel deviceModel) {
        switch (getPlayType()) {
            // device-side play types: media depends on the device model
            case 1:
            case 2:
            case 3:
            case 5:
                setPlayBackMediaByDevice(deviceModel);
                break;
            case 4:
                playBackMedia = 9;
                break;
            default:
                break;
        }
    }
    
    /**
     * A null model leaves playBackMedia unchanged; DVR and OTHER both give 7, and a model not
     * listed gets 0. For example, X2 sets 4.
     */
    private void setPlayBackMediaByDevice(DeviceModel deviceModel) {
        if (deviceModel != null) {
            switch (deviceModel) {
                case DVR:
                    playBackMedia = 7;
                    break;
                case N1:
                    playBackMedia = 1;
                    break;
                case X2:
                    playBackMedia = 4;
                    break;
                case X3:
                    playBackMedia = 5;
                    break;
                case R1:
                    playBackMedia = 2;
                    break;
                case R2:
                    playBackMedia = 3;
                    break;
                case D1:
                    playBackMedia = 6;
                    break;
                case OTHER:
                    playBackMedia = 7;
                    break;
                default:
                    playBackMedia = 0;
                    break;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.via);
        dest.writeInt(playBackMedia);
        dest.writeInt(playBackPath);
        dest.writeInt(this.resultCode);
        // writeValue records the object's type along with its data, which lets the constructor
        // restore it with readValue using the PlayTimeInfo class loader.
        dest.writeValue(mPlayTimeInfo);
    }
}
