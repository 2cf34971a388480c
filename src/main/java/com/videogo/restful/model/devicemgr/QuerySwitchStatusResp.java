/*
 * Parses a switch-status reply into a list of DeviceSwitchStatus objects. paser checks the reply
 * with paserCode, reads the "statusList" array and hands it to the static
 * optDeviceSwitchStatusList. That method fills one DeviceSwitchStatus per element by reflection.
 * paser returns null when paserCode returns false, and otherwise a list that may be empty.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DeviceSwitchStatus;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：查询设备状态响应处理类
 *
 */
public class QuerySwitchStatusResp extends BaseResponse{
    /************************** 返回值键值 ************************/
    /**
     * 状态列表
     */
    public static final String STATUS_LIST = "statusList";
    /**
     * 状态
     */
    public static final String STATUS = "status";
    /**
     * 状态类型
     */
    public static final String TYPE = "type";

	public QuerySwitchStatusResp (){
        mobileStatKey = 4219;
    }
	
	/** {@inheritDoc}*/
	@Override
	public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
		List<DeviceSwitchStatus> result = null;
		
		if ( paserCode(reponse) ){
            JSONObject jsonObject = new JSONObject(reponse);
            // optJSONArray yields null when "statusList" is absent or not an array, and
            // optDeviceSwitchStatusList turns that null into an empty list.
            JSONArray statusListArray = jsonObject.optJSONArray(STATUS_LIST);
            
            result = optDeviceSwitchStatusList(statusListArray);
        }
		
		return result;
	}
	
	/**
     * 函数介绍:解析设备开关状态数组
     * @param statusListArray 状态数组，可为null
     * @return 状态列表，数组为null时返回空列表
     */
    public static List<DeviceSwitchStatus> optDeviceSwitchStatusList(JSONArray statusListArray) throws JSONException {
        List<DeviceSwitchStatus> statusLinkList = new ArrayList<DeviceSwitchStatus>();

        if (statusListArray != null) {
            for (int i = 0; i < statusListArray.length(); i++) {
            	DeviceSwitchStatus deviceSwitchStatus = new DeviceSwitchStatus();
            	// getJSONObject throws JSONException for an element that is not an object, so one
            	// bad element aborts the whole list instead of being skipped.
            	JSONObject object = statusListArray.getJSONObject(i);
            	ReflectionUtils.convJSONToObject(object, deviceSwitchStatus);
    
                statusLinkList.add(deviceSwitchStatus);
            }
        }

        return statusLinkList;
    }
}
