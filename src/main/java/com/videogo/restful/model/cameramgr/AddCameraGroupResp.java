/*
 * Turns the server reply to an add-group call into one CameraGroup, filled from the nested
 * cameraGroup object, and returns null when paserCode returns false.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.CameraGroup;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCameraGroupResp extends BaseResponse {
    private static final String CAMERA_GROUP = "cameraGroup";

    /**
     * 返回新增的cameraGroup
     * 
     * @param pResp
     * @return
     */
    @Override
    public Object paser(String pResp) throws VideoGoNetSDKException, JSONException {
        CameraGroup cameraGroup = null;
        if (paserCode(pResp)) {
            JSONObject obj = new JSONObject(pResp);
            // getJSONObject throws JSONException when cameraGroup is missing or not an object, so
            // an accepted reply always yields a non-null group.
            obj = obj.getJSONObject(CAMERA_GROUP);
            cameraGroup = new CameraGroup();
            ReflectionUtils.convJSONToObject(obj, cameraGroup);
        }
        return cameraGroup;
    }
}
