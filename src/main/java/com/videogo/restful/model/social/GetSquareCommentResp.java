/*
 * Parses one page of square comments and returns this response object itself rather than a
 * separate bean. The total count and the parsed SquareCommentInfo list stay in fields that are
 * read through the two getters. Because the results live on the instance, the getters reflect only
 * the most recent successful paser call.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.SquareCommentInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSquareCommentResp extends BaseResponse
{
	public static final String TOTAL_COUNT = "totalCount";

	public static final String COMMENT_LIST = "commentList";

	private List<SquareCommentInfo> commentInfos;

	{
		mobileStatKey = 4566;
	}

	private int totalCount;

	@Override
	public Object paser(String reponse) throws VideoGoNetSDKException, JSONException
	{
		if (paserCode(reponse))
		{

			JSONObject reponseObj = new JSONObject(reponse);
			// optInt gives 0 when "totalCount" is absent, so a count of 0 does not prove the
			// server sent one.
			totalCount = reponseObj.optInt(TOTAL_COUNT);

			JSONArray commentListObj = reponseObj.optJSONArray(COMMENT_LIST);
			// The list is replaced before the array check, so a response without "commentList"
			// leaves an empty list rather than the previous page's comments.
			commentInfos = new ArrayList<SquareCommentInfo>();
			if (commentListObj != null)
			{
				for (int i = 0; i < commentListObj.length(); i++)
				{
					JSONObject commentInfoObj = commentListObj.getJSONObject(i);
					SquareCommentInfo commentInfo = new SquareCommentInfo();
					ReflectionUtils.convJSONToObject(commentInfoObj, commentInfo);
					commentInfos.add(commentInfo);
				}
			}

			return this;
		}
		else
			return null;
	}

	/**
	 * Holds a real value only after paser has succeeded; before that it is 0, and getCommentInfos
	 * returns null.
	 */
	public int getTotalCount()
	{
		return totalCount;
	}

	public List<SquareCommentInfo> getCommentInfos()
	{
		return commentInfos;
	}

}
