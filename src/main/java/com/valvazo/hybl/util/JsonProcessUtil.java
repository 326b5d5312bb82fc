/*
 * Converts objects to and from JSON through one shared Gson instance, which is reusable across
 * threads.
 */
package com.valvazo.hybl.util;

import com.google.gson.Gson;

/**
 * 对象与JSON互转(Gson)
 */
public class JsonProcessUtil {

	private static final Gson gson = new Gson();

	public static String beanToJson(Object obj) {
		return gson.toJson(obj);
	}

	public static <T> T jsonToBean(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}
}
