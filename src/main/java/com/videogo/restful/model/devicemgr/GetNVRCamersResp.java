/*
 * Parses the digital-camera response into a List of DeviceItem rather than CameraItem, with one
 * item per element of the "cameras" array, in order, each filled by ReflectionUtils. It returns
 * null when paserCode rejects the response.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DeviceItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNVRCamersResp extends BaseResponse {
    public static final String CAMERAS = "cameras";

    public GetNVRCamersResp() {
        mobileStatKey = 4206;
    }

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        if (paserCode(response)) {
            List<DeviceItem> list = new ArrayList<DeviceItem>();
            JSONObject resp = new JSONObject(response);
            // A missing or non-array "cameras" key throws JSONException, and an empty array
            // returns an empty list.
            JSONArray jsonList = resp.getJSONArray(CAMERAS);
            for (int i = 0; i < jsonList.length(); i++) {
                DeviceItem deviceItem = new DeviceItem();
                JSONObject jsonObject = jsonList.getJSONObject(i);
                ReflectionUtils.convJSONToObject(jsonObject, deviceItem);
                list.add(deviceItem);
            }
            return list;
        }
        return null;
    }
}
