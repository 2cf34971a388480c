/*
 * Flattens the safe-mode plans of an accepted response into one List of DeviceSafeModePlan: for
 * each plan in the "safeModePlan" array, every entry of its "schedules" array becomes one
 * DeviceSafeModePlan filled by ReflectionUtils. Plan boundaries are lost, so two plans with two
 * and three schedules give a list of five, ordered by plan and then by schedule.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.device.DeviceSafeModePlan;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuerySafeModeResp extends BaseResponse {

    public static final String PLANS = "safeModePlan";
    public static final String SCHEDULES = "schedules";

    public QuerySafeModeResp() {
        mobileStatKey = 4218;
    }

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        if (paserCode(response)) {
            JSONObject resp = new JSONObject(response);
            JSONArray jsonArray;
            JSONArray schedulesJsonArray;
            // A missing plans array, or a plan without a schedules array, is skipped, so the
            // result can be empty but is never null once paserCode accepts the response.
            jsonArray = resp.optJSONArray(PLANS);
            List<DeviceSafeModePlan> deviceSafeModePlans = new ArrayList<DeviceSafeModePlan>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws JSONException if a plan element is not an object, which
                    // ends the whole parse.
                    schedulesJsonArray = jsonArray.getJSONObject(i).optJSONArray(SCHEDULES);
                    if (schedulesJsonArray != null) {
                        for (int j = 0; j < schedulesJsonArray.length(); j++) {
                            JSONObject schedulesJsonObject = schedulesJsonArray.getJSONObject(j);
                            DeviceSafeModePlan info = new DeviceSafeModePlan();
                            ReflectionUtils.convJSONToObject(schedulesJsonObject, info);
                            deviceSafeModePlans.add(info);
                        }
                    }
                }
            }
            return deviceSafeModePlans;
        }

        return null;
    }
}
