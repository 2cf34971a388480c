/*
 * Converts objects to and from JSON through one shared Gson instance.
 */
package com.videogo.util;

import com.google.gson.Gson;

/**
 * JSON与对象的转换
 */
public class JsonUtils {

	private static final Gson GSON = new Gson();

	public static String toJson(Object obj) {
		return GSON.toJson(obj);
	}

	/**
	 * JSON转为对象，JSON为空时返回null
	 */
	public static <T> T formJson(String json, Class<T> cls) {
		// Gson returns null for null or empty input rather than throwing.
		return GSON.fromJson(json, cls);
	}
}
