package com.videogo.restful.bean.resp;

import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.restful.annotation.Serializable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * One recording file. compareTo orders files by start time in milliseconds, earliest first.
 */
public class CloudFile implements Comparable<CloudFile>{

    @Serializable(name = "dev_serial")
    private String serial;
    @Serializable(name = "channel_no")
    private int channelNo;
    @Serializable(name = "file_id")
    private String fileId;
    @Serializable(name = "file_type")
    private int fileType;
    @Serializable(name = "file_name")
    private String fileName;
    @Serializable(name = "start_time")
    private String startTime;
    @Serializable(name = "stop_time")
    private String stopTime;
    @Serializable(name = "file_size")
    private int fileSize;
    @Serializable(name = "create_time")
    private String createTime;
    @Serializable(name = "cloud_type")
    private int cloudType;
    @Serializable(name = "key_checksum")
    private String keyChecksum;
    @Serializable(name = "coverPic")
    private String coverPic;
    @Serializable(name = "downloadPath")
    private String downLoadPath;
    @Serializable(name = "file_index")
    private int fileIndex;
    @Serializable(name = "owner_id")
    private int ownerId;
    @Serializable(name = "locked")
    private int locked;
    /**
     * crypt is 0 unless the response or setCrypt supplies a value.
     */
    @Serializable(name = "crypt")
    private int crypt=0;
    @Serializable(name = "videoLong")
    private String videoLong;
    
    /**
     * Every file counts as a cloud file unless setIsCloud or setCloud sets false. copy only shares
     * the RemoteFileInfo when the source file is not a cloud file.
     */
    private boolean isCloud = true;
    
    /**
     * -1 means not yet computed. The getters parse the time string when they find -1. Setting -1
     * through setStartMillis or setStopMillis forces a fresh parse.
     */
    private long startMillis = -1;
    private long stopMillis = -1;
    /**
     * -1 and null mean unset. copy only overwrites these fields when the source has a value other
     * than -1 or null.
     */
    private int position = -1;
    private String positionFlag =null;
    
    /**
     * Built lazily by getRemoteFileInfo and cached after that.
     */
    private RemoteFileInfo fileInfo = null;


    public String getDownLoadPath() {
		return downLoadPath;
	}

	public void setDownLoadPath(String downLoadPath) {
		this.downLoadPath = downLoadPath;
	}

	/**
     * this api accept fileId
     *
     * @return the fileId
     */
    public String getFileId() {
        return fileId;
    }

    /**
     * this api accept fileId
     *
     * @param fileId the fileId to set
     */
    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * this api accept serial
     *
     * @return the serial
     */
    public String getSerial() {
        return serial;
    }

    /**
     * this api accept serial
     *
     * @param serial the serial to set
     */
    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * this api accept channelNo
     *
     * @return the channelNo
     */
    public int getChannelNo() {
        return channelNo;
    }

    /**
     * this api accept channelNo
     *
     * @param channelNo the channelNo to set
     */
    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    /**
     * this api accept fileType
     *
     * @return the fileType
     */
    public int getFileType() {
        return fileType;
    }

    /**
     * this api accept fileType
     *
     * @param fileType the fileType to set
     */
    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /**
     * this api accept fileName
     *
     * @return the fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * this api accept fileName
     *
     * @param fileName the fileName to set
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * this api accept startTime
     *
     * @return the startTime
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * this api accept startTime
     *
     * @param startTime the startTime to set
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
        // The string is parsed as soon as it is set, so a malformed time string throws here rather
        // than later. Example: "20150301083000" is 2015-03-01 08:30:00 in the default time zone.
        startMillis = getCalendar(startTime).getTimeInMillis();
    }

    /**
     * this api accept stopTime
     *
     * @return the stopTime
     */
    public String getStopTime() {
        return stopTime;
    }

