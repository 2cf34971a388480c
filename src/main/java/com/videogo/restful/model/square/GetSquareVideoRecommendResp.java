/*
 * Parses the video recommendation reply into state held on this object: a list of SquareVideoInfo
 * from data.videoes and an optional SquareRecommend from data.recommend, both filled by
 * reflection. paser returns this on success, and callers then read the results through getVideos
 * and getRecommend.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SquareRecommend;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSquareVideoRecommendResp extends BaseResponse {

    public static final String DATA = "data";//视频推荐列表
    public static final String VIDEOES = "videoes";
    public static final String RECOMMEND = "recommend";

    //返回值对象
    private List<SquareVideoInfo> videos;
    private SquareRecommend recommend;

    public GetSquareVideoRecommendResp() {
        mobileStatKey = 5105;
    }

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        if (this.paserCode(reponse)) {
            JSONObject obj = new JSONObject(reponse);
            JSONObject data = obj.optJSONObject(DATA);
            if (data != null) {
                JSONArray array = data.optJSONArray(VIDEOES);
                // The list is created before the array check, so data without videoes gives an
                // empty list, while a reply with no data at all leaves videos null.
                videos = new ArrayList<SquareVideoInfo>();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject _obj = array.getJSONObject(i);
                        SquareVideoInfo video = new SquareVideoInfo();
                        ReflectionUtils.convJSONToObject(_obj, video);
                        videos.add(video);
                    }
                }

                JSONObject recommendObj = data.optJSONObject(RECOMMEND);
                // recommend is assigned only when the reply carries one; otherwise it keeps its
                // earlier value, which is null on a fresh instance.
                if (null != recommendObj) {
                    recommend = new SquareRecommend();
                    ReflectionUtils.convJSONToObject(recommendObj, recommend);
                }
            }
        } else {
            // Failure returns null rather than this, so callers check the result before using the
            // getters.
            return null;
        }
        return this;
    }

    public List<SquareVideoInfo> getVideos() {
        return videos;
    }

    public SquareRecommend getRecommend() {
        return recommend;
    }

}
