/*
 * Parses the single square video detail reply by mapping the data object onto a new
 * SquareVideoInfo by reflection.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSquareVideoInfoResp extends BaseResponse {

    public static final String DATA = "data";//视频详情数据
    public static final String CURRE3NT_TIME = "currentTime";//服务器当前时间

    public GetSquareVideoInfoResp() {
        mobileStatKey = 5105;
    }

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        if (this.paserCode(reponse)) {
            JSONObject obj = new JSONObject(reponse);
            JSONObject data = obj.optJSONObject(DATA);
            // Returns null both on a failed status and when data is missing or is not an object,
            // so callers cannot tell the two cases apart from the result.
            if (data != null) {
                SquareVideoInfo video = new SquareVideoInfo();
                ReflectionUtils.convJSONToObject(data, video);
                return video;
            }
        }
        return null;
    }
}
