/*
 * Builds parameters for the caller's own video playlist, appending pageStart, pageSize and
 * createtime after the public parameters.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetFriendVideoListParams;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetMyVideoListReq extends BaseRequest {

	public static final String URL = "/vod/api/video/my/playlists";
	private static final String PAGE_START = "pageStart";
	private static final String PAGE_SIZE = "pageSize";
	private static final String CreateTime = "createtime";

	@Override
	public List<NameValuePair> buidParams(BaseInfo params) {

		addPublicParams(params);
		// This request reuses the friend-list parameter type, so callers must pass a
		// GetFriendVideoListParams or the cast throws ClassCastException; all three values pass
		// through String.valueOf.
		GetFriendVideoListParams mGetFriendVideoListParams = (GetFriendVideoListParams) params;

		nvps.add(new BasicNameValuePair(PAGE_START, String
				.valueOf(mGetFriendVideoListParams.pageStart)));

		nvps.add(new BasicNameValuePair(PAGE_SIZE, String
				.valueOf(mGetFriendVideoListParams.pageSize)));

		nvps.add(new BasicNameValuePair(CreateTime, String
				.valueOf(mGetFriendVideoListParams.createtime)));

		return nvps;
	}
}
