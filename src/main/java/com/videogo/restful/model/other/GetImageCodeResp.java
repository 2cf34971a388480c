/*
 * Runs the shared code check on the reply and returns null in every case, because no payload is
 * read from the JSON.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * 功能简述：图片验证码应答。图片由RestfulUtils直接以InputStream返回，
 * 只有服务器以JSON应答(出错)时才经过此解析，错误码照常抛出。
 */
public class GetImageCodeResp extends BaseResponse {

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        paserCode(reponse);
        return null;
    }
}
