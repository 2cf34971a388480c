/*
 * Reports the delete-IPC outcome as a Boolean that mirrors paserCode's result; nothing else in the
 * reply is read.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class DeleteIpcResp extends BaseResponse {

    @Override
    public Object paser(String payload) throws VideoGoNetSDKException, JSONException {
        if (paserCode(payload)) {
            return true;
        }

        return false;
    }
}
