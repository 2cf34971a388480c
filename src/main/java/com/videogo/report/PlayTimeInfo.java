/*
 * Measures the stages of starting a play session in milliseconds and carries them as a report.
 * setPlayStartTime fixes the session start once, and mStartTime then acts as a moving checkpoint.
 * The no-argument stage setters store the time elapsed since that checkpoint, and some of them
 * also move the checkpoint to now, so those stages form consecutive intervals. A stage value of
 * zero means not yet recorded, which lets the guarded setters record each stage only once.
 * setTotalTime closes the report with the larger of the wall time since the session start and the
 * sum of all stages.
 */
package com.videogo.report;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

public class PlayTimeInfo extends ReportInfo implements Parcelable{
    private static final String TAG = PlayTimeInfo.class.getSimpleName();
    
    /**
     * The session start in epoch millis; zero means setPlayStartTime has not run yet.
     */
    private long    mStartPlayTime  = 0;
    /**
     * The checkpoint from which the next stage is measured; the setters that call setStartTime()
     * move it forward.
     */
    private long    mStartTime;
    /**
     * When this is nonzero, setHeaderTime() measures from it instead of from the checkpoint.
     */
    private long    mStartRequestTime;
    
    @Serializable(name = "a")
    private long    typeTime;
    @Serializable(name = "b")
    private long    requestTime;
    @Serializable(name = "c_d")
    private long    describeTime;
    @Serializable(name = "d_s")
    private long    setupTime;
    @Serializable(name = "s_p")
    private long    playTime;
    @Serializable(name = "c")
    private long    headerTime;
    @Serializable(name = "c_b")
    private long    bodyTime;
    @Serializable(name = "d")
    private long    decodeTime;
    @Serializable(name = "t")
    private long    totalTime;
    
    /**
     * Reads the three private markers before the stage values, matching writeToParcel, so an
     * unparcelled copy can keep measuring from the same checkpoints.
     */
    protected PlayTimeInfo(Parcel in) {
        mStartPlayTime = in.readLong();
        mStartTime = in.readLong();
        mStartRequestTime = in.readLong();
        
        this.typeTime = in.readLong();
        this.requestTime = in.readLong();
        this.describeTime = in.readLong();
        this.setupTime = in.readLong();
        this.playTime = in.readLong();
        this.headerTime = in.readLong();
        this.bodyTime = in.readLong();
        this.decodeTime = in.readLong();
        this.totalTime = in.readLong();
    }

    public static final Creator<PlayTimeInfo> CREATOR = new Creator<PlayTimeInfo>() {
        @Override
        public PlayTimeInfo createFromParcel(Parcel in) {
            return new PlayTimeInfo(in);
        }

        @Override
        public PlayTimeInfo[] newArray(int size) {
            return new PlayTimeInfo[size];
        }
    };

    public PlayTimeInfo() {
        super();
    }

    /**
     * Only the first call has an effect: the session start and the checkpoint both take the same
     * current time, and later calls leave them alone.
     */
    public void setPlayStartTime() {
        if (mStartPlayTime == 0) {
            mStartPlayTime = System.currentTimeMillis();
            mStartTime = mStartPlayTime;
        }
    }

    public long getStartRequestTime() {
        return mStartRequestTime;
    }

    public void setStartRequestTime(long mStartRequestTime) {
        this.mStartRequestTime = mStartRequestTime;
    }
    
    public void setStartRequestTime() {
        setStartRequestTime(System.currentTimeMillis());
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }
    
    public void setStartTime() {
        setStartTime(System.currentTimeMillis());
    }

    public long getTypeTime() {
        return typeTime;
    }

    public void setTypeTime(long typeTime) {
        this.typeTime = typeTime;
    }

