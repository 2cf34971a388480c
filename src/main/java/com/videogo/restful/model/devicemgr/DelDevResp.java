/*
 * Processes the delete-device reply by calling paserCode and discarding its boolean result. The
 * method returns null in every case, so a failure reaches the caller only as an exception.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * @ClassName: DelDevResp
 * @Description: 删除设备
 * 
 */
public class DelDevResp extends BaseResponse {
    
    public DelDevResp() {
        mobileStatKey = 0x1072;
    }

    @Override
    public Object paser(String payload) throws VideoGoNetSDKException, JSONException {
        this.paserCode(payload);
        
        return null;
    }

}
