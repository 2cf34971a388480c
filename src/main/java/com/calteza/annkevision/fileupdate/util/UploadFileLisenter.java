package com.calteza.annkevision.fileupdate.util;

/**
 * Receives per-file upload events: progress, begin, end and error.
 */
public interface UploadFileLisenter {

	/**
	 * 上传进度更新时的通知
	 * @param uploadFile
	 */
	public void uploadFileUpdate(UploadFile uploadFile);

	/**
	 * 上传文件开始的通知
	 * @param uploadFile
	 */
	void uploadFileBegin(UploadFile uploadFile);
	
	/**
	 * 上传文件结束调用的接口
	 * @param uploadFile
	 */
	void uploadFileEnd(UploadFile uploadFile);
	
	/**
	 * 上传异常调用的接口
	 * @param uploadFile
	 */
	void uploadFileError(UploadFile uploadFile);

}
