/*
 * Reduces a reply to a Boolean taken from paserCode, with the same logic and mobileStatKey as
 * FollowResp and nothing read from the body.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class CopyOfFollowResp extends BaseResponse {

    public CopyOfFollowResp() {
        mobileStatKey = 4566;
    }

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        if (this.paserCode(reponse)) {
            return true;
        } else {
            return false;
        }
    }

}
