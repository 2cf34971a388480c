/*
 * Turns the batch-delete reply into a DeleteCloudRespInfo that is returned even on error. A
 * VideoGoNetSDKException from paserCode is caught and its description and error code are copied
 * in. The inherited result code is then recorded and, when it is nonzero, the failIds list is
 * gathered.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.resp.DeleteCloudRespInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: DeleteCloudFilesResp
 * @Description: 批量删除云存储文件响应
 * 
 */
public class DeleteCloudFilesResp extends BaseResponse {
	private final static String FAIL_IDS = "failIds";

	public DeleteCloudFilesResp() {
		mobileStatKey = 0x106f;
	}

	@Override
	public Object paser(String payload) throws JSONException {
		DeleteCloudRespInfo info = new DeleteCloudRespInfo();
		// The exception is caught here instead of propagating, so the caller gets the info object
		// with its failed ids, and the method declares only JSONException.
		try {
			paserCode(payload);
		} catch (VideoGoNetSDKException e) {
			e.printStackTrace();
			info.setDesc(e.getResultDes());
			info.setErrorCode(e.getErrorCode());
		}
		// Recorded on both the success and the error path.
		info.setResultCode(getResultCode());
		// A nonzero result code may carry a failIds array; when it is missing the failed id list
		// is left empty.
		if (getResultCode() != 0) {
			// The payload is parsed a second time here, and a payload that is not valid JSON
			// throws JSONException.
			JSONObject json = new JSONObject(payload);
			JSONArray details = json.optJSONArray(FAIL_IDS);
			int len = details == null ? 0 : details.length();
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < len; i++) {
				list.add(details.optString(i));
			}
			info.setFailids(list);
		}
		return info;
	}

}
