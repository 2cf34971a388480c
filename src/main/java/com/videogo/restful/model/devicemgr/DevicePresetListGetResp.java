/*
 * Parses the preset list reply. After paserCode accepts the payload, the optional data array goes
 * to optDevicePresetList, which copies each element by reflection into a DevicePreset. The helper
 * is public and static, so it can be called on any preset array without an instance.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DevicePreset;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: DevicePresetListGetResp
 */
public class DevicePresetListGetResp extends BaseResponse {
    public static final String DATA = "data";

    @Override
    public Object paser(String payload) throws VideoGoNetSDKException, JSONException {
        if (paserCode(payload)) {

            JSONObject obj = new JSONObject(payload);

            // optJSONArray returns null when data is absent or is not an array, and the helper
            // turns that into an empty list.
            JSONArray presets = obj.optJSONArray(DATA);

            return optDevicePresetList(presets);
        }
        // Null here means paserCode returned false, while an empty list means success with no
        // presets.
        return null;
    }

    public static List<DevicePreset> optDevicePresetList(final JSONArray presets) throws JSONException {

        List<DevicePreset> presetList = new ArrayList<DevicePreset>();
        if (presets != null) {
            for (int i = 0; i < presets.length(); i++) {
                DevicePreset devicePreset = new DevicePreset();
                // getJSONObject throws JSONException if an element is not an object, which aborts
                // the whole list.
                JSONObject presetObj = presets.getJSONObject(i);

                ReflectionUtils.convJSONToObject(presetObj, devicePreset);

                presetList.add(devicePreset);
            }
        }

        return presetList;
    }
}
