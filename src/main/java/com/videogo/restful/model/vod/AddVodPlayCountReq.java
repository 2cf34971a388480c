/*
 * Builds the parameters for the play-count report: the public parameters plus the videoId taken
 * from an AddVodPlayCount.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.AddVodPlayCount;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//	该接口主要用于记录视频播放的次数
public class AddVodPlayCountReq extends BaseRequest {

    public static final String URL = "/vod/api/video/statplay";
    private static final String VIDEO_ID = "videoId";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        this.addPublicParams(info);
        // Any BaseInfo that is not an AddVodPlayCount makes this cast throw, after the public
        // parameters were already added.
        AddVodPlayCount vodPlayCount = (AddVodPlayCount) info;
        nvps.add(new BasicNameValuePair(VIDEO_ID, vodPlayCount.videoId));
        return nvps;
    }

}
