/*
 * Returns the "encryptkey" string of an accepted response, and null for a rejected one.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryDeviceEncryptKeyResp extends BaseResponse {
    public static final String ENCRYPTKEY = "encryptkey";

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        if(paserCode(response)) {
            JSONObject resp = new JSONObject(response);
            // optString never returns null, so a missing key still returns a non-null String.
            return resp.optString(ENCRYPTKEY);
        }

        return null;
    }
}
