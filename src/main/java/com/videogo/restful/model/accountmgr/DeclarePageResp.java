/*
 * Reads the load-image reply into a LoadImageResp holding picUrl, once paserCode has accepted the
 * result code.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.bean.resp.LoadImageResp;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DeclarePageResp extends BaseResponse {

    private static final String PIC_URL = "picUrl";

    /**
     * Sets mobileStatKey to 4106, which getMobileStatKey then returns.
     */
    public DeclarePageResp() {
        this.mobileStatKey = 4106;
    }

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        // Error codes throw inside paserCode, and a false result (code 1069) makes this return
        // null. On success, getString throws JSONException if picUrl is missing.
        boolean isSucceed = paserCode(reponse);
        if (isSucceed) {
            JSONObject jsonObject = new JSONObject(reponse);
            LoadImageResp loadImageResp = new LoadImageResp();
            loadImageResp.setPicUrl(jsonObject.getString(PIC_URL));
            return loadImageResp;
        } else {
            return null;
        }
    }

}
