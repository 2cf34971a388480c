/*
 * Parses an accepted preset response into a DevicePreset, filled by ReflectionUtils from the
 * "Preset" object; null means paserCode rejected the response.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DevicePreset;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PresetSetResp extends BaseResponse {
    public static final String PRESET = "Preset";

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        if (paserCode(response)) {
            JSONObject resp = new JSONObject(response);
            // The key is the capitalised "Preset", and getJSONObject throws JSONException when it
            // is missing.
            JSONObject jsonObject = resp.getJSONObject(PRESET);
            DevicePreset preset = new DevicePreset();
            ReflectionUtils.convJSONToObject(jsonObject, preset);
            return preset;
        }

        return null;
    }
}
