/*
 * Holds one day's search result: the day's start and end, the recordings found on the device and
 * the cloud recordings found, all set once in the constructor.
 */
package com.videogo.remoteplayback;

import com.videogo.restful.bean.resp.CloudFile;

import java.util.Calendar;
import java.util.List;

/**
 * 一天的录像查询结果：设备上的录像和云存储录像
 */
public class RemoteFileSearch {
    private final Calendar currentDayStart;
    private final Calendar currentDayEnd;
    private final List<RemoteFileInfo> fileList;
    private final List<CloudFile> cloudFileList;

    /**
     * References are stored as given, with no copies or null checks, so the getters return the
     * caller's own Calendar and list objects and later changes to them show here.
     */
    public RemoteFileSearch(Calendar currentDayStart, Calendar currentDayEnd, List<RemoteFileInfo> fileList,
                            List<CloudFile> cloudFileList) {
        this.currentDayStart = currentDayStart;
        this.currentDayEnd = currentDayEnd;
        this.fileList = fileList;
        this.cloudFileList = cloudFileList;
    }

    public Calendar getCurrentDayStart() {
        return currentDayStart;
    }

    public Calendar getCurrentDayEnd() {
        return currentDayEnd;
    }

    public List<RemoteFileInfo> getFileList() {
        return fileList;
    }

    public List<CloudFile> getCloudFileList() {
        return cloudFileList;
    }
}
