package com.videogo.update;

import com.videogo.restful.bean.resp.RemoteVersion;

/**
 * 检查版本任务的回调
 */
public interface ICheckVersionTaskCallBack {

	/**
	 * @param result
	 *            服务器返回的升级类型或错误码
	 * @param versionInfo
	 *            最新版本信息
	 * @param isApkExist
	 *            最新版本的安装包是否已下载
	 */
	void callback(int result, RemoteVersion versionInfo, boolean isApkExist);
}
