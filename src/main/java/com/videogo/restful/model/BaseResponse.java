/*
 * Checks the result code of a JSON reply and gives each parser its base. paserCode returns true on
 * 0, and subclasses build their result in paser only after that check passes. Failure codes become
 * VideoGoNetSDKException, while the server's raw number stays available through getResultCode.
 */
package com.videogo.restful.model;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponse {

    private static final int RESP_SUSCCEED = 0;

    public static final String RESP_RESULT_CODE = "resultCode";

    public static final String RESP_RESULT_DES = "resultDes";

    public static final String NULL_STRING = "";

    public static final String DESC_SERVER_EXCEPTION = "Server Exception";

    /**
     * 0成功，失败返回的错误码
     */
    protected int resultCode = -100;

    /**
     * Remains -1 unless a subclass constructor sets it, as DeclarePageResp and GetNoticeInfoResp
     * do.
     */
    protected int mobileStatKey = -1;

    /**
     * 将Response转换为返回结果对象
     *
     * @return 返回结果对象
     */

    public abstract Object paser(String reponse) throws VideoGoNetSDKException, JSONException;

    /**
     * resultCode is stored before any branch, so it holds the server's unmapped number even when
     * this method throws. Code 1069 (1069 + 100000 = 101069) returns false without throwing. Code
     * 10148686 is thrown without mapping.
     */
    public boolean paserCode(String response) throws VideoGoNetSDKException, JSONException {
        LogUtil.debugLog("RestfulUtils", "reponse:" + response);
        boolean bResult = false;
        JSONObject jsonObject = new JSONObject(response);
        int code = jsonObject.getInt(RESP_RESULT_CODE);
        LocalInfo.getInstance().getContext();
        String resultDes = jsonObject.optString(RESP_RESULT_DES, NULL_STRING);

        this.resultCode = code;
        if (code == RESP_SUSCCEED) {
            bResult = true;
        } else if (code + VideoGoNetSDKException.VIDEOGONETSDK_NO_ERROR == 101069) {
            // 此错误码不抛出异常，仅返回false
            bResult = false;
        } else if (code == 10148686) {
            throw new VideoGoNetSDKException(DESC_SERVER_EXCEPTION, code, getResultDes(code, resultDes));
        } else {
            // 将服务器返回的错误码映射为本地错误码
            if (code > 1324256) {
                code = code - 1324256;
            } else if (code > 1259720) {
                code = code - 1259720;
            } else if (code > 1064112) {
                code = code - 1064112;
            }
            code = code >= 100000 ? code + 1000000 : code + 100000;
            throw new VideoGoNetSDKException(DESC_SERVER_EXCEPTION, code, getResultDes(code, resultDes));
        }

        return bResult;
    }

    public int getMobileStatKey() {
        return mobileStatKey;
    }

    /**
     * Receives the already-mapped code; the base version ignores it and returns the server text
     * unchanged.
     */
    public String getResultDes(int errorCode, String errorDesc) {
        return errorDesc;
    }

    public int getResultCode() {
        return resultCode;
    }
}
