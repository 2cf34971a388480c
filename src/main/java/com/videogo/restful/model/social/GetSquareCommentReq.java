/*
 * Builds the parameters for one page of a square's comment list. The common parameters come first,
 * then square id, page start, page size and a creation time, each converted with String.valueOf.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetSquareComment;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetSquareCommentReq extends BaseRequest
{

	public static final String URL = "/api/square/comment/list";

	private static final String SQUARE_ID = "squareId";
	private static final String PAGE_START = "pageStart";
	private static final String PAGE_SIZE = "pageSize";
	private static final String CREATETIME = "createtime";
	
	

	@Override
	public List<NameValuePair> buidParams(BaseInfo param)
	{
		addPublicParams(param);

		// The cast is unchecked, so a BaseInfo that is not a GetSquareComment throws
		// ClassCastException, after the public parameters have already been added.
		GetSquareComment getSquareComment = (GetSquareComment) param;
		nvps.add(new BasicNameValuePair(SQUARE_ID, String.valueOf(getSquareComment.getSquareId())));
		nvps.add(new BasicNameValuePair(PAGE_START, String.valueOf(getSquareComment.getPageStart())));
		nvps.add(new BasicNameValuePair(PAGE_SIZE, String.valueOf(getSquareComment.getPageSize())));
		// The value sent under the "createtime" key is taken from getAddTime.
		nvps.add(new BasicNameValuePair(CREATETIME, String.valueOf(getSquareComment.getAddTime())));

		return nvps;
	}

}
