/*
 * Reads the contact block of a registration SMS-code reply into an SmsRespInfo with type and fuzzy
 * contact. A failed code check or an absent contact object both give null.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 *	功能简述：获取用户注册短信验证码
 */
public class GetSmsCodeForRegisterResp extends BaseResponse {
	public static final String CONTACT = "contact";
	public static final String CONTACT_TYPE = "type";
	public static final String CONTACT_FUZZYCONTACT = "fuzzyContact";
	
 	public GetSmsCodeForRegisterResp() {
    	mobileStatKey = 4700;
    }
	
	public Object paser(String reponse) throws VideoGoNetSDKException,
			JSONException {
		Object obj = null;
		// Built before paserCode runs, so a reply that is not valid JSON throws JSONException
		// first.
		JSONObject root = new JSONObject(reponse);
		if (paserCode(reponse)) {
			JSONObject contactObj = root.optJSONObject(CONTACT);
			if (contactObj != null) {
				SmsRespInfo smsInfo = new SmsRespInfo();
				smsInfo.setType(contactObj.optString(CONTACT_TYPE));
				smsInfo.setFuzzyContact(contactObj.optString(CONTACT_FUZZYCONTACT));
				obj = smsInfo;
			}
		}
		return obj;
	}
}
