/*
 * Parses a camera-search reply into a HuaweiSearchCamera, although the class extends BaseResponse.
 * The cameras array goes through GetCameraListResp.optCameraItemList, demoCameras become
 * SquareCameraInfo objects via ReflectionUtils, and number is copied across. paser reads the JSON
 * directly without calling paserCode.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.HuaweiSearchCamera;
import com.videogo.restful.bean.resp.SquareCameraInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryCameraByNameReq extends BaseResponse {
    public static final String CAMERAS = "cameras";

    public static final String NUMBER = "number";

    public static final String DEMOCAMERAS = "demoCameras";

    @Override
    public Object paser(String pResp) throws VideoGoNetSDKException, JSONException {
        JSONObject sourceObj = new JSONObject(pResp);

        HuaweiSearchCamera searchCamera = new HuaweiSearchCamera();
        // Either array may be absent, in which case optJSONArray returns null and the matching
        // setter is skipped.
        JSONArray jsonArray = sourceObj.optJSONArray(CAMERAS);
        if (jsonArray != null) {
            searchCamera.setCameras(GetCameraListResp.optCameraItemList(jsonArray));
        }
        jsonArray = sourceObj.optJSONArray(DEMOCAMERAS);
        if (jsonArray != null) {
            List<SquareCameraInfo> demoCameras = new ArrayList<SquareCameraInfo>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                SquareCameraInfo squareCameraInfo = new SquareCameraInfo();
                ReflectionUtils.convJSONToObject(obj, squareCameraInfo);
                demoCameras.add(squareCameraInfo);
            }
            searchCamera.setDemoCameras(demoCameras);
        }
        // getInt throws JSONException when number is missing or not numeric, so a reply without it
        // fails even if both arrays parsed.
        searchCamera.setNumber(sourceObj.getInt(NUMBER));
        return searchCamera;
    }
}
