/*
 * Builds one OkHttpClient per instance with 30-second connect, read and write timeouts and a
 * RequestInterceptor on every request. Host names are checked by an EzvizHostnameVerifier wrapping
 * the strict Apache verifier. getHttpClient returns that same client each time.
 */
package com.videogo.pre.http.core.client;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

/**
 * Retrofit使用的OkHttpClient：添加公共参数，并校验服务器域名
 */
public class EzvizHttpClient {
    private static final int CONNECT_TIMEOUT = 30;
    private static final int READ_TIMEOUT = 30;

    private final OkHttpClient mHttpClient;

    public EzvizHttpClient(Context context) {
        // The write timeout reuses READ_TIMEOUT, so changing that constant changes both.
        mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new RequestInterceptor())
                .hostnameVerifier(new EzvizHostnameVerifier(new StrictHostnameVerifier()))
                .build();
    }

    public OkHttpClient getHttpClient() {
        return mHttpClient;
    }
}
