/*
 * Extracts upload server details from the serverInfo object into a string map, copying only those
 * of the domain, httpPort and httspPort keys that are present, under the same names.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUploadDomainPortsResp extends BaseResponse {
	private static final String SERVERINFO = "serverInfo";
	public static final String DOMAIN = "domain";
	public static final String HTTPPORT = "httpPort";
	public static final String HTTPSPORT = "httspPort";

	@Override
	public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
		if (paserCode(reponse)) {
			JSONObject json = new JSONObject(reponse);
			// getJSONObject throws JSONException if serverInfo is absent, so an accepted response
			// always hands a non-null object to optDomainPortsList.
			JSONObject domainPortsJSONObject = json.getJSONObject(SERVERINFO);
			return optDomainPortsList(domainPortsJSONObject);
		}
		return null;
	}

	public static HashMap<String, String> optDomainPortsList(
			JSONObject domainPortsObject) throws JSONException {
		HashMap<String, String> mDomainPortsHashMap = new HashMap<String, String>();
		if (domainPortsObject != null) {
			// Each key is copied only if present: a serverInfo with just domain and httpPort gives
			// a two-entry map with no httspPort entry.
			if (domainPortsObject.has(DOMAIN)) {
				mDomainPortsHashMap.put("domain", domainPortsObject.getString(DOMAIN));
			}
			if (domainPortsObject.has(HTTPPORT)) {
				mDomainPortsHashMap.put("httpPort", domainPortsObject.getString(HTTPPORT));
			}
			if (domainPortsObject.has(HTTPSPORT)) {
				mDomainPortsHashMap.put("httspPort", domainPortsObject.getString(HTTPSPORT));
			}
		}
		return mDomainPortsHashMap;
	}
}
