/*
 * Request bean describing one file stored on the box by id, int type, name, creation time, length
 * and sender type, each set and read plainly through its accessor pair.
 */
package com.videogo.restful.bean.req;

/**
 * 文件上传到存储盒子后的通知
 */
public class UploadFilesToR1 extends BaseDevInfo {
    private String fileId;
    private int fileType;
    private String fileName;
    /**
     * Creation time stays a String, so no date format is parsed or checked here.
     */
    private String createTime;
    /**
     * A long, so lengths past the int limit of 2147483647 fit without overflow.
     */
    private long length;
    private String senderType;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getSenderType() {
        return senderType;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }
}
