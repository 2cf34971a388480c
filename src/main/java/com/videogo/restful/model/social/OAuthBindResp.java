/*
 * Turns the reply into a result by running the shared code check and mapping its boolean onto this
 * instance or null.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * 功能简述：第三方帐号绑定应答，成功时返回自身，1069时返回null
 */
public class OAuthBindResp extends BaseResponse {

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        return paserCode(reponse) ? this : null;
    }
}
