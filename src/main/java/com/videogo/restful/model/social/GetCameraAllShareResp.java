/*
 * Parses a per-camera sharing summary into one GetAllShareResp with up to three independent parts.
 * These are a ShareCameraItem list from "weixinShares", an InviteInfo list from "inviteInfos" and
 * a SquareCameraInfo from "squareCamera". Each part is optional and filled by
 * ReflectionUtils.convJSONToObject. An absent part leaves its setter uncalled, and a rejected
 * response yields null.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.GetAllShareResp;
import com.videogo.restful.bean.resp.InviteInfo;
import com.videogo.restful.bean.resp.ShareCameraItem;
import com.videogo.restful.bean.resp.SquareCameraInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCameraAllShareResp extends BaseResponse {

    public static final String WEIXIN_SHARES = "weixinShares";
    public static final String INVITE_INFOS = "inviteInfos";
    public static final String SQUARE_CAMERA = "squareCamera";

    {
        mobileStatKey = 4557;
    }

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        if (paserCode(reponse)) {
            JSONObject reponseObj = new JSONObject(reponse);
            GetAllShareResp getAllShareResp = new GetAllShareResp();

            JSONArray weixinSharesObj = reponseObj.optJSONArray(WEIXIN_SHARES);
            // Only a present array produces a list: a missing key leaves the weixinShares value at
            // whatever GetAllShareResp holds by default, while an empty array sets an empty list.
            if (weixinSharesObj != null) {
                List<ShareCameraItem> shareCameraItems = new ArrayList<ShareCameraItem>();
                for (int i = 0; i < weixinSharesObj.length(); i++) {
                    // getJSONObject throws on a non-object element, which aborts the whole parse,
                    // including the invite and square parts not yet read.
                    JSONObject shareCameraItemObj = weixinSharesObj.getJSONObject(i);
                    ShareCameraItem shareCameraItem = new ShareCameraItem();
                    ReflectionUtils.convJSONToObject(shareCameraItemObj, shareCameraItem);
                    shareCameraItems.add(shareCameraItem);
                }
                getAllShareResp.setWeixinShares(shareCameraItems);
            }

            JSONArray inviteInfosObj = reponseObj.optJSONArray(INVITE_INFOS);
            if (inviteInfosObj != null) {
                List<InviteInfo> inviteInfos = new ArrayList<InviteInfo>();
                for (int i = 0; i < inviteInfosObj.length(); i++) {
                    JSONObject inviteInfoObj = inviteInfosObj.getJSONObject(i);
                    InviteInfo inviteInfo = new InviteInfo();
                    ReflectionUtils.convJSONToObject(inviteInfoObj, inviteInfo);
                    inviteInfos.add(inviteInfo);
                }
                getAllShareResp.setInviteInfos(inviteInfos);
            }

            // optJSONObject returns null when the key is absent or its value is not an object, and
            // in that case the square camera is left unset.
            JSONObject squareCameraInfoObj = reponseObj.optJSONObject(SQUARE_CAMERA);
            if (squareCameraInfoObj != null) {
                SquareCameraInfo squareCameraInfo = new SquareCameraInfo();
                ReflectionUtils.convJSONToObject(squareCameraInfoObj, squareCameraInfo);
                getAllShareResp.setSquareCamera(squareCameraInfo);
            }

            return getAllShareResp;
        } else
            return null;
    }

}
