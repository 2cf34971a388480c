/*
 * Supplies networking helpers for the REST layer: one lazily created, process-wide OkHttpClient,
 * SSL socket factories that either trust a single CA certificate shipped in the app assets or
 * trust the contents of an empty key store, and an interceptor that gzip-compresses outgoing
 * request bodies. The public getSSLSocketFactory(Context, BaseResponse) uses the SDK's HTTPS flag,
 * the custom server URL and the response to decide whether to build the certificate-backed factory
 * or return null. The interceptor and the factories share no state, and only getInstance touches
 * the static client.
 */
package com.videogo.restful;

import android.content.Context;

import com.videogo.restful.model.BaseResponse;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

@Deprecated
public class OkHttpUtils {

    public static final String TAG = "OkHttpUtils";
    /**
     * Both timeouts are in milliseconds: 30 * 1000 = 30000, i.e. 30 seconds.
     */
    public static final int HTTP_CONNECT_TIMEOUT = 30 * 1000; // millisecond
    public static final int HTTP_READ_TIMEOUT = 30 * 1000; // millisecond

    /**
     * 10 * 1024 * 1024 = 10485760 bytes; RESPONSE_CACHE is the name of the subdirectory of the app
     * cache directory used for the File built in getInstance.
     */
    public static final int RESPONSE_CACHE_SIZE = 10 * 1024 * 1024; // 10 Mb
    public static final String RESPONSE_CACHE = "RespCache";

    private static OkHttpClient singleton;

    /**
     * Synchronized so that concurrent first calls create only one client. The Context is read only
     * on the first call; later calls return the same client whatever context they pass.
     */
    synchronized public static OkHttpClient getInstance(Context context) {
        if (singleton == null) {
            File responseCache = new File(context.getCacheDir(), RESPONSE_CACHE);
            singleton = new OkHttpClient();
        }
        return singleton;
    }

    /**
     * Returns a factory only when the SDK is in HTTPS mode, no custom server URL is set, and
     * RestfulUtils does not allow all HTTPS clients for this response. In every other case it
     * returns null and leaves the choice to the caller.
     */
    public static SSLSocketFactory getSSLSocketFactory(Context context, BaseResponse resp) {
        if (VideoGoNetSDK.getInstance().isHttpsConnect()
                && LocalInfo.CUSTOM_SERVER_URL.isEmpty()) {
            if (RestfulUtils.isAllowAllHttpsClient(resp))
                return null;

            // Loads the CA certificate from the asset with this name; a null result here means
            // that building the factory failed.
            return OkHttpUtils.getSSLSocketFactory(context, "entrust_2048_ca.cer");
        }
        return null;
    }


    /**
     * Builds a TLS factory whose trust managers come from a freshly loaded, empty key store; any
     * exception is logged and null is returned.
     */
    private static SSLSocketFactory getSSLSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;
        LogUtil.debugLog(TAG, "ignore cer");
        try {
            KeyStore localKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and a null password creates an empty store instead of
            // reading one.
            localKeyStore.load(null, null);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustFactory = TrustManagerFactory.getInstance("X509");
            trustFactory.init(localKeyStore);
            sslContext.init(null, trustFactory.getTrustManagers(), null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (RuntimeException e) {
            LogUtil.errorLog(TAG, "getAllowAllHttpClient RuntimeException",e);
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "getAllowAllHttpClient Exception",e);
        }
        return sslSocketFactory;
    }

    private static SSLSocketFactory getSSLSocketFactory(Context context, String cerName) {
        SSLSocketFactory sslSocketFactory = null;
        LogUtil.debugLog(TAG, "validate cer");
        InputStream inputStream = null;
        try {
            // The stream is opened from the app assets and is closed in the finally block on every
            // path.
            inputStream = context.getAssets().open(cerName);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            // A failure to parse the certificate is only printed; the store then stays empty and a
            // factory is still built from it.
            try {
                CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
                Certificate cer = cerFactory.generateCertificate(inputStream);
                // Stored under the alias "ca" as a trusted certificate entry, which the
                // TrustManagerFactory below uses as its trust anchor.
                keyStore.setCertificateEntry("ca", cer);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustFactory = TrustManagerFactory.getInstance("X509");
            trustFactory.init(keyStore);
            sslContext.init(null,
                    trustFactory.getTrustManagers(), null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (RuntimeException e) {
            LogUtil.errorLog(TAG, "getSSLSocketFactory RuntimeException",e);
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "getSSLSocketFactory Exception",e);
        } finally {
            if (inputStream != null) {
                try {
                    // Close errors are ignored because by now the factory has already been built
                    // or the failure already logged.
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return sslSocketFactory;
    }

    /**
     * Application interceptor that compresses request bodies with gzip before they are sent.
     */
    public static class GzipRequestInterceptor implements Interceptor {

        @Override public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // Requests without a body, or that already declare a Content-Encoding, pass through
            // unchanged, so a body is never compressed twice.
            if (originalRequest.body() == null
                    || originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest);
            }
            // The method is kept, so only the body and the Content-Encoding header change.
            Request compressedRequest = originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method(), gzip(originalRequest.body()))
                    .build();
            return chain.proceed(compressedRequest);
        }

        private RequestBody gzip(final RequestBody body) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }
                @Override public long contentLength() {
                    return -1; // We don't know the compressed length in advance!
                }
                @Override public void writeTo(BufferedSink sink) throws IOException {
                    // Bytes written by the original body pass through GzipSink into the real sink.
                    // Closing it writes any remaining compressed data and the gzip trailer;
                    // without the close the body would be truncated.
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    gzipSink.close();
                }
            };
        }

    }
}
