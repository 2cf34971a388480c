/*
 * Parses the invite-list response into a List of InviteInfo, each filled by
 * ReflectionUtils.convJSONToObject from one element of "inviteInfos". A rejected response gives
 * null, while an accepted one without that array gives an empty list, so callers can tell the two
 * cases apart.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.InviteInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllInviteInfoResp extends BaseResponse
{
	 public static final String INVITE_INFOS = "inviteInfos";

	    {
	        mobileStatKey = 4560;
	    }

	    @Override
	    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException
	    {
	        if (paserCode(reponse))
	        {
	            JSONObject reponseObj = new JSONObject(reponse);
	            // optJSONArray returns null both when the key is absent and when its value is not
	            // an array.
	            JSONArray inviteInfosObj = reponseObj.optJSONArray(INVITE_INFOS);
	            List<InviteInfo> inviteInfos = new ArrayList<InviteInfo>();
	            if(inviteInfosObj !=null){
	                for (int i = 0; i < inviteInfosObj.length(); i++)
	                {
	                    // getJSONObject throws JSONException for a non-object element, aborting
	                    // the whole parse rather than skipping that element.
	                    JSONObject inviteInfoObj = inviteInfosObj.getJSONObject(i);
	                    InviteInfo inviteInfo = new InviteInfo();
	                    ReflectionUtils.convJSONToObject(inviteInfoObj, inviteInfo);
	                    inviteInfos.add(inviteInfo);
	                }
	            }
	            return inviteInfos;
	        }else{
	            return null;
	        }
	    }
}
