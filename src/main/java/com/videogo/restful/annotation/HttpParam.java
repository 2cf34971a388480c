/*
 * Field-only marker kept at run time, so reflection can read its name element, which defaults to
 * an empty string.
 */
package com.videogo.restful.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记作为http请求参数发送的字段，name为参数名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HttpParam {
    String name() default "";
}
