/*
 * Run-time marker for classes and fields alike, readable through reflection on either; name
 * defaults to an empty string.
 */
package com.videogo.restful.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记可与JSON互相转换的类和字段，name为JSON中的键名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface Serializable {
    String name() default "";
}
