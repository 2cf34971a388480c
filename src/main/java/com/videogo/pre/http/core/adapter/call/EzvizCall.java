/*
 * Wraps a Retrofit Call and turns server result codes inside BaseResp bodies into
 * VideoGoNetSDKException failures, for both blocking and callback use. execute and enqueue sit on
 * rawExecute and rawEnqueue and reduce a response to its body, or to null when the response is not
 * successful. A non-zero resultCode is remapped in steps. One code is handled specially, values
 * above one of three offsets have that offset subtracted, and the result is then raised into a
 * higher band. The remaining methods forward straight to the wrapped Call.
 */
package com.videogo.pre.http.core.adapter.call;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;

import java.io.IOException;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @description 此类已废弃，勿使用
 */
@Deprecated
public class EzvizCall<T> {
    private static final String TAG = EzvizCall.class.getSimpleName();
    private static final String DESC_SERVER_EXCEPTION = "Server Exception";

    private Call<T> call;

    public EzvizCall(Call<T> call) {
        this.call = call;
    }

    /**
     * Returns the body only for a successful response; a null from rawExecute or an unsuccessful
     * HTTP status gives null.
     */
    public T execute() throws VideoGoNetSDKException {
        Response<T> response = rawExecute();
        return response != null && response.isSuccessful() ? response.body() : null;
    }

    /**
     * Runs the call synchronously; only successful responses whose body is a BaseResp are checked,
     * and all others are returned as they are.
     */
    public Response<T> rawExecute() throws VideoGoNetSDKException {
        try {
            Response<T> response = call.execute();
            if (response.isSuccessful() && response.body() instanceof BaseResp) {
                BaseResp baseResp = (BaseResp) response.body();
                if (baseResp.resultCode != 0) {
                    int code = baseResp.resultCode;
                    String description = baseResp.resultDes;
                    // A code of 1069 is not treated as an error: the response is dropped and null
                    // is returned.
                    if (code + 100000 != 101069) {
                        if (code == 10148686) {
                            throw new VideoGoNetSDKException(DESC_SERVER_EXCEPTION, code, getResultDes(code, description));
                        }
                        // strip the platform offset, then move the code into the server error range
                        if (code > 1324256) {
                            // Example: 1324300 becomes 44 here, then 100044 below; 200000 matches
                            // no offset and becomes 1200000.
                            code -= 1324256;
                        } else if (code > 1259720) {
                            code -= 1259720;
                        } else if (code > 1064112) {
                            code -= 1064112;
                        }
                        if (code >= 100000) {
                            code += 1000000;
                        } else {
                            code += 100000;
                        }
                        throw new VideoGoNetSDKException(DESC_SERVER_EXCEPTION, code, getResultDes(code, description));
                    }
                    response = null;
                }
            }
            return response;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.errorLog(TAG, "errorcode = 99991;e = " + e.getMessage());
            // Any I/O failure surfaces as code 99991, and the original message is only logged.
            throw new VideoGoNetSDKException(DESC_SERVER_EXCEPTION, 99991);
        }
    }

    /**
     * onPrepare runs on the calling thread before the request is queued. onResponse receives the
     * body or null, and server result codes arrive through onFailure as exceptions.
     */
    public void enqueue(final EzvizCallback<T> callback) {
        if (null != callback) {
            callback.onPrepare(this);
        }
        rawEnqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (callback != null) {
                    callback.onResponse(EzvizCall.this, response != null && response.isSuccessful() ? response.body() : null);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure(EzvizCall.this, t);
                }
            }
        });
    }

    public void rawEnqueue(final Callback<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response != null && response.body() instanceof BaseResp) {
                    BaseResp baseResp = (BaseResp) response.body();
                    if (baseResp.resultCode != 0) {
                        int code = baseResp.resultCode;
                        String description = baseResp.resultDes;
                        // Here a code of 1069 skips the special check and the offset stripping but
                        // is still shifted below, so it fails as 101069 instead of passing
                        // through.
                        if (code + 100000 != 101069) {
                            if (code == 10148686) {
                                Exception exception = new VideoGoNetSDKException(DESC_SERVER_EXCEPTION,
                                        code, getResultDes(code, description));
                                callFailure(call, exception);
                                return;
                            }
                            // strip the platform offset
                            if (code > 1324256) {
                                code -= 1324256;
                            } else if (code > 1259720) {
                                code -= 1259720;
                            } else if (code > 1064112) {
                                code -= 1064112;
                            }
                        }
                        // move the code into the server error range
                        if (code >= 100000) {
                            code += 1000000;
                        } else {
                            code += 100000;
                        }
                        Exception exception = new VideoGoNetSDKException(DESC_SERVER_EXCEPTION,
                                code, getResultDes(code, description));
                        callFailure(call, exception);
                        return;
                    }
                }
                // Reached for a zero result code, a non-BaseResp body or a null body; the raw
                // Response is passed on unchanged.
                callSuccess(call, response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                callFailure(call, t);
            }

            // callSuccess and callFailure tolerate a null callback, so the request still runs when
            // no one listens.
            private void callSuccess(Call<T> call, Response<T> response) {
                if (callback != null) {
                    callback.onResponse(call, response);
                }
            }

            private void callFailure(Call<T> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure(call, t);
                }
            }
        });
    }

    /**
     * Ignores the code and returns the server's description as given.
     */
    private String getResultDes(int resultCode, String defaultValue) {
        return defaultValue;
    }

    /**
     * Retrofit lets each Call be executed only once; this reports whether execute or enqueue has
     * already been used.
     */
    public boolean isExecuted() {
        return call.isExecuted();
    }

    public void cancel() {
        call.cancel();
    }

    public boolean isCanceled() {
        return call.isCanceled();
    }

    public Request request() {
        return call.request();
    }
}
