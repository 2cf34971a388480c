/*
 * Parses a search-by-serial reply into a SearchDevice. The whole top-level JSON object, not a
 * nested key, is copied in by reflection.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.SearchDevice;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName SearchBySerialResp.java
 * @Description 按设备序列号查找设备响应接口
 *
 */
public class SearchBySerialResp extends BaseResponse
{
    public SearchBySerialResp() {
        mobileStatKey = 4200;
    }
    
    @Override
    public Object paser(String reponse)  throws VideoGoNetSDKException, JSONException
    {
        SearchDevice result = null;
        VideoGoNetSDKException exception = null;

        //错误码105001时仍解析设备信息，并随异常一起抛出
        boolean parseCode;
        try {
            parseCode = paserCode(reponse);
        } catch (VideoGoNetSDKException e) {
            // Only error code 105001 lets parsing go on, and the caught exception is kept so it
            // can carry the device. Every other error is rethrown untouched, and a false paserCode
            // result gives null.
            if (e.getErrorCode() == 105001) {
                parseCode = true;
                exception = e;
            } else {
                throw e;
            }
        }

        if (parseCode) {
            JSONObject jsonObject = new JSONObject(reponse);
            result = new SearchDevice();
            ReflectionUtils.convJSONToObject(jsonObject, result);
            if (exception != null) {
                // A reply with code 105001 ends here: the filled SearchDevice is attached with
                // setObject and the exception is rethrown. The caller can reach the device only
                // through that exception.
                exception.setObject(result);
                throw exception;
            }
        }
        
        return result;
    }
}
