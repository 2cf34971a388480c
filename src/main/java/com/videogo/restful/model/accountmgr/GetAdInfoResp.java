/*
 * Turns a successful ad reply into a list of AdvertisementInfo, one per element of its ad array,
 * each first passed through ReflectionUtils.convJSONToObject. The adUrl and ec arrays become
 * string lists, and the es object becomes a map from each key to a string list. ec and es are also
 * kept as raw JSON text.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.AdvertisementInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告请求应答
 */
public class GetAdInfoResp extends BaseResponse {

    /**
     * ad
     */
    private static final String AD = "ad";

    /**
     * adUrl
     */
    private static final String AD_URL = "adUrl";

    /**
     * ec
     */
    private static final String EC = "ec";

    /**
     * es
     */
    private static final String ES = "es";

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        boolean codeSuccess = paserCode(reponse);
        if (codeSuccess) {
            JSONObject jsonObject = new JSONObject(reponse);
            // The loop reads the array's length directly, so the reply is expected to carry an ad
            // array. An empty array gives an empty list.
            JSONArray adArray = jsonObject.optJSONArray(AD);

            List<AdvertisementInfo> adInfoList = new ArrayList<AdvertisementInfo>();
            for (int i = 0; i < adArray.length(); i++) {
                JSONObject adJSONObject = adArray.getJSONObject(i);
                AdvertisementInfo adInfo = new AdvertisementInfo();
                ReflectionUtils.convJSONToObject(adJSONObject, adInfo);

                JSONArray adUrlArray = adJSONObject.optJSONArray(AD_URL);
                adInfo.setAdUrl(convertJsonArrayToList(adUrlArray));
                JSONArray ecArray = adJSONObject.optJSONArray(EC);
                // ec and es are read without a null check, so each ad entry must carry both. Their
                // raw JSON text is stored next to the parsed forms.
                adInfo.setEcRaw(ecArray.toString());
                adInfo.setEc(convertJsonArrayToList(ecArray));
                JSONObject esObject = adJSONObject.optJSONObject(ES);
                adInfo.setEsRaw(esObject.toString());
                // Each key of es maps to its array converted to strings, so {"k":["a","b"]}
                // becomes k -> [a, b]. The map's iteration order is that of HashMap, not the JSON.
                Iterator<String> iterator = esObject.keys();
                Map<String, List<String>> esMap = new HashMap<String, List<String>>();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    JSONArray value = esObject.optJSONArray(key);
                    List<String> valueList = convertJsonArrayToList(value);
                    esMap.put(key, valueList);
                }
                adInfo.setEs(esMap);
                adInfoList.add(adInfo);
            }

            return adInfoList;
        } else {
            return null;
        }
    }

    /**
     * Copies each element by index with optString, keeping the array's order; an empty array gives
     * an empty list.
     */
    private List<String> convertJsonArrayToList(JSONArray jsonArray) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(jsonArray.optString(i));
        }
        return list;
    }
}
