/*
 * Maps a business interface to its implementation class by naming convention and hands out one
 * cached instance per implementation, built by reflection on first request and reused afterwards.
 */
package com.videogo.pre.biz;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * 约定：接口以"I"开头，实现代码的包名为"impl"，实现类名为接口名去掉开头的"I"。
 */
public class BizFactory {
    /**
     * Keyed by the implementation's full class name and guarded by the BizFactory class lock.
     */
    private static final HashMap<String, Object> mBizCache = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> clazz) {
        if (! clazz.isInterface()) {
            throw new RuntimeException("param must be a interface");
        }

        // For IAlarmHostBiz in com.videogo.pre.biz.device this builds
        // com.videogo.pre.biz.device.impl.AlarmHostBiz; substring(1) drops the first character
        // whatever it is.
        StringBuilder implClassNameBuilder = new StringBuilder();
        implClassNameBuilder.append(clazz.getPackage().getName())
                            .append(".")
                            .append("impl")
                            .append(".")
                            .append(clazz.getSimpleName().substring(1));

        final String implClassName = implClassNameBuilder.toString();

        // Lookup, construction and caching happen under one lock, so concurrent callers share one
        // instance.
        synchronized (BizFactory.class) {
            Object object = mBizCache.get(implClassName);
            if (object == null) {
                try {
                    Class<T> implClass = (Class<T>) Class.forName(implClassName);
                    // Takes the first declared constructor, made accessible so a private one
                    // works, and calls it with no arguments.
                    Constructor<?> constructor = implClass.getDeclaredConstructors()[0];
                    constructor.setAccessible(true);
                    object = constructor.newInstance();
                    mBizCache.put(implClassName, object);
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException("no implement class");
                } catch (InstantiationException e) {
                    throw new RuntimeException("constructor not accessible");
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("no default constructor");
                } catch (InvocationTargetException e) {
                    throw new RuntimeException("no default constructor");
                }
            }

            return (T) object;
        }
    }
}
