/*
 * Builds parameters for the unread-comments request: the public parameters plus a fixed createtime
 * of 0 and pageSize of 10, with nothing else read from params.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetMessageCommentReq extends BaseRequest {

	public static final String URL = "/vod/api/comments/unread";

	@Override
	public List<NameValuePair> buidParams(BaseInfo params) {

		addPublicParams(params);

		nvps.add(new BasicNameValuePair("createtime", "0"));
		
		nvps.add(new BasicNameValuePair("pageSize", "10"));
		
		return nvps;
	}
}
