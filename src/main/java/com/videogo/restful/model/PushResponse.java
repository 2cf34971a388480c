/*
 * Result-code check for replies where success is code 1 rather than 0, with no threshold mapping
 * applied.
 */
package com.videogo.restful.model;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PushResponse extends BaseResponse {

    private static final int RESP_SUSCCEED = 1;

    /**
     * Stores code + 20000 as resultCode and throws with code + 100000 for anything but 1. For
     * example, code 3 leaves resultCode at 20003 and throws 100003. This version never returns
     * false.
     */
    @Override
    public boolean paserCode(String response) throws VideoGoNetSDKException, JSONException {
        LogUtil.debugLog("RestfulUtils", "reponse:" + response);
        JSONObject jsonObject = new JSONObject(response);
        int code = jsonObject.getInt(RESP_RESULT_CODE);
        String resultDes = jsonObject.optString(RESP_RESULT_DES, NULL_STRING);

        this.resultCode = code + 20000;

        if (code != RESP_SUSCCEED) {
            throw new VideoGoNetSDKException(DESC_SERVER_EXCEPTION, code + 100000, resultDes);
        }
        return true;
    }
}
