/*
 * Parses the server-address response into a ServerInfo. When paserCode accepts the text, it is
 * parsed again as a JSON object and the nested "serverResp" object is taken from it. Each auth,
 * push, stun, pms and picture-domain value is then copied across by its key. When paserCode
 * rejects the text, null is returned.
 */
package com.videogo.restful.model.servermgr;

import com.videogo.restful.bean.resp.ServerInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetServersInfoResp extends BaseResponse
{
	public static final String SERVERRESP = "serverResp";
	public static final String AUTHADDR = "authAddr";
	public static final String PUSHADDR = "pushAddr";
	public static final String PUSHHTTPPORT = "pushHttpPort";
	public static final String PUSHHTTPSPORT = "pushHttpsPort";

	public static final String STUN1ADDR = "stun1Addr";
	public static final String STUN1PORT = "stun1Port";
	public static final String STUN2ADDR = "stun2Addr";
	public static final String STUN2PORT = "stun2Port";

	public static final String PMS_ADDR = "pmsAddr";
	public static final String PMS_PORT = "pmsPort";
	
	public static final String VTMADDR = "vtmAddr";
	public static final String VTMPORT = "vtmPort";
	public static final String TTSADDR = "ttsAddr";
    public static final String TTSPORT = "ttsPort";
	
	public static final String DEVICE_PIC_DOMAIN = "devicePicDomain";

	{
		// Instance initializer, so every object of this class carries this mobileStatKey value
		// before paser is ever called.
		mobileStatKey = 4500;
	}

	public Object paser(String reponse) throws VideoGoNetSDKException, JSONException
	{
		if (paserCode(reponse))
		{
			// getJSONObject makes "serverResp" mandatory and throws JSONException when it is
			// missing, whereas the opt calls below tolerate missing keys.
			JSONObject datadObj = new JSONObject(reponse).getJSONObject(SERVERRESP);
			ServerInfo info = new ServerInfo();
			info.setAuthAddr(datadObj.optString(AUTHADDR));
			info.setPushAddr(datadObj.optString(PUSHADDR));
			// optInt yields 0 for a missing port, and optString falls back to an empty string for
			// a missing address, so absent entries never fail the parse.
			info.setPushHttpPort(datadObj.optInt(PUSHHTTPPORT));
			info.setPushHttpsPort(datadObj.optInt(PUSHHTTPSPORT));
			info.setStun1Addr(datadObj.optString(STUN1ADDR));
			info.setStun1Port(datadObj.optInt(STUN1PORT));
			info.setStun2Addr(datadObj.optString(STUN2ADDR));
			info.setStun2Port(datadObj.optInt(STUN2PORT));
			info.setPmsAddr(datadObj.optString(PMS_ADDR));
			info.setPmsPort(datadObj.optInt(PMS_PORT));
			info.setDevicePicDomain(datadObj.optString(DEVICE_PIC_DOMAIN));
			return info;
		}
		return null;
	}

}
