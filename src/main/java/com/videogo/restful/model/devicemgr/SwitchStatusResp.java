/*
 * Handles the switch-setting reply by running paserCode and ignoring its boolean. paser returns
 * null in every case, so a caller learns of failure only through an exception from paserCode.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * 类描述：设备状态设置响应处理类
 *
 */
public class SwitchStatusResp extends BaseResponse {

	public SwitchStatusResp (){
        mobileStatKey = 4216;
    }
	
	/** {@inheritDoc}*/
	@Override
	public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
		paserCode(reponse);
		
		return null;
	}
}