    /**
     * Runs only while typeTime is still zero. With the checkpoint at 1000 and a call at 1300,
     * typeTime becomes 300 and the checkpoint moves to 1300.
     */
    public void setTypeTime() {
        if (this.typeTime == 0) {
            setTypeTime(System.currentTimeMillis() - mStartTime);
            setStartTime();
        }
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    /**
     * An interval of 100 ms or less is not stored, so requestTime stays zero, yet the checkpoint
     * still moves and a later call measures again. With the checkpoint at 1000, a call at 1080
     * stores nothing, and a call at 1300 then stores 220.
     */
    public void setRequestTime() {
        if (this.requestTime == 0) {
            long requestTime = (System.currentTimeMillis() - mStartTime);
            if (requestTime > 100) {
                setRequestTime(requestTime);
            }
            setStartTime();
        }
    }

    public long getDescribeTime() {
        return describeTime;
    }

    /**
     * Takes the caller's value and keeps the first nonzero one; the checkpoint is not touched.
     * setSetupTime follows the same rule.
     */
    public void setDescribeTime(long describeTime) {
        if (this.describeTime == 0) {
            this.describeTime = describeTime;
        }
    }

    public long getSetupTime() {
        return setupTime;
    }

    public void setSetupTime(long setupTime) {
        if (this.setupTime == 0) {
            this.setupTime = setupTime;
        }
    }

    public long getPlayTime() {
        return playTime;
    }

    /**
     * Unlike the describe and setup stages, recording the play stage also moves the checkpoint to
     * now.
     */
    public void setPlayTime(long playTime) {
        if (this.playTime == 0) {
            this.playTime = playTime;
            setStartTime();
        }
    }

    public long getHeaderTime() {
        return headerTime;
    }

    public void setHeaderTime(long headerTime) {
        this.headerTime = headerTime;
    }

    /**
     * If a request time is set, headerTime is measured from it and the checkpoint stays where it
     * is; otherwise it is measured from the checkpoint, which then moves. With the request at 2000
     * and a call at 2400, headerTime is 400.
     */
    public void setHeaderTime() {
        if (this.headerTime == 0) {
            if (mStartRequestTime != 0) {
                long headerTime = (System.currentTimeMillis() - mStartRequestTime);
                setHeaderTime(headerTime);
            } else {
                long headerTime = (System.currentTimeMillis() - mStartTime);
                setHeaderTime(headerTime);
                setStartTime();
            }
        }
    }

    public long getBodyTime() {
        return bodyTime;
    }

    public void setBodyTime(long bodyTime) {
        this.bodyTime = bodyTime;
    }

    /**
     * Measured from the checkpoint without moving it, so bodyTime and decodeTime count from the
     * same checkpoint unless another setter moves it in between.
     */
    public void setBodyTime() {
        if (this.bodyTime == 0) {
            long bodyTime = (System.currentTimeMillis() - mStartTime);
            setBodyTime(bodyTime);
        }
    }

    public long getDecodeTime() {
        return decodeTime;
    }

    public void setDecodeTime(long decodeTime) {
        this.decodeTime = decodeTime;
    }

    public void setDecodeTime() {
        if (this.decodeTime == 0) {
            long decodeTime = (System.currentTimeMillis() - mStartTime);
            setDecodeTime(decodeTime);
        }
    }

    public long getTotalTime() {
        return totalTime;
    }

    /**
     * Stores the larger of the given total and the sum of all eight stage values, after an int
     * cast. A given total of 900 with stages summing to 1200 stores 1200.
     */
    public void setTotalTime(long totalTime) {
        final long allTime = typeTime + requestTime + describeTime + setupTime + playTime + headerTime + bodyTime + decodeTime;
        this.totalTime = (int)Math.max(totalTime, allTime);
    }

    /**
     * Counts wall time from the session start, not from the checkpoint.
     */
    public void setTotalTime() {
        if (this.totalTime == 0) {
            final long totalTime = System.currentTimeMillis() - mStartPlayTime;
            setTotalTime(totalTime);
        }
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mStartPlayTime);
        dest.writeLong(mStartTime);
        dest.writeLong(mStartRequestTime);
        
        dest.writeLong(this.typeTime);
        dest.writeLong(this.requestTime);
        dest.writeLong(this.describeTime);
        dest.writeLong(this.setupTime);
        dest.writeLong(this.playTime);
        dest.writeLong(this.headerTime);
        dest.writeLong(this.bodyTime);
        dest.writeLong(this.decodeTime);
        dest.writeLong(this.totalTime);
    }
}
