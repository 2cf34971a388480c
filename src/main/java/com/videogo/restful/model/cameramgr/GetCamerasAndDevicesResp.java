/*
 * Parses one reply that carries both camera and device arrays into a CamerasAndDevices holder. It
 * reuses GetCameraListResp.optCameraItemList and GetDeviceListResp.optDeviceItemList for the two
 * arrays, and returns null when paserCode returns false.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.restful.bean.resp.CamerasAndDevices;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCamerasAndDevicesResp extends BaseResponse {

    public static final String CAMERAINFOS = "cameraInfos";

    public static final String DEVICEINFOS = "deviceInfos";

    /**
     * 返回所有的CamerasAndDevices
     * 
     * @param pResp
     * @return
     */
    @Override
    public Object paser(String pResp) throws VideoGoNetSDKException, JSONException {
        CamerasAndDevices infoList = null;
        if (paserCode(pResp)) {
            JSONObject obj = new JSONObject(pResp);
            infoList = new CamerasAndDevices();

            JSONArray jsonArr = obj.optJSONArray(CAMERAINFOS);
            // Each setter is skipped when its key is absent, so the holder is still returned with
            // that list left unset.
            if (jsonArr != null) {
                infoList.setCameraItemList(GetCameraListResp.optCameraItemList(jsonArr));
            }

            jsonArr = obj.optJSONArray(DEVICEINFOS);
            if (jsonArr != null) {
                infoList.setDeviceItemList(GetDeviceListResp.optDeviceItemList(jsonArr));
            }
        }
        return infoList;
    }
}
