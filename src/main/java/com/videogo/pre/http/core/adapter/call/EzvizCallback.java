package com.videogo.pre.http.core.adapter.call;

/**
 * @description 此类已废弃，勿使用
 */
@Deprecated
public interface EzvizCallback<T> {
    /**
     * Invoked for a received HTTP response, with its body, or null when the response
     * was not successful.
     */
    void onResponse(EzvizCall<T> call, T result);

    /**
     * Invoked when a network exception occurred talking to the server, when an unexpected
     * exception occurred creating the request or processing the response, or when the
     * server returned an error result code.
     */
    void onFailure(EzvizCall<T> call, Throwable t);

    /**
     * Called synchronously from EzvizCall.enqueue before the request is queued, and only for a
     * non-null callback.
     */
    void onPrepare(EzvizCall<T> call);
}
