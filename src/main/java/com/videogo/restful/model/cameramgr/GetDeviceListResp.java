/*
 * Parses a device-list reply into a List of DeviceItem. paser validates the reply with paserCode,
 * takes the optional deviceInfos array and passes it to the public static optDeviceItemList, which
 * GetCamerasAndDevicesResp also calls.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DeviceItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceListResp extends BaseResponse {
    public static final String DEVICEINFOS = "deviceInfos";

    /**
     * Construction sets the inherited mobileStatKey to 4202.
     */
    public GetDeviceListResp() {
        mobileStatKey = 4202;
    }

    /**
     * 返回所有的deviceItem
     * 
     * @param pResp
     * @return
     */
    @Override
    public Object paser(String pResp) throws VideoGoNetSDKException, JSONException {
        List<DeviceItem> infoList = null;
        if (paserCode(pResp)) {
            JSONObject obj = new JSONObject(pResp);
            // A missing deviceInfos key gives a null array here, which optDeviceItemList maps to
            // an empty list, so paser returns null only when paserCode returns false.
            JSONArray jsonArr = obj.optJSONArray(DEVICEINFOS);

            infoList = optDeviceItemList(jsonArr);
        }
        return infoList;
    }

    /*************************************************************************
     * 公共解析函数
     *************************************************************************/
    public static List<DeviceItem> optDeviceItemList(JSONArray jsonArr) throws JSONException {
        List<DeviceItem> infoList = new ArrayList<DeviceItem>();
        if (null != jsonArr) {
            // The loop makes one DeviceItem per element, in array order, and
            // ReflectionUtils.convJSONToObject fills it from that element. A non-object element
            // makes getJSONObject throw.
            for (int i = 0; i < jsonArr.length(); i++) {
                DeviceItem info = new DeviceItem();
                JSONObject obj = jsonArr.getJSONObject(i);
                ReflectionUtils.convJSONToObject(obj, info);
                infoList.add(info);
            }
        }
        return infoList;
    }

}
