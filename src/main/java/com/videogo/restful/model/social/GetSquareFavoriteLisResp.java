/*
 * Parses the square like-list response into one SquareLikeInfo that holds the server's currentTime
 * and the list of liked videos. After the inherited status check passes, each object in the data
 * array is mapped onto a new SquareVideoInfo by reflection.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SquareLikeInfo;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取广场点赞列表 Response类
 * 
 * 
 */
public class GetSquareFavoriteLisResp extends BaseResponse {
    private final static String RECORDS = "data";
    private final static String CURRENT_TIME = "currentTime";

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        if (paserCode(reponse)) {
            JSONObject obj = new JSONObject(reponse);
            SquareLikeInfo squareLikeInfo = new SquareLikeInfo();
            // getLong throws JSONException when currentTime is missing, so a missing time fails
            // the whole parse, while a missing list does not.
            squareLikeInfo.setCurrentTime(obj.getLong(CURRENT_TIME));
            JSONArray jsonArray = obj.optJSONArray(RECORDS);
            List<SquareVideoInfo> mSquareVideoInfoList = new ArrayList<SquareVideoInfo>();
            // An absent data array leaves the list empty; an element that is not an object makes
            // getJSONObject throw.
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    SquareVideoInfo squareVideoInfo = new SquareVideoInfo();
                    ReflectionUtils.convJSONToObject(jsonObj, squareVideoInfo);
                    mSquareVideoInfoList.add(squareVideoInfo);
                }
            }
            // The list is attached even when it is empty, so a successful parse always carries a
            // non-null list.
            squareLikeInfo.setmSquareVideoInfoList(mSquareVideoInfoList);
            return squareLikeInfo;
        }
        // Null signals that the status check rejected the response.
        return null;
    }
}
