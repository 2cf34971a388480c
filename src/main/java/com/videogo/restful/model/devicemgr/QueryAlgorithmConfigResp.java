/*
 * Extracts a device's algorithm list: the "algorithmConfig" object is mapped onto an
 * AlgorithmConfig by ReflectionUtils, and only its algorithmList is returned, typed as a List of
 * AlgorithmInfo. It returns null when paserCode rejects the response or when the object is absent.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.AlgorithmConfig;
import com.videogo.restful.bean.resp.AlgorithmInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryAlgorithmConfigResp extends BaseResponse {
    public static final String ALGORITHM_CONFIG = "algorithmConfig";

    public QueryAlgorithmConfigResp() {
        mobileStatKey = 4221;
    }

    @Override
    public List<AlgorithmInfo> paser(String response) throws VideoGoNetSDKException, JSONException {

        if (paserCode(response)) {
            JSONObject resp = new JSONObject(response);
            // optJSONObject returns null instead of throwing, so a missing key leads to the null
            // return below.
            JSONObject algorithmConfigInfo = resp.optJSONObject(ALGORITHM_CONFIG);
            if (algorithmConfigInfo != null) {
                AlgorithmConfig algorithmConfig = new AlgorithmConfig();
                ReflectionUtils.convJSONToObject(algorithmConfigInfo, algorithmConfig);
                return algorithmConfig.algorithmList;
            }
        }
        return null;
    }
}
