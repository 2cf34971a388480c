/*
 * Processes the save-protection-mode reply by calling paserCode and discarding its boolean result.
 * The method returns null in every case, so a failure reaches the caller only through an exception
 * from paserCode.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * @ClassName: ConfigSafeModeResp
 * @Description: 保存设备防护模式
 * 
 */
public class ConfigSafeModeResp extends BaseResponse {

    public ConfigSafeModeResp() {
        mobileStatKey = 0x107C;
    }

    @Override
    public Object paser(String payload) throws VideoGoNetSDKException, JSONException {
        this.paserCode(payload);
        
        return null;
    }
    
    

}
