/*
 * Extracts the picPath string from a cover-upload reply once paserCode accepts it, and returns
 * null otherwise.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCameraCoverResp extends BaseResponse {
    public static final String PICPATH = "picPath";

    public UpdateCameraCoverResp() {
        // Sets the inherited mobileStatKey to 4302.
        mobileStatKey = 4302;
    }

    /**
     * 返回图片地址
     * 
     * @param pResp
     * @return
     */
    @Override
    public Object paser(String pResp) throws VideoGoNetSDKException, JSONException {
        Object obj = null;
        if (paserCode(pResp)) {
            JSONObject tempObj = new JSONObject(pResp);
            // optString returns an empty string when picPath is absent, so an accepted reply never
            // yields null.
            obj = tempObj.optString(PICPATH);
        }
        return obj;
    }
}
