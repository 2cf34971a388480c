/*
 * Request bean with public fields and no accessors; callers assign cloudType and the string fields
 * directly before use.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 上传到云
 */
public class UpLoadAliCloudInfo extends BaseInfo {
    public int cloudType;
    public String method;
    public String md5;
    public String type;
    public String date;
    public String xoss;
    public String resource;
}
