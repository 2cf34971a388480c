/*
 * Represents one recorded video file from a Gson-mapped list. Its start and stop times are kept
 * both as yyyyMMddHHmmss strings and as cached epoch milliseconds. setStartTime and setStopTime
 * parse eagerly. getStartMillis and getStopMillis parse lazily while the cache still holds -1, for
 * example after Gson fills the string fields directly. compareTo orders files by start millis,
 * copy transfers fields from another instance, and getRemoteFileInfo builds and caches a
 * RemoteFileInfo view of the same data.
 */
package com.videogo.pre.model.cloud;

import com.google.gson.annotations.SerializedName;
import com.videogo.remoteplayback.RemoteFileInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Natural order uses start time only, so two files starting in the same second compare as 0 even
 * when their other fields differ.
 */
public class CloudFile implements Comparable<CloudFile> {

    @SerializedName("downloadPath")
    private String downLoadPath;
    @SerializedName("file_id")
    private String fileId;               //文件ID
    @SerializedName("dev_serial")
    private String serial;           //设备序列号
    @SerializedName("channel_no")
    private int channelNo;                       //通道号
    @SerializedName("file_type")
    private int fileType;                        //文件类型
    @SerializedName("file_size")
    private int fileSize;      //文件大小
    @SerializedName("create_time")
    private String createTime; //文件上传时间
    @SerializedName("file_name")
    private String fileName;                    //文件名称
    @SerializedName("start_time")
    private String startTime;  //开始时间，格式yyyyMMddHHmmss
    @SerializedName("stop_time")
    private String stopTime;  //结束时间，格式yyyyMMddHHmmss
    @SerializedName("cloud_type")
    private int cloudType;                       //录像来源
    @SerializedName("coverPic")
    private String coverPic;         //文件封面
    @SerializedName("videoLong")
    private String videoLong;               //视频长度
    @SerializedName("file_index")
    private int fileIndex;      //存储位置
    @SerializedName("owner_id")
    private int ownerId;            //拥有者ID
    @SerializedName("locked")
    private int locked;                 //是否加锁
    @SerializedName("key_checksum")
    private String keyChecksum;
    @SerializedName("crypt")
    private int crypt = 0;    //加密标志
    /**
     * These fields have no SerializedName, so Gson would map them by their Java names. If they are
     * absent from the JSON, they keep the initial values shown, because the class has only the
     * implicit no-arg constructor.
     */
    private boolean isCloud = true;         //是否云录像（默认是）
    private long startMillis = -1;           // 开始毫秒数，-1表示尚未计算
    private long stopMillis = -1;            // 结束毫秒数，-1表示尚未计算
    private int position = -1;              //在列表中的位置
    private String positionFlag = null;
    private RemoteFileInfo fileInfo = null;

    /**
     * 获取下载路径
     */
    public String getDownLoadPath() {
        return downLoadPath;
    }

    public void setDownLoadPath(String downLoadPath) {
        this.downLoadPath = downLoadPath;
    }

