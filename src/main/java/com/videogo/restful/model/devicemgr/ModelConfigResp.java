/*
 * Maps the whole root object of an accepted response onto a DeviceModelConfig through
 * ReflectionUtils, with no wrapping key. The return type is narrowed to DeviceModelConfig, and the
 * method returns null when paserCode rejects the response.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DeviceModelConfig;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelConfigResp extends BaseResponse {

    @Override
    public DeviceModelConfig paser(String response) throws VideoGoNetSDKException, JSONException {
        if (paserCode(response)) {
            JSONObject resp = new JSONObject(response);
            DeviceModelConfig deviceModelConfig = new DeviceModelConfig();
            ReflectionUtils.convJSONToObject(resp, deviceModelConfig);
            return deviceModelConfig;
        }

        return null;
    }
}
