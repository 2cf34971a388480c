/*
 * Maps each Retrofit Response in an RxJava 1 stream to its BaseResp body or to a
 * VideoGoNetSDKException error. Unsuccessful HTTP statuses and non-BaseResp bodies fail with
 * 99993. Non-zero result codes are remapped with the same offsets and bands as EzvizCall's
 * callback path, and upstream errors of any kind become 99991. One shared instance without state
 * serves every type parameter.
 */
package com.videogo.pre.http.core.adapter.rxjava;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;

final class OperatorMapResponseToBodyOrError<T> implements Observable.Operator<T, Response<T>> {
    private static final String TAG = OperatorMapResponseToBodyOrError.class.getSimpleName();
    private static final OperatorMapResponseToBodyOrError<Object> INSTANCE = new OperatorMapResponseToBodyOrError<>();
    private static final String DESC_SERVER_EXCEPTION = "Server Exception";

    @SuppressWarnings("unchecked")
    static <R> OperatorMapResponseToBodyOrError<R> instance() {
        // The unchecked cast works for any R because the operator keeps no per-type state and
        // generics are erased at runtime.
        return (OperatorMapResponseToBodyOrError<R>) INSTANCE;
    }

    @Override
    public Subscriber<? super Response<T>> call(final Subscriber<? super T> child) {
        // Passing child to the Subscriber constructor shares its subscription list, so
        // unsubscribing downstream also stops this subscriber.
        return new Subscriber<Response<T>>(child) {
            @SuppressWarnings("unchecked")
            @Override
            public void onNext(Response<T> response) {
                // A null body also lands here, since null is not an instance of BaseResp.
                if (!response.isSuccessful() || !(response.body() instanceof BaseResp)) {
                    LogUtil.errorLog(TAG, "errorcode = 99993;response: " + response);
                    child.onError(new VideoGoNetSDKException(DESC_SERVER_EXCEPTION, 99993,
                            getResultDes(99993, "")));
                    return;
                }

                BaseResp baseResp = (BaseResp) response.body();
                if (baseResp.resultCode != 0) {
                    int code = baseResp.resultCode;
                    String description = baseResp.resultDes;
                    // Example: 1069 skips the stripping and becomes 101069; 1064200 becomes 88,
                    // then 100088; 5 becomes 100005.
                    if (code + 100000 != 101069) {
                        if (code == 10148686) {
                            Exception exception = new VideoGoNetSDKException(DESC_SERVER_EXCEPTION,
                                    code, getResultDes(code, description));
                            child.onError(exception);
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
                    child.onError(exception);
                    return;
                }
                // Only a zero result code reaches here, and the BaseResp itself is emitted as T.
                child.onNext((T) baseResp);
            }

            private String getResultDes(int resultCode, String defaultValue) {
                return defaultValue;
            }

            @Override
            public void onCompleted() {
                child.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // The original exception is printed and logged but not passed on, so subscribers
                // only see code 99991.
                e.printStackTrace();
                LogUtil.errorLog(TAG, "errorcode = 99991;e = " + e.getMessage());
                child.onError(new VideoGoNetSDKException(DESC_SERVER_EXCEPTION, 99991));
            }
        };
    }
}
