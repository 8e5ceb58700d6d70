/*
 * Process-wide string key/value store on a ConcurrentHashMap, usable from any thread; absent keys
 * read as null or as the given default.
 */
package com.dradador.module;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局配置属性
 */
public class Global {

	private static final ConcurrentHashMap<String, String> properties = new ConcurrentHashMap<String, String>();

	public static void putProperty(String key, String value) {
		properties.put(key, value);
	}

	public static String getProperty(String key) {
		return properties.get(key);
	}

	public static String getProperty(String key, String defaultValue) {
		String value = properties.get(key);
		return value == null ? defaultValue : value;
	}
}
