/*
 * Parses an add-friend reply into a FriendAddResult with two parts: a FriendInfo from "friendInfo"
 * and a FriendAddData from "data". Each part is filled by reflection only when its key holds an
 * object.
 */
package com.videogo.restful.model.friend;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.friend.FriendAddData;
import com.videogo.restful.bean.resp.friend.FriendAddResult;
import com.videogo.restful.bean.resp.friend.FriendInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述：添加好友响应
 * 
 */
public class FriendAddResp extends BaseResponse {
    
    /** 好友信息 */
    private static final String FRIEND_INFO = "friendInfo";
    
    /** 返回的data内容 */
    private static final String DATA = "data";

    /** {@inheritDoc} */
    @Override
    public Object paser(String response) throws VideoGoNetSDKException,
            JSONException {
        FriendAddResult result = null;
        if (paserCode(response)) {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject friendJSON = jsonObject.optJSONObject(FRIEND_INFO);
            // The result is created before either key is checked. Any reply that paserCode accepts
            // yields a non-null FriendAddResult, even with neither key present, while a false
            // paserCode result leaves null.
            result = new FriendAddResult();
            if (friendJSON != null) {
                FriendInfo friendInfo = new FriendInfo();
                ReflectionUtils.convJSONToObject(friendJSON, friendInfo);
                result.setFriendInfo(friendInfo);
            }
            
            // The data part is read independently of the friend part, so a reply may set either,
            // both or neither.
            JSONObject dataJSON = jsonObject.optJSONObject(DATA);
            if (dataJSON != null) {
                FriendAddData friendAddData = new FriendAddData();
                ReflectionUtils.convJSONToObject(dataJSON, friendAddData);
                result.setData(friendAddData);
            }
        }
        return result;
    };
}
