/*
 * Parses a per-day cloud-file response into HistoryCloudFile groups, one for each element of the
 * outer "cloudFiles" array. Each group gets a yyyy-MM-dd heading built from its "date"
 * milliseconds and a CloudFile list built from two nested arrays. Every entry of the inner
 * "cloudFiles" array is filled by ReflectionUtils. Entries of "cloudFileVOs" past that array's
 * length are then appended with only an id and times. Every CloudFile is marked as cloud and
 * tagged with a position flag formed from the date followed by its index.
 */
package com.videogo.restful.model.cloudmgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.bean.resp.HistoryCloudFile;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCloudAllInfoResp extends BaseResponse {

    private static final String CLOUD_FILES = "cloudFiles"; //第二层云存储数据
    private static final String CLOUD_FILE_VOS = "cloudFileVOs"; //第三层云存储数据
    private static final String DATE = "date";//对应的时间

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        List<HistoryCloudFile> historyCloudFileList = null;
        if(paserCode(reponse))
        {
            JSONObject jsonObjectData = new JSONObject(reponse);
            JSONArray jsonArrays = jsonObjectData.getJSONArray(CLOUD_FILES);
            int jsonArraySize = jsonArrays.length();
            historyCloudFileList = new ArrayList<HistoryCloudFile>();
            for(int i = 0;i<jsonArraySize;i++)
            {

                HistoryCloudFile historyCloudFile = new HistoryCloudFile();
                // getLong throws JSONException when "date" is missing, so every day entry must
                // carry it. The value is used as epoch milliseconds.
                long date = jsonArrays.getJSONObject(i).getLong(DATE);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date);
                // Calendar.getInstance and SimpleDateFormat both use the device's default time
                // zone, so the heading is the local calendar day of that instant.
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                historyCloudFile.setHeadDate(sDateFormat.format(calendar.getTime()));

                // Both inner arrays are required: getJSONArray throws if either key is missing,
                // even when the other array is empty.
                JSONArray jsonArrayCloudFiles = jsonArrays.getJSONObject(i).getJSONArray(CLOUD_FILES);
                JSONArray jsonArrayCloudFileVOs = jsonArrays.getJSONObject(i).getJSONArray(CLOUD_FILE_VOS);

                int cloudFilesLength = jsonArrayCloudFiles.length();
                int cloudFileVOsLength = jsonArrayCloudFileVOs.length();
                List<CloudFile> cloudFileList = new ArrayList<CloudFile>();
                for(int j = 0;j<cloudFilesLength;j++)
                {
                    CloudFile cloudFile = new CloudFile();
                    ReflectionUtils.convJSONToObject(jsonArrayCloudFiles.getJSONObject(j), cloudFile);
                    cloudFile.setCloud(true);
                    StringBuffer sb = new StringBuffer();
                    // The flag is a plain concatenation of the date and the index, so date 1000
                    // with j 3 gives "10003".
                    sb.append(date);
                    sb.append(j);
                    cloudFile.setPositionFlag(sb.toString());
                    cloudFileList.add(cloudFile);
                }

                // VOs at indexes already covered by cloudFiles are skipped. With 2 files and 5 VOs
                // the day's list ends with 5 entries: the 2 reflected files, then VOs 2, 3 and 4.
                // When the VO array is not longer, it adds nothing.
                if(cloudFilesLength<cloudFileVOsLength)
                {
                    for( int k = 0;k<cloudFileVOsLength; k++ )
                    {
                        if(k>=cloudFilesLength)
                        {
                            CloudFile cloudFile = new CloudFile();
                            // getString throws when fileId, startTime or stopTime is missing,
                            // unlike the reflective fill used for the file entries.
                            cloudFile.setFileId(jsonArrayCloudFileVOs.getJSONObject(k).getString("fileId"));
                            cloudFile.setStartTime(jsonArrayCloudFileVOs.getJSONObject(k).getString("startTime"));
                            cloudFile.setStopTime(jsonArrayCloudFileVOs.getJSONObject(k).getString("stopTime"));
                            cloudFile.setCloud(true);
                            StringBuffer sb = new StringBuffer();
                            sb.append(date);
                            // The index k continues the numbering after the files, so each
                            // position within the day gets its own suffix.
                            sb.append(k);
                            cloudFile.setPositionFlag(sb.toString());
                            cloudFileList.add(cloudFile);
                        }
                    }
                }
                historyCloudFile.setCloudFileList(cloudFileList);
                historyCloudFileList.add(historyCloudFile);
            }

        }
        return historyCloudFileList;
    }

}
