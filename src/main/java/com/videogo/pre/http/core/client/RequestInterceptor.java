/*
 * OkHttp interceptor that adds six common parameters to each outgoing form or multipart request
 * before passing it down the chain. The session ID comes from VideoGoNetSDK, and client type, OS
 * version, client version, network type and channel come from RestfulBaseInfo. Requests with any
 * other body type, or with no body, pass through unchanged.
 */
package com.videogo.pre.http.core.client;

import com.videogo.restful.RestfulBaseInfo;
import com.videogo.restful.VideoGoNetSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 请求拦截器
 */
public class RequestInterceptor implements Interceptor {
    /**
     * sessionId
     */
    private static final String KEY_SESSION_ID = "sessionId";
    /**
     * clientType
     */
    private static final String KEY_CLIENT_TYPE = "clientType";
    /**
     * osVersion
     */
    private static final String KEY_OS_VERSION = "osVersion";
    /**
     * clientVersion
     */
    private static final String KEY_CLIENT_VERSION = "clientVersion";
    /**
     * netType
     */
    private static final String KEY_NET_TYPE = "netType";
    /**
     * clientNo
     */
    private static final String KEY_CLIENT_NO = "clientNo";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        // 获取系统的基本参数，例如：当前网络类型，客户端类型、客户端版本等
        RestfulBaseInfo baseInfo = RestfulBaseInfo.getInstance();
        // 因为当前有表单提交和上传文件两种类型的请求，需要对两种请求单独处理
        // 如果是表单提交类型的请求，采用FormBody添加公共参数
        if (requestBody instanceof FormBody) {
            // The common fields are added before the caller's own fields, so they come first in
            // the rebuilt form. A caller field with the same name as a common one becomes a second
            // entry and does not replace it.
            FormBody.Builder builder = new FormBody.Builder()
                    .add(KEY_SESSION_ID, VideoGoNetSDK.getInstance().getSessionID())
                    .add(KEY_CLIENT_TYPE, baseInfo.getClientType())
                    .add(KEY_OS_VERSION, baseInfo.getOsVersion())
                    .add(KEY_CLIENT_VERSION, baseInfo.getClientVersion())
                    .add(KEY_NET_TYPE, baseInfo.getNetType())
                    .add(KEY_CLIENT_NO, baseInfo.getUmengChannel());
            // 保留原有的表单参数
            FormBody formBody = (FormBody) requestBody;
            for (int i = 0; i < formBody.size(); i++) {
                builder.add(formBody.name(i), formBody.value(i));
            }
            requestBody = builder.build();
            // Keeps the original method, URL and headers and swaps in only the rebuilt body.
            request = request.newBuilder().method(request.method(), requestBody).build();
            // 如果是上传文件类型的请求，采用MultipartBody添加公共参数
        } else if (requestBody instanceof MultipartBody) {
            MultipartBody body = (MultipartBody) requestBody;
            // parts()返回的列表不可修改，复制后再添加
            List<MultipartBody.Part> parts = new ArrayList<>(body.parts());
            parts.add(MultipartBody.Part.createFormData(KEY_SESSION_ID, VideoGoNetSDK.getInstance().getSessionID()));
            parts.add(MultipartBody.Part.createFormData(KEY_CLIENT_TYPE, baseInfo.getClientType()));
            parts.add(MultipartBody.Part.createFormData(KEY_OS_VERSION, baseInfo.getOsVersion()));
            parts.add(MultipartBody.Part.createFormData(KEY_CLIENT_VERSION, baseInfo.getClientVersion()));
            parts.add(MultipartBody.Part.createFormData(KEY_NET_TYPE, baseInfo.getNetType()));
            parts.add(MultipartBody.Part.createFormData(KEY_CLIENT_NO, baseInfo.getUmengChannel()));
            // Reusing the original boundary and multipart type keeps the rebuilt body's content
            // type matching the original. Here the common fields come after the existing parts,
            // the reverse of the form case.
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder(body.boundary()).setType(body.type());
            for (MultipartBody.Part part : parts) {
                multipartBuilder.addPart(part);
            }
            request = request.newBuilder().method(request.method(), multipartBuilder.build()).build();
        }
        // Every path ends here, so a request is always forwarded exactly once, changed or not.
        return chain.proceed(request);
    }
}
