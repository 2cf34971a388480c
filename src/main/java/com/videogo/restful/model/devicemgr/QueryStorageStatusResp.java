/*
 * Turns a storage-status reply into a StorageStatus object. The constructor sets the inherited
 * mobileStatKey. paser lets paserCode judge the reply, then copies the "storageStatus" object into
 * a new StorageStatus by reflection. The result is null when paserCode returns false or the key is
 * absent.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.StorageStatus;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：查询设备存储状态的响应处理类
 * 
 */
public class QueryStorageStatusResp extends BaseResponse {

    /************************** 返回值键值 ************************/
    /**
     * 存储状态信息
     */
    public static final String STORAGE_STATUS = "storageStatus";

    public QueryStorageStatusResp() {
        mobileStatKey = 4222;
    }

    /** {@inheritDoc} */
    @Override
    public StorageStatus paser(String reponse) throws VideoGoNetSDKException, JSONException {
        StorageStatus result = null;
        if (paserCode(reponse)) {
            JSONObject jsonObject = new JSONObject(reponse);
            // optJSONObject gives null, not an exception, when "storageStatus" is missing or not
            // an object, so such a reply yields null.
            JSONObject statusJSON = jsonObject.optJSONObject(STORAGE_STATUS);

            if (statusJSON != null) {
                result = new StorageStatus();
                ReflectionUtils.convJSONToObject(statusJSON, result);
            }
        }

        return result;
    }

}
