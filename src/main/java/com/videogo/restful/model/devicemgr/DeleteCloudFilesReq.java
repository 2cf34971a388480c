/*
 * Builds the parameters for a batch delete of cloud storage files: the public parameters plus one
 * segIds field.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.DeleteCloudFileInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName: DeleteCloudFilesReq
 * @Description: 批量删除云存储文件请求
 * 
 */
public class DeleteCloudFilesReq extends BaseRequest {
	public static final String SEGIDS = "segIds";

	public static final String URL = "/api/cloud/files/delete";

	private DeleteCloudFileInfo cloudFileInfo;

	@Override
	public List<NameValuePair> buidParams(BaseInfo data) {
		addPublicParams(data);

		if (data instanceof DeleteCloudFileInfo) {
			cloudFileInfo = (DeleteCloudFileInfo) data;

			// getCloudFiles returns a single string, so all segment ids travel in this one field
			// in whatever joined form the bean produces.
			nvps.add(new BasicNameValuePair(SEGIDS, cloudFileInfo
					.getCloudFiles()));
		} else {
			// Other bean types return null.
			return null;
		}

		return nvps;
	}

}
