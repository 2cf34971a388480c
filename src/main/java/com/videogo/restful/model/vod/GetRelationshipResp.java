/*
 * Reads the integer relationship value from the response; the REALTION_ constants give names to
 * the values 1 to 4.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRelationshipResp extends BaseResponse {

	public static int REALTION_FOLLOWED_BY_ME = 1;
	public static int REALTION_FOLLOWE_ME = 2;
	public static int REALTION_FOLLOWE_EACH_OTHER = 3;
	public static int REALTION_NONE = 4;
	public static final String RELATIONSHIP = "relationship";

	public GetRelationshipResp() {
		mobileStatKey = 4566;
	}

	@Override
	public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
		if (paserCode(reponse)) {
			JSONObject json = new JSONObject(reponse);
			return json.optInt(RELATIONSHIP);
		}
		// 0 matches none of the REALTION_ constants, and optInt also gives 0 when the key is
		// missing, so callers cannot tell those two cases apart.
		return 0;
	}
}
