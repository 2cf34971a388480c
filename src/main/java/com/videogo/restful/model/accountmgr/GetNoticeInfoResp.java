/*
 * Turns a successful notices reply into a list of NoticeInfo, one per element of its notices
 * array, each filled by ReflectionUtils.convJSONToObject. The constructor sets mobileStatKey to
 * 4104.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.alarm.NoticeInfo;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNoticeInfoResp extends BaseResponse {

    private static final String NOTICES = "notices";

    public GetNoticeInfoResp() {
        this.mobileStatKey = 4104;
    }

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        boolean codeSuccess = paserCode(reponse);
        if (codeSuccess) {
            JSONObject jsonObject = new JSONObject(reponse);
            // getJSONArray throws JSONException when notices is missing, while an empty array
            // yields an empty list.
            JSONArray jsonArray = jsonObject.getJSONArray(NOTICES);
            List<NoticeInfo> noticeInfos = new ArrayList<NoticeInfo>();
            NoticeInfo noticeInfo;
            JSONObject noticeJson;
            for (int i = 0; i < jsonArray.length(); i++) {
                noticeJson = jsonArray.getJSONObject(i);
                noticeInfo = new NoticeInfo();
                ReflectionUtils.convJSONToObject(noticeJson, noticeInfo);
                // This is set after the reflective copy, so every notice from this reply gets
                // notify type 4 whatever the JSON held.
                noticeInfo.setNotifyType(4);
                noticeInfos.add(noticeInfo);
            }
            return noticeInfos;
        } else {
            return null;
        }
    }

}
