/*
 * Reads the new and total follower counts from the top level of the reply into a FollowerCount
 * that is created once, in the constructor.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.bean.resp.FollowerCount;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFollowerCountResp extends BaseResponse {

    private static final String TOTAL_COUNT = "totalCount";
    private static final String NEW_COUNT = "newCount";

    private FollowerCount mFollowerCount = null;

    public GetFollowerCountResp() {
        mFollowerCount = new FollowerCount();
        mobileStatKey = 4566;
    }

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        // On a failed status the counts are not touched, yet the same object is still returned, so
        // callers cannot tell failure from the earlier values; optInt turns a missing count into
        // 0.
        if (this.paserCode(reponse)) {
            JSONObject obj = new JSONObject(reponse);
            mFollowerCount.mNewCount = obj.optInt(NEW_COUNT);
            mFollowerCount.mTotalCount = obj.optInt(TOTAL_COUNT);
        }

        return mFollowerCount;
    }

}
