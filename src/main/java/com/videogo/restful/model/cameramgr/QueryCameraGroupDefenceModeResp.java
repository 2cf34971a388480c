/*
 * Parses a defence-mode reply into a CameraGroupDefenceMode filled from the nested defence object,
 * and returns null when paserCode returns false.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.CameraGroupDefenceMode;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryCameraGroupDefenceModeResp extends BaseResponse {
    public static final String DEFENCE = "defence";

    /**
     * 返回对象
     * 
     * @param pResp
     * @return
     */
    @Override
    public Object paser(String pResp) throws VideoGoNetSDKException, JSONException {
        CameraGroupDefenceMode info = null;
        if (paserCode(pResp)) {
            // getJSONObject throws JSONException when defence is absent, so an accepted reply
            // without it raises an exception rather than returning null.
            JSONObject obj = new JSONObject(pResp).getJSONObject(DEFENCE);
            info = new CameraGroupDefenceMode();
            ReflectionUtils.convJSONToObject(obj, info);
        }
        return info;
    }
}
