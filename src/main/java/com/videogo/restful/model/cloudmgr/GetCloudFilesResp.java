/*
 * Parses the "hikCloudFiles" array into CloudFile beans, each filled by ReflectionUtils and marked
 * as cloud. Every bean is inserted at index 0, so the list comes back in the reverse of the
 * server's order: A, B, C becomes C, B, A.
 */
package com.videogo.restful.model.cloudmgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCloudFilesResp extends BaseResponse {

    public static final String HIKCLOUDFILES = "hikCloudFiles"; //返回的云存储数据

    /**
     * Sets the inherited mobileStatKey for this response type.
     */
    public GetCloudFilesResp() {
        mobileStatKey = 4600;
    }

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        List<CloudFile> cloudFiles = null;
        if(paserCode(reponse))
        {
            JSONObject jsonObjectData = new JSONObject(reponse);
            // getJSONArray throws JSONException when the key is missing or is not an array, so the
            // parse fails rather than returning an empty list.
            JSONArray jsonArrays = jsonObjectData.getJSONArray(HIKCLOUDFILES);
            cloudFiles = new ArrayList<CloudFile>();
            for(int i = 0;i<jsonArrays.length();i++)
            {
                JSONObject onejsonObject = jsonArrays.getJSONObject(i);

                CloudFile cloudFile = new CloudFile();
                ReflectionUtils.convJSONToObject(onejsonObject, cloudFile);
                cloudFile.setCloud(true);
                cloudFiles.add(0,cloudFile);
            }

        }
        return cloudFiles;
    }

}
