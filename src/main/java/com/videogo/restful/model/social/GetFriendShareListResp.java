/*
 * Parses the friend-share list into a List of FriendShareInfo, with each element of "shareList"
 * copied by ReflectionUtils.convJSONToObject.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.FriendShareInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendShareListResp extends BaseResponse {

    private static final String SHARE_LIST = "shareList";

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        if (paserCode(response)) {


            JSONObject reponseObj = new JSONObject(response);
            JSONArray shareListObj = reponseObj.optJSONArray(SHARE_LIST);

            // Unlike GetAllInviteInfoResp, a missing "shareList" returns null rather than an empty
            // list. Null here can therefore mean either a rejected response or an absent array,
            // while an empty array still returns an empty list.
            if (shareListObj != null) {
                List<FriendShareInfo> shareInfoList = new ArrayList<FriendShareInfo>();
                for(int i =0;i< shareListObj.length();i++ ) {
                    JSONObject cameraObj = shareListObj.getJSONObject(i);
                    FriendShareInfo friendShareInfo = new FriendShareInfo();
                    ReflectionUtils.convJSONToObject(cameraObj,friendShareInfo);
                    shareInfoList.add(friendShareInfo);
                }
                return shareInfoList;
            }
        }
        return null;
    }
}
