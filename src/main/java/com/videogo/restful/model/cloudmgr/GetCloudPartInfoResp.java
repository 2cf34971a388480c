/*
 * Merges two arrays from one response into a single CloudFile list. All "initCloudFiles" entries
 * come first. They are followed only by those "hikCloudFiles" entries whose index lies past the
 * end of the init array. Both sets are filled by ReflectionUtils and marked as cloud. The method
 * returns null when paserCode rejects the raw text.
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

public class GetCloudPartInfoResp extends BaseResponse {

    private static final String HIKCLOUDFILES = "hikCloudFiles"; //和文件接口对比数据
    private static final String INITCLOUDFILES = "initCloudFiles"; //返回的当前日历云存储数据

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        List<CloudFile> cloudFiles = null;
        if(paserCode(reponse))
        {
            JSONObject jsonObjectData = new JSONObject(reponse);
            // Both arrays are required: getJSONArray throws JSONException if either key is
            // missing, even when the other array holds data.
            JSONArray jsonHikCloudFileArrays = jsonObjectData.getJSONArray(HIKCLOUDFILES);
            JSONArray jsonInitCloudFileArrays = jsonObjectData.getJSONArray(INITCLOUDFILES);
            int hikCloudFileLength = jsonHikCloudFileArrays.length();
            int initCloudFileLength = jsonInitCloudFileArrays.length();
            cloudFiles = new ArrayList<CloudFile>();
            for(int i = 0;i<initCloudFileLength;i++)
            {
                JSONObject onejsonObject = jsonInitCloudFileArrays.getJSONObject(i);

                CloudFile cloudFile = new CloudFile();
                ReflectionUtils.convJSONToObject(onejsonObject, cloudFile);
                cloudFile.setCloud(true);
                cloudFiles.add(cloudFile);
            }
            // With 3 init and 5 hik entries, the result holds 5 CloudFiles: init 0 to 2 followed
            // by hik 3 and 4. With 5 init and 3 hik entries, the hik array adds nothing.
            if(initCloudFileLength<hikCloudFileLength)
            {
                for( int j = 0;j<hikCloudFileLength ;j++ )
                {
                    if(j>=initCloudFileLength)
                    {
                        JSONObject onejsonObject = jsonHikCloudFileArrays.getJSONObject(j);
                        CloudFile cloudFile = new CloudFile();
                        ReflectionUtils.convJSONToObject(onejsonObject, cloudFile);
                        cloudFile.setCloud(true);
                        cloudFiles.add(cloudFile);
                    }
                }
            }
        }
        return cloudFiles;
    }
}
