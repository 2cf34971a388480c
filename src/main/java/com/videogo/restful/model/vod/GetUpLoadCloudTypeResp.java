/*
 * Reads the integer cloud value from the available-cloud response; a rejected response and a
 * missing cloud key both give 0, so a 0 result cannot tell them apart.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUpLoadCloudTypeResp extends BaseResponse{

    private static final String CLOUD = "cloud";
    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        if(paserCode(reponse)){
            JSONObject json = new JSONObject(reponse);
            return json.optInt(CLOUD);
        }
        return 0;
    }
}
