/*
 * Parses a detector-list response into a List of DetectorItem, with one item per element of the
 * "detectors" array in array order and each element's fields copied by ReflectionUtils. Nothing is
 * built unless paserCode accepts the response; otherwise the method returns null.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DetectorItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDevDetectorResp extends BaseResponse {
    public static final String DETECTORS = "detectors";

    public GetDevDetectorResp() {
        mobileStatKey = 4204;
    }

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        if (paserCode(response)) {
            List<DetectorItem> list = new ArrayList<DetectorItem>();
            JSONObject resp = new JSONObject(response);
            // A missing or non-array "detectors" key throws JSONException, and an empty array
            // gives an empty list.
            JSONArray jsonList = resp.getJSONArray(DETECTORS);
            for (int i = 0; i < jsonList.length(); i++) {
                DetectorItem detectorItem = new DetectorItem();
                JSONObject jsonObject = jsonList.getJSONObject(i);
                ReflectionUtils.convJSONToObject(jsonObject, detectorItem);
                list.add(detectorItem);
            }
            return list;
        }

        return null;
    }
}
