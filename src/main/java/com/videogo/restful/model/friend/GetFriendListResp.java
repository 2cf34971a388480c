/*
 * Parses a friend-list reply into a list of FriendInfo, one per element of the "friendList" array,
 * each filled by reflection.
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
 * 类描述：好友列表响应
 * 
 */
public class GetFriendListResp extends BaseResponse {
    
    /** 好友列表 */
    private static final String FRIEND_LIST = "friendList";
    
    /** {@inheritDoc} */
    @Override
    public Object paser(String response) throws VideoGoNetSDKException,
            JSONException {
        List<FriendInfo> result = null;
        if (paserCode(response)) {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray friendListJSON = jsonObject.optJSONArray(FRIEND_LIST);
            // A missing "friendList" gives null, while an empty array gives an empty list. For
            // example, an accepted reply with "friendList":[] returns a list of size 0.
            if(friendListJSON != null) {
                result = new ArrayList<FriendInfo>();
                for (int i = 0; i < friendListJSON.length(); i++) {
                    // optJSONObject returns null for an element that is not an object. That null
                    // is passed to convJSONToObject unchanged, and the resulting FriendInfo is
                    // still added for that slot.
                    JSONObject friendJSON = friendListJSON.optJSONObject(i);
                    FriendInfo friendInfo = new FriendInfo();
                    ReflectionUtils.convJSONToObject(friendJSON, friendInfo);

                    result.add(friendInfo);
                }
            }
        }
        return result;
    };
}
