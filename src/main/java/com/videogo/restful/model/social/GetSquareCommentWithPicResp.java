/*
 * Parses a square comment list response. Once the inherited status check passes, paser reads the
 * total count and turns each commentList entry into a SquareCommentInfo by reflection. Both
 * results are stored in fields that the getters expose, so paser must run before the getters
 * return anything useful.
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

public class GetSquareCommentWithPicResp extends BaseResponse {
	public final static String COMMENT_LIST = "commentList";
	public final static String TOTAL_COUNT = "totalCount";
	
	private int totalCount;
	private List<SquareCommentInfo> commentInfos;
	
	public GetSquareCommentWithPicResp(){
			
		mobileStatKey = 4569;
	}
	
	@Override
	public Object paser(String reponse) throws VideoGoNetSDKException, JSONException
	{

		if (paserCode(reponse))
		{
			JSONObject jsonObj = new JSONObject(reponse);
			// optInt yields 0 when totalCount is missing or not numeric, so an absent count reads
			// as zero.
			totalCount = jsonObj.optInt(TOTAL_COUNT);	
			
			JSONArray commentArray = jsonObj.optJSONArray(COMMENT_LIST);
			
			// The list is recreated on every successful parse, so a missing commentList gives an
			// empty list rather than null; before any successful parse the getter returns null.
			commentInfos = new ArrayList<SquareCommentInfo>();
			
			if (commentArray != null) {
				for (int i = 0; i < commentArray.length(); i++) {
					JSONObject commentObj = commentArray.getJSONObject(i);

					SquareCommentInfo commentInfo = new SquareCommentInfo();
					ReflectionUtils.convJSONToObject(commentObj, commentInfo);
					commentInfos.add(commentInfo);
				}
			}
			

			// Returns this object itself, unlike the responses here that return the parsed list,
			// so callers read the results through the getters.
			return this;

		}
		// When the status check fails, null is returned and the fields from any earlier parse stay
		// untouched.
		return null;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<SquareCommentInfo> getCommentInfos() {
		return commentInfos;
	}

	

}
