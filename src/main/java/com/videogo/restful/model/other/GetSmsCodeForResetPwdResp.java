/*
 * Parses the reset-password SMS-code reply into a RetrievePwdRespInfo, taking an optional
 * top-level phone number and an optional contact block. Unlike the other SMS replies here, a
 * passing code always yields an object, even when both parts are absent; null comes only from a
 * failed check.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.bean.resp.RetrievePwdRespInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 *	功能简述：获取修改用户密码短信验证码
 */
public class GetSmsCodeForResetPwdResp extends BaseResponse {
	private static final String PHONE_NUMBER = "phoneNumber";
	private static final String CONTACT_FUZZYCONTACT = "fuzzyContact";
	private static final String CONTACT = "contact";
	private static final String CONTACT_TYPE = "type";
	
	public GetSmsCodeForResetPwdResp() {
    	mobileStatKey = 4701;
    }
	
	public Object paser(String reponse) throws VideoGoNetSDKException,
			JSONException {
		Object obj = null;
		if (paserCode(reponse)) {
			RetrievePwdRespInfo respInfo = new RetrievePwdRespInfo();
			JSONObject root = new JSONObject(reponse);
			if (root != null) {
				// isNull is true both for a missing key and for a JSON null, so either case leaves
				// the phone number unset.
				if (!root.isNull(PHONE_NUMBER)) {
					respInfo.setPhoneNumber(root.optString(PHONE_NUMBER));
				}
				JSONObject contactObj = root.optJSONObject(CONTACT);
				if (contactObj != null) {
					respInfo.setType(contactObj.optString(CONTACT_TYPE));
					respInfo.setFuzzyContact(contactObj
							.optString(CONTACT_FUZZYCONTACT));
				}
			}
			obj = respInfo;
		}
		return obj;
	}
}
