/*
 * Turns the config object of a successful reply into a UserConfig through
 * ReflectionUtils.convJSONToObject, and returns null when paserCode reports false.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.UserConfig;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchUserConfigResp extends BaseResponse {

    private static final String CONFIG = "config";

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        boolean codeSuccess = paserCode(response);
        if (codeSuccess) {
            UserConfig userConfig = new UserConfig();
            // paserCode keeps no parsed object, so the reply text is parsed again here. A missing
            // config key makes getJSONObject throw JSONException.
            JSONObject jsonObject = new JSONObject(response);
            jsonObject = jsonObject.getJSONObject(CONFIG);
            ReflectionUtils.convJSONToObject(jsonObject, userConfig);
            return userConfig;
        } else {
            return null;
        }
    }

}
