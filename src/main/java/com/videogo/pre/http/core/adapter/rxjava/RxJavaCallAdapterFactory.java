/*
 * Lets Retrofit interface methods return Observable. get accepts only a parameterized Observable
 * return type and builds an adapter whose adapt wraps the Call in an Observable. CallOnSubscribe
 * runs the request synchronously on the subscribing thread and emits the Response, which the
 * lifted operator then converts. Nothing runs until subscription, and each subscriber gets its own
 * request.
 */
package com.videogo.pre.http.core.adapter.rxjava;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * 把接口的Observable<T>返回值适配为请求：订阅时执行请求，再经OperatorMapResponseToBodyOrError
 * 转为返回实体或错误码
 */
public final class RxJavaCallAdapterFactory extends CallAdapter.Factory {
    private RxJavaCallAdapterFactory() {
    }

    public static RxJavaCallAdapterFactory create() {
        return new RxJavaCallAdapterFactory();
    }

    @Override
    public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit this factory does not handle the type, so it moves on to
        // the next registered factory.
        if (getRawType(returnType) != Observable.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("Observable return type must be parameterized as Observable<Foo>");
        }
        // The upper bound of the single type argument is the body type Retrofit converts to. For
        // Observable<LoginResp> it is LoginResp; for Observable<? extends BaseResp> it is
        // BaseResp.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Observable<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public <R> Observable<R> adapt(Call<R> call) {
                return Observable.create(new CallOnSubscribe<>(call))
                        .lift(OperatorMapResponseToBodyOrError.<R>instance());
            }
        };
    }

    /**
     * 每次订阅执行一次请求（复制的Call），取消订阅时取消请求
     */
    static final class CallOnSubscribe<T> implements Observable.OnSubscribe<Response<T>> {
        private final Call<T> originalCall;

        CallOnSubscribe(Call<T> originalCall) {
            this.originalCall = originalCall;
        }

        @Override
        public void call(Subscriber<? super Response<T>> subscriber) {
            // A Retrofit Call can execute only once, so cloning lets the same Observable be
            // subscribed again.
            final Call<T> call = originalCall.clone();
            subscriber.add(Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    call.cancel();
                }
            }));

            Response<T> response;
            try {
                response = call.execute();
            } catch (Throwable t) {
                // Fatal errors such as VirtualMachineError are rethrown rather than delivered.
                // Other failures reach onError only while the subscriber is still subscribed.
                Exceptions.throwIfFatal(t);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onError(t);
                }
                return;
            }
            // Each emission has its own unsubscribe check, so unsubscribing between onNext and
            // onCompleted suppresses completion.
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(response);
            }
            if (!subscriber.isUnsubscribed()) {
                subscriber.onCompleted();
            }
        }
    }
}
