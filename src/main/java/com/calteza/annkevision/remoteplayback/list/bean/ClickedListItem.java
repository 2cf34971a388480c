/*
 * Immutable wrapper carrying one clicked recording clip to the list screen; the clip is set once
 * in the constructor and only read afterwards.
 */
package com.calteza.annkevision.remoteplayback.list.bean;

import com.videogo.restful.bean.resp.CloudFile;

/**
 * 录像列表中被点击的一项，由 RemoteListClickListener.onListItemClick 传给列表界面
 */
public class ClickedListItem {

    /** 被点击的录像片段 */
    private final CloudFile cloudFile;

    public ClickedListItem(CloudFile cloudFile) {
        this.cloudFile = cloudFile;
    }

    public CloudFile getCloudFile() {
        return cloudFile;
    }
}
