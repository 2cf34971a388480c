/*
 * Parses a group-list reply into a List of CameraGroup. paser checks the reply with paserCode,
 * pulls out the groupList array and hands it to optCameraGroupList, which builds one CameraGroup
 * per element through ReflectionUtils. The result is null only when paserCode returns false.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.CameraGroup;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCameraGroupListResp extends BaseResponse {
    public static final String GROUP_LIST = "groupList";

    /**
     * 返回所有的cameraGroup
     * 
     * @param pResp
     * @return
     */
    @Override
    public Object paser(String pResp) throws VideoGoNetSDKException, JSONException {
        List<CameraGroup> infoList = null;
        if (paserCode(pResp)) {
            // getJSONArray throws JSONException when groupList is absent, unlike the optJSONArray
            // used by the other list parsers, so a missing key fails instead of giving an empty
            // list.
            JSONArray jsonArr = new JSONObject(pResp).getJSONArray(GROUP_LIST);
            infoList = optCameraGroupList(jsonArr);
        }
        return infoList;
    }

    /*************************************************************************
     * 公共解析函数
     *************************************************************************/
    private List<CameraGroup> optCameraGroupList(JSONArray jsonArr) throws JSONException {
        List<CameraGroup> infoList = new ArrayList<CameraGroup>();
        // A null array gives an empty list rather than null, and elements keep array order, so an
        // array of two objects yields a two-item list.
        if (null != jsonArr) {
            for (int i = 0; i < jsonArr.length(); i++) {
                CameraGroup info = new CameraGroup();
                JSONObject obj = jsonArr.getJSONObject(i);
                ReflectionUtils.convJSONToObject(obj, info);
                infoList.add(info);
            }
        }
        return infoList;
    }

}
