/*
 * Parses a paged square video reply into a SquareVideoInfoPageData: the server's currentTime from
 * the top level, the total from data.totalProperty, and one SquareVideoInfo per entry of
 * data.records, each filled by reflection.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.bean.resp.square.SquareVideoInfoPageData;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSquareVideoInfoPageDataResp extends BaseResponse {

    public static final String DATA = "data";//视频详情数据
    public static final String CURRENT_TIME = "currentTime";//服务器当前时间
    public static final String TOTAL = "totalProperty";
    public static final String RECORDS = "records";


    /**
     * Unlike the sibling responses, this constructor sets no mobileStatKey, so the inherited value
     * is left as it is.
     */
    public GetSquareVideoInfoPageDataResp() {

    }

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        // Null on a failed status; on success a page object is returned even when the reply has no
        // data.
        SquareVideoInfoPageData pageData = null;
        if (this.paserCode(reponse)) {
            JSONObject obj = new JSONObject(reponse);
            pageData = new SquareVideoInfoPageData();
            JSONObject data = obj.optJSONObject(DATA);
            // optLong makes a missing currentTime read as 0 instead of throwing.
            pageData.currentTime = obj.optLong(CURRENT_TIME);
            // Without data, neither total nor videos is assigned, so callers should check videos
            // for null.
            if (data != null) {
                pageData.total = data.optInt(TOTAL);
                JSONArray array = data.optJSONArray(RECORDS);
                pageData.videos = new ArrayList<SquareVideoInfo>();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject _obj = array.getJSONObject(i);
                        SquareVideoInfo video = new SquareVideoInfo();
                        ReflectionUtils.convJSONToObject(_obj, video);
                        pageData.videos.add(video);
                    }
                }
            }
        }
        return pageData;
    }

}
