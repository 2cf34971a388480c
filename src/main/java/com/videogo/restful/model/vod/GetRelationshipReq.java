/*
 * Builds parameters for the relationship lookup, adding the userId from a Relationship params
 * object after the public parameters.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.Relationship;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetRelationshipReq extends BaseRequest {

	public static final String URL = "/vod/api/followers/relationship";
	private static final String USER_ID = "userId";

	@Override
	public List<NameValuePair> buidParams(BaseInfo params) {

		addPublicParams(params);
		Relationship mParams = (Relationship) params;
		// userId is passed as it is; the cast above requires params to be a Relationship.
		nvps.add(new BasicNameValuePair(USER_ID, mParams.userId));

		return nvps;
	}
}
