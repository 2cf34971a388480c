/*
 * Parses a config-list reply: after paserCode accepts the text, the configInfo array is read, each
 * element is filled into a ConfigInfo by reflection, and only entries of one client type are kept.
 * optConfigInfoList is public and static, and works on any array.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.ConfigInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	功能简述：获取动态配置列表
 */
public class GetConfigListResp extends BaseResponse {
	public static final String  CONFIGINFO = "configInfo";
	

	public Object paser(String reponse) throws VideoGoNetSDKException,
			JSONException {
		Object obj = null;
		if (paserCode(reponse)) {
			JSONObject root = new JSONObject(reponse);
			// A missing configInfo key throws JSONException instead of giving an empty list.
			JSONArray list = root.getJSONArray(CONFIGINFO);
			obj = optConfigInfoList(list);
			
		}
		return obj;
	}

	public static List<ConfigInfo> optConfigInfoList(JSONArray jsonArray)
			throws JSONException {
		// A null array yields an empty list, never null.
		List<ConfigInfo> results = new ArrayList<ConfigInfo>();
		if (jsonArray != null) {
			int n = jsonArray.length();
			for (int i = 0; i < n; i++) {
				ConfigInfo configInfo = new ConfigInfo();
				JSONObject obj = jsonArray.getJSONObject(i);
				ReflectionUtils.convJSONToObject(obj, configInfo);
				// Entries whose client type is not 57 are dropped, so three entries of types 57, 1
				// and 57 give a list of two.
				if(configInfo.getClientType() == 57){
					results.add(configInfo);
				}
			}
		}
		return results;
	}
}
