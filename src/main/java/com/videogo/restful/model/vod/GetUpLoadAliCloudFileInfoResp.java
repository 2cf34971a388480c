/*
 * Converts the whole top-level response object, not a nested key, into an
 * UpLoadAliCloudFileInfoResp bean through ReflectionUtils, or returns null when paserCode rejects
 * the response.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.UpLoadAliCloudFileInfoResp;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUpLoadAliCloudFileInfoResp extends BaseResponse{

	@Override
	public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
		
		if (paserCode(reponse)){
			JSONObject json = new JSONObject(reponse);
			UpLoadAliCloudFileInfoResp resp = new UpLoadAliCloudFileInfoResp();
			// Each call builds a fresh bean, and nothing is kept on the instance.
			ReflectionUtils.convJSONToObject(json, resp);
			return resp;
		}
		return null;
	}

}
