/*
 * Describes one cloud-file download task: the device, channel and cloud file it came from, its
 * URL, file and thumbnail paths, bytes completed so far and a state code from Conf. A task starts
 * in the waiting state, and init returns it to waiting with no progress.
 */
package com.videogo.localmgt.download;

import com.videogo.device.DeviceInfoEx;
import com.videogo.restful.bean.resp.CloudFile;

public class TaskBean {

    private String fileName;

    private int state = Conf.State_WAITTASK; // 文件的当前状态(下载，取消下载，下载完成)

    private String url;

    private long completeSize;

    private DeviceInfoEx deviceInfoEx;
    
    private int channelNo;
    
    private CloudFile cloudFile;
    private String filePath;

    /**
     * 云存储文件中的index
     */
    private int index;
    
    /**
     * 缩略图
     */
    private String thumbnailPath;
    
    
    
	/**
	 * Only device, channel and cloud file are set here; URL, file name and paths stay null until
	 * their setters run.
	 */
	public TaskBean(DeviceInfoEx deviceInfoEx, int channelNo, CloudFile cloudFile) {
		super();
		this.deviceInfoEx = deviceInfoEx;
		this.channelNo = channelNo;
		this.cloudFile = cloudFile;
	}

	public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * True only in the downloading state; waiting, finished, cancelled and file-error tasks all
     * report false.
     */
    public boolean isRun() {
        return state == Conf.State_DOWNLOAD;
    }

    public void init() {
        this.state = Conf.State_WAITTASK;
        this.completeSize = 0;
    }

	public DeviceInfoEx getDeviceInfoEx() {
		return deviceInfoEx;
	}

	public void setDeviceInfoEx(DeviceInfoEx deviceInfoEx) {
		this.deviceInfoEx = deviceInfoEx;
	}

	public int getChannelNo() {
		return channelNo;
	}

	public void setChannelNo(int channelNo) {
		this.channelNo = channelNo;
	}

	public CloudFile getCloudFile() {
		return cloudFile;
	}

	public void setCloudFile(CloudFile cloudFile) {
		// When both the current and the new cloud file exist, copy is called on the current one
		// with the new one before the reference is replaced; if either is null the reference is
		// simply replaced.
		if (this.cloudFile != null && cloudFile != null) {
			this.cloudFile.copy(cloudFile);
		}
		this.cloudFile = cloudFile;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

}
