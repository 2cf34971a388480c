/*
 * Parses the detail of what has been shared with friends into a FriendShareInfoDetail. The
 * "shareInfo" object is first mapped onto the detail by ReflectionUtils.convJSONToObject. Then
 * three nested arrays, for friends, cameras and devices, are converted element by element into
 * FriendInfo, FriendShareCameraInfo and FriendShareDeviceInfo lists and set on the detail. A
 * missing array leaves its list unset, and a rejected response returns null.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.FriendShareCameraInfo;
import com.videogo.restful.bean.resp.FriendShareDeviceInfo;
import com.videogo.restful.bean.resp.FriendShareInfoDetail;
import com.videogo.restful.bean.resp.friend.FriendInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendShareInfoResp extends BaseResponse {

    private static final String SHARE_INFO = "shareInfo";

    private static final String SHARE_FRIEND_LIST = "shareFriendList";
    private static final String SHARE_CAMERA_LIST = "shareCameraList";
    private static final String SHARE_DEVICE_LIST = "shareDeviceList";

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        if (paserCode(response)) {
            FriendShareInfoDetail friendShareInfoDetail = new FriendShareInfoDetail();
            JSONObject reponseObj = new JSONObject(response);
            // getJSONObject makes "shareInfo" mandatory: its absence throws JSONException instead
            // of returning an empty detail.
            JSONObject shareInfoDetailObj = reponseObj.getJSONObject(SHARE_INFO);

            // The reflective copy runs before the list setters, so if it writes any of the three
            // list fields, the setShare...List calls below overwrite them.
            ReflectionUtils.convJSONToObject(shareInfoDetailObj, friendShareInfoDetail);
            JSONArray sharesFriendObj = shareInfoDetailObj.optJSONArray(SHARE_FRIEND_LIST);
            if (sharesFriendObj != null) {
                List<FriendInfo> friendInfoList = new ArrayList<FriendInfo>();
                for(int i =0;i< sharesFriendObj.length();i++ ) {
                    // optJSONObject, unlike the getJSONObject used by the other parsers, returns
                    // null for an element that is not an object instead of throwing, and that null
                    // is handed to convJSONToObject as is.
                    JSONObject friendObj = sharesFriendObj.optJSONObject(i);
                    FriendInfo friendInfo = new FriendInfo();
                    ReflectionUtils.convJSONToObject(friendObj,friendInfo);
                    friendInfoList.add(friendInfo);
                }
                friendShareInfoDetail.setShareFriendList(friendInfoList);
            }


            // Cameras and devices follow the same pattern as friends: a present array, even an
            // empty one, produces a list, while an absent array leaves the field untouched.
            JSONArray sharesCamareObj = shareInfoDetailObj.optJSONArray(SHARE_CAMERA_LIST);
            if (sharesCamareObj != null) {
                List<FriendShareCameraInfo> cameraShareDetailList = new ArrayList<FriendShareCameraInfo>();
                for(int i =0;i< sharesCamareObj.length();i++ ) {
                    JSONObject cameraObj = sharesCamareObj.optJSONObject(i);
                    FriendShareCameraInfo cameraShareDetailInfo = new FriendShareCameraInfo();
                    ReflectionUtils.convJSONToObject(cameraObj,cameraShareDetailInfo);
                    cameraShareDetailList.add(cameraShareDetailInfo);
                }
                friendShareInfoDetail.setShareCameraList(cameraShareDetailList);
            }

            JSONArray sharesDeviceObj = shareInfoDetailObj.optJSONArray(SHARE_DEVICE_LIST);
            if (sharesDeviceObj != null) {
                List<FriendShareDeviceInfo> deviceShareDetailList = new ArrayList<FriendShareDeviceInfo>();
                for(int i =0;i< sharesDeviceObj.length();i++ ) {
                    JSONObject deviceObj = sharesDeviceObj.optJSONObject(i);
                    FriendShareDeviceInfo deviceShareDetailInfo = new FriendShareDeviceInfo();
                    ReflectionUtils.convJSONToObject(deviceObj,deviceShareDetailInfo);
                    deviceShareDetailList.add(deviceShareDetailInfo);
                }
                friendShareInfoDetail.setShareDeviceList(deviceShareDetailList);
            }

            return friendShareInfoDetail;
        }
        return null;
    }
}
