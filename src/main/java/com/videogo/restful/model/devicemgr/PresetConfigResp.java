/*
 * Reports only whether paserCode accepted the response, as a boxed true or false; the body is not
 * parsed any further.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class PresetConfigResp extends BaseResponse {

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        if (paserCode(response)) {
            return true;
        }
        return false;
    }
}
