/*
 * Parses the add-device reply into an AddData. Once paserCode accepts the payload, each entry of
 * the cameraInfos array and the single deviceInfo object are copied by reflection into CameraItem
 * and DeviceItem beans.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.AddData;
import com.videogo.restful.bean.resp.CameraItem;
import com.videogo.restful.bean.resp.DeviceItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AddDevResp
 * @Description: 添加设备
 * 
 */
public class AddDevResp extends BaseResponse {
	public static final String CAMERAINFOS = "cameraInfos";
	public static final String DEVICEINFO = "deviceInfo";

	public AddDevResp() {
		// Sets the inherited statistics key for this response type.
		mobileStatKey = 0x1071;
	}

	@Override
	public Object paser(String payload) throws VideoGoNetSDKException,
			JSONException {
		if (paserCode(payload)) {
			AddData addData = new AddData();

			List<CameraItem> cameraItems = new ArrayList<CameraItem>();
			JSONObject data = new JSONObject(payload);
			// getJSONArray and getJSONObject throw JSONException if either key is absent, so a
			// reply that passes paserCode still needs both keys.
			JSONArray arr = data.getJSONArray(CAMERAINFOS);
			for (int i = 0; i < arr.length(); i++) {
				CameraItem cameraItem = new CameraItem();
				JSONObject obj = arr.getJSONObject(i);
				ReflectionUtils.convJSONToObject(obj, cameraItem);
				cameraItems.add(cameraItem);
			}

			DeviceItem deviceItem = new DeviceItem();
			JSONObject obj = data.getJSONObject(DEVICEINFO);
			ReflectionUtils.convJSONToObject(obj, deviceItem);
			addData.setDeviceItem(deviceItem);
			addData.setCameraItems(cameraItems);
			return addData;
		}

		// Reached only when paserCode returns false without throwing.
		return null;
	}
}
