package com.videogo.restful.bean.resp.square;

/**
 * 广场视频推荐
 */
public class SquareRecommend {
}
