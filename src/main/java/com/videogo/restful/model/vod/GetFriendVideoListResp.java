/*
 * Parses the friends' feed from the top-level userDynamics array into BaseVideoInfo items. Each
 * entry wraps its video in either demoCamera or videoRecord, and optVideoInfoList maps whichever
 * is present onto a BaseVideoInfo by reflection.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.BaseVideoInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendVideoListResp extends BaseResponse {

    public static final String UserDynamics = "userDynamics";

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        // Null on a failed status; on success there is always a list, which is empty when
        // userDynamics is missing.
        List<BaseVideoInfo> videoItemList = null;
        if (this.paserCode(reponse)) {
            JSONObject obj = new JSONObject(reponse);
            JSONArray jsonMessageItems = obj.optJSONArray(UserDynamics);
            videoItemList = optVideoInfoList(jsonMessageItems);
        }
        return videoItemList;
    }

    public static List<BaseVideoInfo> optVideoInfoList(JSONArray array) throws JSONException {
        List<BaseVideoInfo> videoInfoList = new ArrayList<BaseVideoInfo>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                BaseVideoInfo videoItem = new BaseVideoInfo();
                JSONObject obj = array.getJSONObject(i);
                // demoCamera wins when both are present; an entry with neither still adds an
                // unfilled BaseVideoInfo, so the list length equals the array length.
                if (obj.optJSONObject("demoCamera") != null) {
                    ReflectionUtils.convJSONToObject(obj.optJSONObject("demoCamera"), videoItem);
                } else if (obj.optJSONObject("videoRecord") != null) {
                    ReflectionUtils.convJSONToObject(obj.optJSONObject("videoRecord"), videoItem);
                }
                videoInfoList.add(videoItem);
            }
        }

        return videoInfoList;
    }
}
