/*
 * Turns a version-check reply into a RemoteVersion: paser first runs the inherited paserCode check
 * on the raw text, and only when that passes reads the nested versionResp object and copies its
 * fields into the bean; otherwise it returns null.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.bean.resp.RemoteVersion;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	功能简述：检查版本更新
 */
public class CheckVersionResp extends BaseResponse {
	/**
	 * Key of the nested object that holds every version field; the other keys are looked up inside
	 * it, spelled exactly as the server sends them.
	 */
	public static final String VERSIONRESP = "versionResp";
	public static final String UPDATESIZE = "updataSize";
	public static final String UPDATEURL = "updataUrl";
	public static final String CHANGELOG = "changeLog";
	public static final String NEWESTVERSION = "newestVersion";
	public static final String OPTION1 = "option1";
	public static final String OPTION2 = "option2";
	public static final String UPDATETYPE = "updateType";
	public static final String SILENCE_UPDATE = "silenceUpdate";
	
	public CheckVersionResp() {
    	// Statistic key handed to BaseResponse; several response classes in this package each set
    	// their own value.
    	mobileStatKey = 4706;
    }

	public Object paser(String reponse) throws VideoGoNetSDKException,
			JSONException {
		Object obj = null;
		if (paserCode(reponse)) {
			JSONObject root = new JSONObject(reponse);
			
			// getJSONObject throws JSONException when versionResp is absent, so a passing code
			// without a version block fails rather than returning null.
			JSONObject versionJson = root.getJSONObject(VERSIONRESP);
			
			RemoteVersion remoteVersion = new RemoteVersion();
			// The opt getters fall back to defaults for missing keys: 0 for the size and the two
			// type fields, an empty string for text.
			remoteVersion.setApkSize(versionJson.optLong(UPDATESIZE));
			remoteVersion.setApkUrl(versionJson.optString(UPDATEURL));
			remoteVersion.setChangLog(versionJson.optString(CHANGELOG));
			remoteVersion.setLatestVersionName(versionJson.optString(NEWESTVERSION));
			// The checksum is read from the option1 key.
			remoteVersion.setMd5(versionJson.optString(OPTION1));
			remoteVersion.setUpdateType(versionJson.optInt(UPDATETYPE));
			remoteVersion.setSilenceUpdate(versionJson.optInt(SILENCE_UPDATE));
			obj = remoteVersion;
		}
		return obj;
	}

}
