/*
 * Response entity in which the JSON key hikCloudFiles is mapped by SerializedName onto the
 * cloudFiles list, next to the inherited result fields.
 */
package com.videogo.pre.http.bean.cloud;

import com.google.gson.annotations.SerializedName;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.model.cloud.CloudFile;

import java.util.List;

/**
 * 云存储录像列表
 */
public class CloudFileListResp extends BaseResp {
    @SerializedName("hikCloudFiles")
    public List<CloudFile> cloudFiles;
}
