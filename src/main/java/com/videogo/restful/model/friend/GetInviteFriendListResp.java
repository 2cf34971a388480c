/*
 * Parses an invite-friend reply into a list of FriendInfo, one per element of the
 * "inviteFriendList" array. It follows the same steps as the friend-list parser.
 */
package com.videogo.restful.model.friend;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.friend.FriendInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述：邀请好友列表响应
 * 
 */
public class GetInviteFriendListResp extends BaseResponse {
    
    /** 邀请好友列表 */
    private static final String INVITE_FRIEND_LIST = "inviteFriendList";
    
    /** {@inheritDoc} */
    @Override
    public Object paser(String response) throws VideoGoNetSDKException,
            JSONException {
        List<FriendInfo> result = null;
        if (paserCode(response)) {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray inviteFriendListJSON = jsonObject.optJSONArray(INVITE_FRIEND_LIST);
            // Returns null when paserCode returns false or the key is absent, but an empty list
            // when the array exists with no elements.
            if(inviteFriendListJSON != null) {
                result = new ArrayList<FriendInfo>();
                for (int i = 0; i < inviteFriendListJSON.length(); i++) {
                    // Non-object elements come back from optJSONObject as null and are handed on
                    // as they are, so each array slot still leads to one FriendInfo being added.
                    JSONObject inviteFriendJSON = inviteFriendListJSON.optJSONObject(i);
                    FriendInfo inviteFriendInfo = new FriendInfo();
                    ReflectionUtils.convJSONToObject(inviteFriendJSON, inviteFriendInfo);

                    result.add(inviteFriendInfo);
                }
            }
        }
        return result;
    };
}
