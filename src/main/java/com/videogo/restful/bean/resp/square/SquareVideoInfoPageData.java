package com.videogo.restful.bean.resp.square;

import java.util.List;

/**
 * 广场视频详情的一页数据
 */
public class SquareVideoInfoPageData {
    /** 服务器当前时间 */
    public long currentTime;
    /** 视频总数 */
    public int total;
    /** 本页视频 */
    public List<SquareVideoInfo> videos;
}
