/*
 * Maps a JSON string onto a new object of the given class using one shared Gson instance.
 */
package com.brivivik.weimao.util;

import com.google.gson.Gson;

/**
 * Gson 解析工具
 */
public class GsonUtils {
	private static final Gson gson = new Gson();

	/** json 不合格式时抛出 JsonSyntaxException */
	public static <T> T json2Bean(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}
}
