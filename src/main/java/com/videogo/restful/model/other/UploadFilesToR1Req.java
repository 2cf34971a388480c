/*
 * Builds the parameters for the shared-file notify endpoint: after the shared parameters, it
 * appends the device serial, file details, sender type and a client id. It returns the list only
 * for an UploadFilesToR1 and null otherwise.
 */
package com.videogo.restful.model.other;

import android.os.Build;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.UploadFilesToR1;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 
 *	功能简述：上传文件到R1
 */
public class UploadFilesToR1Req extends BaseRequest {
	public static final String URL = "/api/message/sharedFile/notify";
	
	public static final String DEVICESERIAL = "deviceSerial";
	public static final String FILEID = "fileId";
	public static final String FILETYPE = "fileType";
	public static final String FILENAME = "fileName";
	public static final String CREATETIME = "createTime";
	public static final String LENGTH = "length";
	public static final String SENDERTYPE = "senderType";
	public static final String CLIENTID = "clientId";

	/**
	 * Last request object passed to buidParams; each call replaces it.
	 */
	private UploadFilesToR1 uploadFilesToR1;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);

		if (baseInfo instanceof UploadFilesToR1) {
			uploadFilesToR1 = (UploadFilesToR1) baseInfo;
			nvps.add(new BasicNameValuePair(DEVICESERIAL, uploadFilesToR1.getDeviceSerial()));
			nvps.add(new BasicNameValuePair(FILEID, uploadFilesToR1.getFileId()));
			// Concatenation turns these values into text; a null file name would be sent as the
			// word null.
			nvps.add(new BasicNameValuePair(FILETYPE, uploadFilesToR1.getFileType() + ""));
			nvps.add(new BasicNameValuePair(FILENAME, uploadFilesToR1.getFileName() + ""));
			nvps.add(new BasicNameValuePair(CREATETIME, uploadFilesToR1.getCreateTime()));
			nvps.add(new BasicNameValuePair(LENGTH, uploadFilesToR1.getLength() + ""));
			nvps.add(new BasicNameValuePair(SENDERTYPE, uploadFilesToR1.getSenderType()));
			// clientId comes from the device model reported by android.os.Build, not from the
			// request object.
			nvps.add(new BasicNameValuePair(CLIENTID, Build.MODEL));
			
			return nvps;
		} else {
			return null;
		}
	}
}
