package com.videogo.pre.http.bean.cloud;

import com.videogo.pre.http.bean.BaseResp;

/**
 * 云存储流媒体服务器
 */
public class StreamServerResp extends BaseResp {
}
