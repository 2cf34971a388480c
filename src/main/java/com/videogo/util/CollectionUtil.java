/*
 * Null-tolerant emptiness checks: a null collection counts as empty, and isNotEmpty is the exact
 * negation of isEmpty.
 */
package com.videogo.util;

import java.util.Collection;

/**
 * 集合工具类
 */
public class CollectionUtil {

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}
}