    /**
     * this api accept stopTime
     *
     * @param stopTime the stopTime to set
     */
    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
        stopMillis = getCalendar(stopTime).getTimeInMillis();
    }

    public void setPositionFlag(String positionFlag){
    	this.positionFlag = positionFlag;
    }
    public String getPositionFlag(){
    	return positionFlag;
    }

    /**
     * this api accept fileSize
     *
     * @return the fileSize
     */
    public int getFileSize() {
        return fileSize;
    }

    /**
     * this api accept fileSize
     *
     * @param fileSize the fileSize to set
     */
    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * this api accept createTime
     *
     * @return the createTime
     */
    public String getCreateTime() {
        return createTime;
    }

    /**
     * this api accept createTime
     *
     * @param createTime the createTime to set
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * this api accept cloudType
     *
     * @return the cloudType
     */
    public int getCloudType() {
        return cloudType;
    }

    /**
     * this api accept cloudType
     *
     * @param cloudType the cloudType to set
     */
    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    /**
     * this api accept keyChecksum
     *
     * @return the keyChecksum
     */
    public String getKeyChecksum() {
        return keyChecksum;
    }

    /**
     * this api accept keyChecksum
     *
     * @param keyChecksum the keyChecksum to set
     */
    public void setKeyChecksum(String keyChecksum) {
        this.keyChecksum = keyChecksum;
    }

    /**
     * this api accept coverPic
     *
     * @return the coverPic
     */
    public String getCoverPic() {
        return coverPic;
    }

    /**
     * this api accept coverPic
     *
     * @param coverPic the coverPic to set
     */
    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    /**
     * this api accept fileIndex
     *
     * @return the fileIndex
     */
    public int getFileIndex() {
        return fileIndex;
    }

    /**
     * this api accept fileIndex
     *
     * @param fileIndex the fileIndex to set
     */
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
    
	public void setIsCloud(boolean isCloud){
		this.isCloud = isCloud;
	}
	
	public boolean isCloud(){
		return isCloud;
	}

	/**
	 * Same effect as setIsCloud.
	 */
	public void setCloud(boolean isCloud) {
		this.isCloud = isCloud;
	}
	
	public long getStartMillis() {
		// Handles a startTime that was stored without going through setStartTime, since that
		// setter already fills startMillis.
		if(startMillis == -1){
			startMillis = getCalendar(startTime).getTimeInMillis();
		}
		return startMillis;
	}

	public void setStartMillis(long startMillis) {
		this.startMillis = startMillis;
	}

	public long getStopMillis() {
		if(stopMillis == -1){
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
	 * Copies every field through the setters. setStartTime and setStopTime parse the strings
	 * first, then setStartMillis and setStopMillis overwrite the results with the source's
	 * millisecond values. Because of that order, explicitly set millis on the source win over the
	 * parsed ones.
	 */
	public void copy(CloudFile f){
		setFileId(f.getFileId());
		setSerial(f.getSerial());
		setChannelNo(f.getChannelNo());
		setFileType(f.getFileType());
		setFileName(f.getFileName());
		setStartTime(f.getStartTime());
		setStopTime(f.getStopTime());
		setFileSize(f.getFileSize());
		setCreateTime(f.getCreateTime());
		setCloudType(f.getCloudType());
		setKeyChecksum(f.getKeyChecksum());
		setCoverPic(f.getCoverPic());
		setDownLoadPath(f.getDownLoadPath());
		setFileIndex(f.getFileIndex());
		setOwnerId(f.getOwnerId());
		setLocked(f.getLocked());
		setCrypt(f.getCrypt());
		setVideoLong(f.getVideoLong());
		setIsCloud(f.isCloud());
		// Reading the source's millis can trigger its lazy parse if the source had not parsed yet.
		setStartMillis(f.getStartMillis());
		setStopMillis(f.getStopMillis());
		if(f.getPosition()!=-1){
			setPosition(f.getPosition());
		}
		if(f.getPositionFlag()!=null){
			setPositionFlag(f.getPositionFlag());
		}
		// For a file that is not a cloud file, both objects end up sharing one RemoteFileInfo, and
		// the call builds it on the source if it does not exist yet. Otherwise this object's own
		// fileInfo field is left as it was.
		if(!f.isCloud()){
			fileInfo = f.getRemoteFileInfo();
		}
	}

	@Override
	public int compareTo(CloudFile f) {
		// Reads the startMillis fields directly, so a value never parsed counts as -1 and sorts
		// first. The same instance or equal start times give 0, and a null argument gives -1.
		return this == f? 0:(null == f ?-1:(startMillis > f.startMillis ? 1: (startMillis < f.startMillis ? -1 : 0)));
	}
	
	/**
	 * Parses a yyyyMMddHHmmss string in the default time zone. SimpleDateFormat is not
	 * thread-safe, so a new one is made per call. It is lenient by default, so a month of 13 rolls
	 * into the next year.
	 */
	private Calendar getCalendar(String time){
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date d = null;
		try {
			d = simpleDateFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		return cal;
	}
	/**
	 * Built once from the current fields and then cached. Later changes to the name, size, times,
	 * crypt flag or checksum do not reach an instance that was already built.
	 */
	public RemoteFileInfo getRemoteFileInfo(){
		if(fileInfo == null){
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
