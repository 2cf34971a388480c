/*
 * Extracts the device's reply to a pass-through command. A payload accepted by paserCode yields
 * its transferResponse string, and any other payload yields null.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceProtocolTransmitResp extends BaseResponse {
     
    public static final String TRANSFER_RESPONSE = "transferResponse";

    @Override
    public Object paser(String payload) throws VideoGoNetSDKException, JSONException {
        if (paserCode(payload)) {
            JSONObject responseJson = new JSONObject(payload);
            // optString returns an empty string when transferResponse is absent, so a successful
            // parse never returns null here.
            String responseXml = responseJson.optString(TRANSFER_RESPONSE);
           return responseXml;
        }
        return null;
    }
    
}
