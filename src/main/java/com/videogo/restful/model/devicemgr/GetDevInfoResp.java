/*
 * Parses a device lookup response into one DeviceItem, filled by ReflectionUtils from the "device"
 * object. It returns null when paserCode rejects the response.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DeviceItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDevInfoResp extends BaseResponse {
    public static final String DEVICE = "device";

    public GetDevInfoResp() {
        mobileStatKey = 4201;
    }

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        if (paserCode(response)) {
            JSONObject resp = new JSONObject(response);
            // getJSONObject throws JSONException when "device" is absent or not an object, so a
            // missing device shows up as an exception, not as a null return.
            JSONObject jsonObject = resp.getJSONObject(DEVICE);
            if (null != jsonObject) {
                DeviceItem deviceItem = new DeviceItem();
                ReflectionUtils.convJSONToObject(jsonObject, deviceItem);
                return deviceItem;
            }
        }

        return null;
    }
}
