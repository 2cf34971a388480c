/*
 * Sends one API call. The form pairs are posted to LocalInfo's server address plus a path, through
 * an OkHttp client derived from the shared one in OkHttpUtils. The answer body is then handed to a
 * BaseResponse to parse. A failure at each step is reported as a VideoGoNetSDKException with its
 * own code. The single instance keeps no state between calls; only the address read from LocalInfo
 * links one call to the next.
 */
package com.videogo.restful;

import android.content.Context;
import android.text.TextUtils;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;
import com.videogo.restful.model.other.GetImageCodeResp;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import org.apache.http.NameValuePair;
import org.json.JSONException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Restful请求的发送：以表单POST发往服务器地址+路径，应答交给对应的解析类
 */
public class RestfulUtils {

    private static final String TAG = "RestfulUtils";

    private static final String DESC_SERVER_EXCEPTION = BaseResponse.DESC_SERVER_EXCEPTION;

    private static RestfulUtils mRestfulUtils = new RestfulUtils();

    private RestfulUtils() {
    }

    public static RestfulUtils getInstance() {
        return mRestfulUtils;
    }

    /**
     * 发送请求并解析应答
     *
     * @param nvps 请求参数，null时(请求参数类型不符)报输入参数错误
     * @param url  服务器地址之后的路径，如/api/user/login
     * @param resp 应答解析
     * @return 解析结果；验证码图片请求返回图片的InputStream
     * @throws VideoGoNetSDKException 99991网络异常，99993解析错误，99999服务器异常，或服务器返回的错误码
     */
    public Object postData(List<NameValuePair> nvps, String url, BaseResponse resp) throws VideoGoNetSDKException {
        // A null pair list or a null parser is rejected before any network use.
        if (nvps == null || resp == null) {
            throw new VideoGoNetSDKException("input param error", VideoGoNetSDKException.VIDEOGONETSDK_INPUTPARAM_ERROR);
        }
        String servAddr = LocalInfo.getInstance().getServAddr();
        // The address is read on every call, so a change made after login takes effect on the next
        // request.
        if (TextUtils.isEmpty(servAddr)) {
            throw new VideoGoNetSDKException("serv addr error", VideoGoNetSDKException.VIDEOGONETSDK_SERVADDR_EEROR);
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (NameValuePair nvp : nvps) {
            // Null values are sent as empty fields, so a null parameter still appears by name in
            // the form.
            builder.add(nvp.getName(), nvp.getValue() == null ? "" : nvp.getValue());
        }
        Request request;
        try {
            request = new Request.Builder().url(servAddr + url).post(builder.build()).build();
        } catch (IllegalArgumentException e) {
            // OkHttp rejects a malformed address or path with IllegalArgumentException, which is
            // reported here as an address error.
            throw new VideoGoNetSDKException("serv addr error", VideoGoNetSDKException.VIDEOGONETSDK_SERVADDR_EEROR);
        }
        LogUtil.debugLog(TAG, "postData:" + request.url());

        byte[] body;
        MediaType contentType;
        try {
            // A client is built for this call, and the request runs synchronously on the calling
            // thread.
            Response response = getClient(resp).newCall(request).execute();
            if (!response.isSuccessful()) {
                // The body of a non-2xx answer is closed to free the connection before the
                // server-exception error is thrown.
                response.body().close();
                LogUtil.errorLog(TAG, "http code:" + response.code());
                throw new VideoGoNetSDKException(DESC_SERVER_EXCEPTION, VideoGoNetSDKException.VIDEOGONETSDK_SERVER_EXCEPTION);
            }
            // The content type is taken before bytes(), which reads the whole answer into memory
            // and closes the body.
            contentType = response.body().contentType();
            body = response.body().bytes();
        } catch (IOException e) {
            LogUtil.errorLog(TAG, "postData IOException", e);
            // Any I/O failure, timeouts included, is reported as a network exception.
            throw new VideoGoNetSDKException(DESC_SERVER_EXCEPTION, VideoGoNetSDKException.VIDEOGONETSDK_NETWORD_EXCEPTION);
        }

        if (resp instanceof GetImageCodeResp && contentType != null && "image".equals(contentType.type())) {
            return new ByteArrayInputStream(body);
        }
        try {
            // The body is decoded as UTF-8 whatever charset the content type names.
            return resp.paser(new String(body, Charset.forName("UTF-8")));
        } catch (JSONException e) {
            LogUtil.errorLog(TAG, "paser JSONException", e);
            // Malformed JSON in the answer becomes a parse-data error.
            throw new VideoGoNetSDKException(DESC_SERVER_EXCEPTION, VideoGoNetSDKException.VIDEOGONETSDK_PARSE_DATA_ERROR);
        }
    }

    /**
     * 发送以@HttpParam注解描述参数的请求
     */
    public Object postData(BaseInfo info, String url, BaseResponse resp) throws VideoGoNetSDKException {
        return postData(ReflectionUtils.convObjectToHttpParams(info), url, resp);
    }

    private OkHttpClient getClient(BaseResponse resp) {
        Context context = LocalInfo.getInstance().getContext();
        // newBuilder starts from the shared client, so the connection pool and dispatcher are
        // shared while the timeouts are set for this call.
        OkHttpClient.Builder builder = OkHttpUtils.getInstance(context).newBuilder()
                .connectTimeout(OkHttpUtils.HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(OkHttpUtils.HTTP_READ_TIMEOUT, TimeUnit.MILLISECONDS);
        SSLSocketFactory sslSocketFactory = OkHttpUtils.getSSLSocketFactory(context, resp);
        // When OkHttpUtils returns no socket factory for this parser, the client keeps its default
        // TLS setup.
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory);
        }
        return builder.build();
    }

    /**
     * 验证码图片不是接口应答，不做证书校验
     */
    public static boolean isAllowAllHttpsClient(BaseResponse resp) {
        return resp instanceof GetImageCodeResp;
    }

    /**
     * 去掉字符串开头的BOM，以便作为JSON解析
     */
    public static String JSONTokener(String in) {
        // Only one leading U+FEFF is removed; null and all other strings come back unchanged.
        if (in != null && in.startsWith("\ufeff")) {
            return in.substring(1);
        }
        return in;
    }
}
