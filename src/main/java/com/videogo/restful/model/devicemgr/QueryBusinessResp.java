/*
 * Reads the optional "deviceBusinessInfo" object of an accepted response into a DeviceBusinessInfo
 * via ReflectionUtils, with the return type narrowed to that class.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DeviceBusinessInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryBusinessResp extends BaseResponse {

    private static final String DEVICE_BUSINESS_INFO = "deviceBusinessInfo";

    @Override
    public DeviceBusinessInfo paser(String response) throws VideoGoNetSDKException, JSONException {
        if (paserCode(response)) {
            JSONObject resp = new JSONObject(response);
            // optJSONObject yields null when the key is missing or not an object. The method then
            // returns null, just as for a rejected response, so callers cannot tell the two cases
            // apart.
            JSONObject deviceBusinessInfoObj = resp.optJSONObject(DEVICE_BUSINESS_INFO);
            if (deviceBusinessInfoObj != null) {
                DeviceBusinessInfo deviceBusinessInfo = new DeviceBusinessInfo();
                ReflectionUtils.convJSONToObject(deviceBusinessInfoObj, deviceBusinessInfo);
                return deviceBusinessInfo;
            }
        }
        return null;
    }
}
