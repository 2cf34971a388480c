/*
 * Builds the parameters for deleting a video: the public parameters followed by the videoId taken
 * from a DeleteVod.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.DeleteVod;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeleteVodReq extends BaseRequest {

    public static final String URL = "/vod/api/video/delete";
    private static final String VIDEO_ID = "videoId";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        this.addPublicParams(info);
        // Passing any other BaseInfo type makes this cast throw ClassCastException.
        DeleteVod deleteVod = (DeleteVod) info;
        nvps.add(new BasicNameValuePair(VIDEO_ID, deleteVod.videoId));
        return nvps;
    }

}
