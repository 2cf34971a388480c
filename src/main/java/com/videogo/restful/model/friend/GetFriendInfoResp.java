/*
 * Parses a friend-info reply: once paserCode accepts it, the "friendInfo" object is copied by
 * reflection into a new FriendInfo.
 */
package com.videogo.restful.model.friend;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.friend.FriendInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述：好友信息响应
 * 
 */
public class GetFriendInfoResp extends BaseResponse {
    
    /** 好友信息 */
    private static final String FRIEND_INFO = "friendInfo";
    
    /** {@inheritDoc} */
    @Override
    public Object paser(String response) throws VideoGoNetSDKException,
            JSONException {
        FriendInfo result = null;
        if (paserCode(response)) {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject friendJSON = jsonObject.optJSONObject(FRIEND_INFO);
            // Without a "friendInfo" object the method returns null, the same as when paserCode
            // returns false. A caller cannot tell these two cases apart from the return value.
            if(friendJSON != null) {
                result = new FriendInfo();
                ReflectionUtils.convJSONToObject(friendJSON, result);
            }
        }
        return result;
    };
}
