/*
 * Holds only the video id as a public field, null until assigned.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 统计视频播放次数
 */
public class AddVodPlayCount extends BaseInfo {
    public String videoId;
}