    /**
     * 获取文件id
     */
    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * 获取序列号
     */
    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * 获取通道号
     */
    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    /**
     * 获取文件类型
     */
    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /**
     * 获取文件名称
     */
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 开始时间
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
        // Parses immediately, so a null or malformed string makes this setter throw, as described
        // in getCalendar.
        startMillis = getCalendar(startTime).getTimeInMillis();
    }

    /**
     * 结束时间
     */
    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
        // Same eager parse as setStartTime, with the same failure on null or malformed input.
        stopMillis = getCalendar(stopTime).getTimeInMillis();
    }

    public void setPositionFlag(String flag) {
        this.positionFlag = flag;
    }

    public String getPositionFlag() {
        return positionFlag;
    }

    /**
     * 文件大小
     */
    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * 文件上传时间
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * 录像来源
     */
    public int getCloudType() {
        return cloudType;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    public String getKeyChecksum() {
        return keyChecksum;
    }

    public void setKeyChecksum(String keyChecksum) {
        this.keyChecksum = keyChecksum;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public int getFileIndex() {
        return fileIndex;
    }

    public void setFileIndex(int fileIndex) {
        this.fileIndex = fileIndex;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public int getCrypt() {
        return crypt;
    }

    public void setCrypt(int crypt) {
        this.crypt = crypt;
    }

    public String getVideoLong() {
        return videoLong;
    }

    public void setVideoLong(String videoLong) {
        this.videoLong = videoLong;
    }

    public void setIsCloud(boolean is) {
        isCloud = is;
    }

    public boolean isCloud() {
        return isCloud;
    }

    public void setCloud(boolean isCloud) {
        this.isCloud = isCloud;
    }

    /**
     * Lazy path for objects whose startTime was set without the setter. The result is cached, so
     * later calls skip parsing. The 14-digit string is read as local wall-clock time in the
     * default time zone.
     */
    public long getStartMillis() {
        if (startMillis == -1) {
            startMillis = getCalendar(startTime).getTimeInMillis();
        }
        return startMillis;
    }

    /**
     * Sets the cache directly without touching startTime, so the two can disagree until
     * setStartTime is called again.
     */
    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public long getStopMillis() {
        if (stopMillis == -1) {
            stopMillis = getCalendar(stopTime).getTimeInMillis();
        }
        return stopMillis;
    }

    public void setStopMillis(long stopMillis) {
        this.stopMillis = stopMillis;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Copies through the setters, so setStartTime and setStopTime reparse the strings and throw if
     * either is null or malformed. setStartMillis and setStopMillis then overwrite those results
     * with the source's millis, which the source itself computes if its cache is still -1.
     */
    public void copy(CloudFile copyFile) {
        this.setFileId(copyFile.getFileId());
        this.setSerial(copyFile.getSerial());
        this.setChannelNo(copyFile.getChannelNo());
        this.setFileType(copyFile.getFileType());
        this.setFileName(copyFile.getFileName());
        this.setStartTime(copyFile.getStartTime());
        this.setStopTime(copyFile.getStopTime());
        this.setFileSize(copyFile.getFileSize());
        this.setCreateTime(copyFile.getCreateTime());
        this.setCloudType(copyFile.getCloudType());
        this.setKeyChecksum(copyFile.getKeyChecksum());
        this.setCoverPic(copyFile.getCoverPic());
        this.setDownLoadPath(copyFile.getDownLoadPath());
        this.setFileIndex(copyFile.getFileIndex());
        this.setOwnerId(copyFile.getOwnerId());
        this.setLocked(copyFile.getLocked());
        this.setCrypt(copyFile.getCrypt());
        this.setVideoLong(copyFile.getVideoLong());
        this.setIsCloud(copyFile.isCloud());
        this.setStartMillis(copyFile.getStartMillis());
        this.setStopMillis(copyFile.getStopMillis());
        // position and positionFlag are copied only when the source holds a non-default value. A
        // -1 or null in the source leaves this object's own value in place.
        if (copyFile.getPosition() != -1) {
            this.setPosition(copyFile.getPosition());
        }
        if (copyFile.getPositionFlag() != null) {
            this.setPositionFlag(copyFile.getPositionFlag());
        }
        // A non-cloud source hands over its RemoteFileInfo, building it first if needed, and both
        // objects then share that instance. For a cloud source, this object's fileInfo is left
        // unchanged.
        if (!copyFile.isCloud()) {
            this.fileInfo = copyFile.getRemoteFileInfo();
        }
    }

    @Override
    public int compareTo(CloudFile another) {
        // Equal start times return 0, and a null argument returns -1. The start millis are
        // computed on demand, so a value not yet computed is parsed first.
        if (this == another) {
            return 0;
        }
        if (another == null) {
            return -1;
        }
        // Compares the two values instead of subtracting them, so no long-to-int narrowing can
        // flip the sign. For example, 5000 against 2000 gives 1.
        long mine = getStartMillis();
        long theirs = another.getStartMillis();
        if (mine > theirs) {
            return 1;
        } else if (mine < theirs) {
            return -1;
        } else {
            return 0;
        }
    }

    private Calendar getCalendar(String timeStr) {
        String YMDHMS = "yyyyMMddHHmmss";
        // A fresh formatter is created on each call, so no parsing state is shared between calls
        // or threads.
        SimpleDateFormat sdf = new SimpleDateFormat(YMDHMS);
        Date date = null;
        try {
            date = sdf.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Uses the default time zone and locale, so the same string yields different millis on
        // devices set to different zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Built once, on the first call, from the fields as they are at that moment, then cached.
     * Later setter calls do not update it. Start and stop go through getCalendar, so null or
     * malformed times throw here on that first call.
     */
    public RemoteFileInfo getRemoteFileInfo() {
        if (fileInfo == null) {
            fileInfo = new RemoteFileInfo();
            fileInfo.setFileName(fileName);
            fileInfo.setFileSize(fileSize);
            fileInfo.setFileType(fileType);
            fileInfo.setStartTime(getCalendar(startTime));
            fileInfo.setStopTime(getCalendar(stopTime));
            fileInfo.setIsCrypt(crypt);
            fileInfo.setCheckSum(keyChecksum);
        }
        return fileInfo;
    }
}
