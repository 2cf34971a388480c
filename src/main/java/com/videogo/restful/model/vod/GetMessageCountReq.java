/*
 * Builds parameters for the unread message count request, adding the fixed type list 1,2,3,4 after
 * the public parameters; GetMessageCountResp reads back one count for each of those keys.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetMessageCountReq extends BaseRequest {

	public static final String URL = "/vod/api/message/unreadCount";

	@Override
	public List<NameValuePair> buidParams(BaseInfo params) {

		addPublicParams(params);

		nvps.add(new BasicNameValuePair("type", "1,2,3,4"));
		return nvps;
	}
}
