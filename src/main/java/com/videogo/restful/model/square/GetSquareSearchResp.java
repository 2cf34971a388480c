/*
 * Parses the square search reply into a SearchResultInfo holding the server's currentTime and a
 * list of SquareVideoInfo built from data.records. The static optHotMessageItemList does the
 * per-record reflection mapping and takes any records array.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SearchResultInfo;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广场搜索接口
 */
public class GetSquareSearchResp extends BaseResponse {
    public static final String DATA = "data";
    private static final String RECORDS = "records";
    private static final String CURRENT_TIME = "currentTime";

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        // Stays null when paserCode reports failure, and that null is what paser then returns.
        SearchResultInfo resultInfo = null;
        if (this.paserCode(reponse)) {
            JSONObject obj = new JSONObject(reponse);

            resultInfo = new SearchResultInfo();
            // getLong throws JSONException when currentTime is missing, unlike optLong, so this
            // field is required for the parse to succeed.
            resultInfo.setCurrentTime(obj.getLong(CURRENT_TIME));

            // The data value is fetched as a string and parsed into a new JSONObject; a missing
            // data key makes getString throw.
            obj = new JSONObject(obj.getString(DATA));
            JSONArray jsonHotMessages = obj.optJSONArray(RECORDS);
            List<SquareVideoInfo> hotMsgItemList = optHotMessageItemList(jsonHotMessages);
            resultInfo.setmSquareVideoInfoList(hotMsgItemList);
        }
        return resultInfo;
    }

    public GetSquareSearchResp() {
        mobileStatKey = 4202;
    }

    /**
     * A null array yields an empty list, never null; each element must be a JSON object or
     * getJSONObject throws and the whole parse fails.
     */
    public static List<SquareVideoInfo> optHotMessageItemList(JSONArray array) throws JSONException {
        List<SquareVideoInfo> msgItemList = new ArrayList<SquareVideoInfo>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                SquareVideoInfo msgItem = new SquareVideoInfo();
                JSONObject obj = array.getJSONObject(i);
                ReflectionUtils.convJSONToObject(obj, msgItem);
                msgItemList.add(msgItem);
            }
        }
        return msgItemList;
    }
}
