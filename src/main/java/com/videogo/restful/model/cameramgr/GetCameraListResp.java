/*
 * Parses a camera-list reply into a List of CameraItem. paser validates the reply with paserCode,
 * reads the optional cameraInfos array and delegates to the public static optCameraItemList, which
 * the combined and search parsers also call.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.CameraItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCameraListResp extends BaseResponse {
    public static final String CAMERAINFOS = "cameraInfos";

    /**
     * Every instance sets the inherited mobileStatKey to 4300 when it is constructed.
     */
    public GetCameraListResp() {
        mobileStatKey = 4300;
    }

    /**
     * 返回所有的cameraItem
     * 
     * @param pResp
     * @return
     */
    @Override
    public Object paser(String pResp) throws VideoGoNetSDKException, JSONException {
        List<CameraItem> infoList = null;
        if (paserCode(pResp)) {
            JSONObject obj = new JSONObject(pResp);
            // optJSONArray returns null for a missing or non-array cameraInfos, and
            // optCameraItemList turns that null into an empty list, so a valid reply without
            // cameras yields an empty list rather than null.
            JSONArray jsonArr = obj.optJSONArray(CAMERAINFOS);

            infoList = optCameraItemList(jsonArr);
        }
        return infoList;
    }

    /*************************************************************************
     * 公共解析函数
     *************************************************************************/
    public static List<CameraItem> optCameraItemList(JSONArray jsonArr) throws JSONException {
        List<CameraItem> infoList = new ArrayList<CameraItem>();
        if (null != jsonArr) {
            for (int i = 0; i < jsonArr.length(); i++) {
                CameraItem info = new CameraItem();
                // getJSONObject throws JSONException if any element is not an object, which aborts
                // the whole list.
                JSONObject obj = jsonArr.getJSONObject(i);
                ReflectionUtils.convJSONToObject(obj, info);
                infoList.add(info);
            }
        }
        return infoList;
    }

}
