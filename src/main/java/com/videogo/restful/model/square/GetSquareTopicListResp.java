/*
 * Parses the square topic list reply, where data is a JSON array, into a list of SquareTopic
 * objects filled by reflection from each element.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SquareTopic;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSquareTopicListResp extends BaseResponse {

    public static final String DATA = "data";

    public GetSquareTopicListResp() {
        mobileStatKey = 5101;
    }

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        // Null is returned when paserCode reports failure; on success the list is non-null, and
        // empty when data is missing or is not an array.
        List<SquareTopic> squareTopics = null;
        if (this.paserCode(reponse)) {
            JSONObject obj = new JSONObject(reponse);
            JSONArray array = obj.optJSONArray(DATA);
            squareTopics = new ArrayList<SquareTopic>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws JSONException when an element is not an object, which
                    // aborts the whole parse.
                    JSONObject _obj = array.getJSONObject(i);
                    SquareTopic squareTopic = new SquareTopic();
                    ReflectionUtils.convJSONToObject(_obj, squareTopic);
                    squareTopics.add(squareTopic);
                }
            }
        }
        return squareTopics;
    }
}
