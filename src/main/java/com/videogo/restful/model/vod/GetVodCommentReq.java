/*
 * Builds parameters for a video's comment list, appending videoId, pageStart, pageSize and
 * createtime from a GetVodComment after the public parameters.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetVodComment;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetVodCommentReq extends BaseRequest {

	public static final String URL = "/vod/api/comments/list";
	private static final String VIDEO_ID = "videoId";
	private static final String PAGE_START = "pageStart";
	private static final String PAGE_SIZE = "pageSize";
	private static final String CreateTime = "createtime";

	@Override
	public List<NameValuePair> buidParams(BaseInfo params) {

		addPublicParams(params);
		// The cast requires a GetVodComment; videoId is sent as it is, while the other three
		// values pass through String.valueOf.
		GetVodComment mParams = (GetVodComment) params;
		nvps.add(new BasicNameValuePair(VIDEO_ID, mParams.videoId));
		nvps.add(new BasicNameValuePair(PAGE_START, String.valueOf(mParams.pageStart)));
		nvps.add(new BasicNameValuePair(PAGE_SIZE, String.valueOf(mParams.pageSize)));
		nvps.add(new BasicNameValuePair(CreateTime, String.valueOf(mParams.createtime)));

		return nvps;
	}
}
