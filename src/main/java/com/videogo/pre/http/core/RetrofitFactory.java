/*
 * Builds and caches one Retrofit instance for the app's HTTP calls, with Gson conversion plus the
 * Ezviz and RxJava call adapters. The base URL comes from LocalInfo. It is the default server
 * address when the user is not logged in or no usable domain is stored, and the domain-based
 * address otherwise. All access goes through a lock on the class.
 */
package com.videogo.pre.http.core;

import android.text.TextUtils;

import com.videogo.pre.http.core.adapter.call.EzvizCallAdapterFactory;
import com.videogo.pre.http.core.adapter.rxjava.RxJavaCallAdapterFactory;
import com.videogo.pre.http.core.client.HttpClientManager;
import com.videogo.pre.http.core.converter.GsonConverterFactory;
import com.videogo.util.LocalInfo;

import retrofit2.Retrofit;

public class RetrofitFactory {
    private static Retrofit mRetrofit;

    private static Retrofit.Builder mDefaultBuilder = new Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(EzvizCallAdapterFactory.INSTANCE)
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create());

    private static BaseUrlType mCurrentBaseUrlType;

    private static LocalInfo mLocalInfo = LocalInfo.getInstance();

    public static Retrofit create() {
        return create(BaseUrlType.BY_DOMAIN);
    }

    public static Retrofit create(BaseUrlType type) {
        synchronized (RetrofitFactory.class) {
            // Once built, the cached instance is returned for every later call, so the requested
            // type and any later login or domain change no longer affect it.
            if (mRetrofit == null) {
                if (!mLocalInfo.getIsLogin()) {
                    type = BaseUrlType.DEFAULT;
                }
                // A stored domain holding the literal text "null" counts as missing.
                if (TextUtils.isEmpty(mLocalInfo.getDomain()) || mLocalInfo.getDomain().equals("null")) {
                    type = BaseUrlType.DEFAULT;
                }
                if (type != mCurrentBaseUrlType) {
                    mCurrentBaseUrlType = type;
                    // The one shared builder is reused, so the client and base URL set here
                    // replace those of any earlier build.
                    mRetrofit = mDefaultBuilder
                            .client(HttpClientManager.getHttpClient().getHttpClient())
                            .baseUrl(type == BaseUrlType.DEFAULT ? mLocalInfo.getServAddr(true) : mLocalInfo.getServAddr())
                            .build();
                }
            }
            return mRetrofit;
        }
    }

    public enum BaseUrlType {
        DEFAULT,
        BY_DOMAIN,
    }
}
