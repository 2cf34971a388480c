/*
 * Builds the query parameters for the live playlist request at URL: the public parameters come
 * first, then paging and ordering from a GetLiveVideoListParams, then one extra value whose key
 * depends on the order mode.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetLiveVideoListParams;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetLiveListReq extends BaseRequest {

	public static final String URL = "/vod/api/live/playlists";
	private static final String PAGE_START = "pageStart";
	private static final String PAGE_SIZE = "pageSize";
	private static final String ORDERBY = "orderBy";
	private static final String CreateTime = "createtime";
	private static final String HOT = "hot";

	@Override
	public List<NameValuePair> buidParams(BaseInfo params) {

		addPublicParams(params);
		// Callers must pass a GetLiveVideoListParams; any other BaseInfo throws ClassCastException
		// after addPublicParams has already run.
		GetLiveVideoListParams mGetLiveVideoListParams = (GetLiveVideoListParams) params;

		nvps.add(new BasicNameValuePair(PAGE_START, String
				.valueOf(mGetLiveVideoListParams.pageStart)));

		nvps.add(new BasicNameValuePair(PAGE_SIZE, String
				.valueOf(mGetLiveVideoListParams.pageSize)));

		nvps.add(new BasicNameValuePair(ORDERBY, String
				.valueOf(mGetLiveVideoListParams.orderBy)));

		// Only orderBy 2 sends isTimeOrHot under createtime; every other value sends it under hot.
		// For example, orderBy 1 with isTimeOrHot 5 adds hot=5.
		if (mGetLiveVideoListParams.orderBy == 2) {
			nvps.add(new BasicNameValuePair(CreateTime, String
					.valueOf(mGetLiveVideoListParams.isTimeOrHot)));
		} else {
			nvps.add(new BasicNameValuePair(HOT, String
					.valueOf(mGetLiveVideoListParams.isTimeOrHot)));
		}

		return nvps;
	}
}
