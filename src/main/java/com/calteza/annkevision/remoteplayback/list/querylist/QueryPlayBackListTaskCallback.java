package com.calteza.annkevision.remoteplayback.list.querylist;

import com.calteza.annkevision.remoteplayback.list.bean.CloudFileEx;
import com.videogo.restful.bean.resp.CloudFile;

import java.util.List;

/**
 * 录像查询任务的结果回调，由录像列表界面实现
 */
public interface QueryPlayBackListTaskCallback {

    /**
     * 一次查询结束，先于结果回调
     *
     * @param type 查询的来源，1 为设备本地
     * @param queryMode 24 为查本设备，23 为经所属录像机查询
     * @param errorCode 出错时的错误码，否则为 0
     * @param detail 经录像机查询时为“型号,序列号”
     */
    void queryTaskOver(int type, int queryMode, int errorCode, String detail);

    /**
     * 本地录像查到了
     *
     * @param localItems 按小时分组的列表行
     * @param cloudTotal 已列出的云录像条数，本地录像的位置接在其后
     * @param localFiles 查到的全部本地录像
     */
    void queryLocalSucess(List<CloudFileEx> localItems, int cloudTotal, List<CloudFile> localFiles);

    /** 只查本地录像且没有录像 */
    void queryOnlyLocalNoData();

    /** 本地没有录像 */
    void queryLocalNoData();

    /** 只查本地录像且查询出错 */
    void queryException();

    /** 本地录像查询出错 */
    void queryLocalException();
}
