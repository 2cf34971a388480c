/*
 * Holds one media file on the phone for the upload list: its path, name, media type, ready-made
 * size and date text, modification time and selection flag. Apart from the public uploadFile link,
 * all state goes through plain getters and setters with no checks.
 */
package com.calteza.annkevision.fileupdate.entity;

import com.calteza.annkevision.fileupdate.util.UploadFile;

/**
 * 手机上的一个媒体文件（待上传到存储盒子）
 */
public class FileInfo {

    /** 上传任务，未加入上传时为 null */
    public UploadFile uploadFile;

    private String path;
    private String name;
    /** 1: 音频, 2: 图片, 3: 视频 */
    private int type;
    /**
     * Ready-made text for display; this class does not derive it from the raw size or from
     * lastModify.
     */
    private String displaySize;
    private String displayDate;
    private long lastModify;
    /**
     * The list selection flag, kept apart from whether an upload task is attached.
     */
    private boolean selected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDisplaySize() {
        return displaySize;
    }

    public void setDisplaySize(String displaySize) {
        this.displaySize = displaySize;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
