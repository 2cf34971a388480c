/*
 * Parses a camera-search reply into a HuaweiSearchCamera. The cameras array is converted by
 * GetCameraListResp.optCameraItemList, each demoCameras element becomes a SquareCameraInfo through
 * ReflectionUtils, and the integer number is set last. No paserCode check is made before parsing.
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

public class QueryCameraByNameResp extends BaseResponse {
    public static final String CAMERAS = "cameras";

    public static final String NUMBER = "number";

    public static final String DEMOCAMERAS = "demoCameras";

    @Override
    public Object paser(String pResp) throws VideoGoNetSDKException, JSONException {
        JSONObject sourceObj = new JSONObject(pResp);

        HuaweiSearchCamera searchCamera = new HuaweiSearchCamera();
        // A missing cameras or demoCameras key makes optJSONArray return null, and the matching
        // setter is then not called.
        JSONArray jsonArray = sourceObj.optJSONArray(CAMERAS);
        if (jsonArray != null) {
            searchCamera.setCameras(GetCameraListResp.optCameraItemList(jsonArray));
        }
        jsonArray = sourceObj.optJSONArray(DEMOCAMERAS);
        if (jsonArray != null) {
            List<SquareCameraInfo> democameras = new ArrayList<SquareCameraInfo>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                SquareCameraInfo squareCameraInfo = new SquareCameraInfo();
                ReflectionUtils.convJSONToObject(obj, squareCameraInfo);
                democameras.add(squareCameraInfo);
            }
            searchCamera.setDemoCameras(democameras);
        }
        // number is read with getInt, which throws JSONException when the key is absent or not
        // numeric, so it is the one required field.
        searchCamera.setNumber(sourceObj.getInt(NUMBER));
        return searchCamera;
    }
}
