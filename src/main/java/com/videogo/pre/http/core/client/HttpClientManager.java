/*
 * Holds one process-wide EzvizHttpClient in a static field. init must run before getHttpClient,
 * which returns null until then, and each later init replaces the client.
 */
package com.videogo.pre.http.core.client;

import android.content.Context;

/**
 * http请求Manager
 */
public class HttpClientManager {
    private static EzvizHttpClient mDefaultHttpClient = null;

    /**
     * 初始化
     *
     * @param context context
     */
    public static void init(Context context) {
        mDefaultHttpClient = new EzvizHttpClient(context);
    }

    /**
     * 获取默认的httpClient
     */
    public static EzvizHttpClient getHttpClient() {
        return mDefaultHttpClient;
    }
}
