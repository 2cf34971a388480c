/*
 * Parses a reply whose only content is its result code. It yields Boolean true, or false for code
 * 1069, and any other failure is thrown from paserCode.
 */
package com.videogo.restful.model;

import com.videogo.restful.exception.VideoGoNetSDKException;

import org.json.JSONException;

public class BooleanResponse extends BaseResponse {

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        return paserCode(reponse);
    }
}
