/*
 * Lets Retrofit service interfaces declare EzvizCall<T> return types by wrapping Retrofit's Call
 * in an EzvizCall. For any other return type it returns null, so Retrofit tries the next
 * registered adapter factory.
 */
package com.videogo.pre.http.core.adapter.call;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * @description 此类已废弃，勿使用
 */
@Deprecated
public final class EzvizCallAdapterFactory extends CallAdapter.Factory {
    public static final CallAdapter.Factory INSTANCE = new EzvizCallAdapterFactory();

    @Override
    public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != EzvizCall.class) {
            return null;
        }

        // The type argument is what the converter decodes into: EzvizCall<Foo> and EzvizCall<?
        // extends Foo> both give Foo.
        final Type responseType = getCallResponseType(returnType);
        return new CallAdapter<EzvizCall<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public <R> EzvizCall<?> adapt(Call<R> call) {
                return new EzvizCall<>(call);
            }
        };
    }

    private Type getCallResponseType(Type returnType) {
        if (!(returnType instanceof ParameterizedType)) {
            // A raw EzvizCall return type without a type argument fails here when the service
            // method is first parsed.
            throw new IllegalArgumentException(
                    "Call return type must be parameterized as Call<Foo> or Call<? extends Foo>");
        }
        return getParameterUpperBound(0, (ParameterizedType) returnType);
    }
}
