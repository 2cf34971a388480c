package com.videogo.cameralist;

/**
 * 封面下载监听接口（供外部回调）
 */
public interface DownloadCoverListener
{
    /**
     * 下载开始
     */
    void onStart(String deviceId);

    /**
     * 下载结束
     */
    void onFinish(String url, boolean isSystemCover, int channelNo);
}
