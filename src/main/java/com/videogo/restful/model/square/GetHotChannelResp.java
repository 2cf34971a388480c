/*
 * Parses the special channel response into a HotChannelInfo that carries the server's currentTime
 * and a list of SquareVideoInfo. paser runs the inherited status check, reads the time, and passes
 * the data array to the static optHotMessageItemList. That helper maps each element by reflection
 * and can also be used on its own.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.HotChannelInfo;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHotChannelResp extends BaseResponse {
    public final static String DATA = "data";
    private final static String CURRENT_TIME = "currentTime";


    public GetHotChannelResp(){
        // Shares its statistics key with GetHotBannerResp.
        this.mobileStatKey = 4202;
    }

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        if (paserCode(reponse)) {

            JSONObject obj = new JSONObject(reponse);
            HotChannelInfo hotChannelInfo = new HotChannelInfo();
            // getLong throws JSONException when currentTime is missing, which fails the parse even
            // if data is present.
            hotChannelInfo.setCurrentTime(obj.getLong(CURRENT_TIME));
            JSONArray jsonArray = obj.optJSONArray(DATA);
            // The helper copes with a null array, so a missing data key still attaches an empty
            // list.
            List<SquareVideoInfo> mSquareVideoInfoList = optHotMessageItemList(jsonArray);
            hotChannelInfo.setmSquareVideoInfoList(mSquareVideoInfoList);
            return hotChannelInfo;
        }
        return null;
    }

    /**
     * A null array gives an empty list; an element that is not an object makes getJSONObject
     * throw, ending the loop.
     */
    public static List<SquareVideoInfo> optHotMessageItemList(JSONArray dataArray) throws JSONException {
        List<SquareVideoInfo> mVideoInfoList = new ArrayList<>();
        if (dataArray != null) {
            for (int i = 0; i < dataArray.length(); i++) {

                SquareVideoInfo hotMessageItem = new SquareVideoInfo();
                JSONObject jsonObject = dataArray.getJSONObject(i);
                ReflectionUtils.convJSONToObject(jsonObject, hotMessageItem);
                mVideoInfoList.add(hotMessageItem);
            }
        }
        return mVideoInfoList;
    }

}
