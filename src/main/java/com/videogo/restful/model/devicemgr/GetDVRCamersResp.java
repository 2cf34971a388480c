/*
 * Turns a camera-list response into a List of CameraItem, or into null if paserCode rejects it.
 * Each object of the "cameras" array is logged and then copied into a new CameraItem by
 * ReflectionUtils, and the list keeps the array's order.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.CameraItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDVRCamersResp extends BaseResponse {
    public static final String CAMERAS = "cameras";

    public GetDVRCamersResp() {
        // Sets the inherited mobileStatKey at construction, before any parse call.
        mobileStatKey = 4205;
    }

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        if (paserCode(response)) {
            List<CameraItem> list = new ArrayList<CameraItem>();
            JSONObject resp = new JSONObject(response);
            // getJSONArray throws JSONException when "cameras" is missing or not an array, so that
            // case ends in an exception rather than an empty list; an empty array gives an empty
            // list.
            JSONArray jsonList = resp.getJSONArray(CAMERAS);
            for (int i = 0; i < jsonList.length(); i++) {
                CameraItem cameraItem = new CameraItem();
                JSONObject jsonObject = jsonList.getJSONObject(i);
                LogUtil.debugLog("GetDVRCamersResp", jsonObject.toString());
                ReflectionUtils.convJSONToObject(jsonObject, cameraItem);
                list.add(cameraItem);
            }
            return list;
        }

        return null;
    }
}
