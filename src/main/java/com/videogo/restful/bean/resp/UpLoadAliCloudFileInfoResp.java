package com.videogo.restful.bean.resp;

/**
 * 上传文件到云存储所需的信息
 */
public class UpLoadAliCloudFileInfoResp {
}
