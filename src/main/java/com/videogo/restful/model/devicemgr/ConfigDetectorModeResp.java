/*
 * Processes the detector mode reply by calling paserCode and discarding its boolean result. The
 * method returns null in every case, so a failure reaches the caller only through an exception
 * from paserCode.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * @ClassName: ConfigDetectorModeResp
 * @Description: 配置探测器撤布防模式
 * 
 */
public class ConfigDetectorModeResp extends BaseResponse {
    
    public ConfigDetectorModeResp() {
        mobileStatKey = 0x1078;
    }

    @Override
    public Object paser(String payload) throws VideoGoNetSDKException, JSONException {
        this.paserCode(payload);
        
        return null;
    }

}
