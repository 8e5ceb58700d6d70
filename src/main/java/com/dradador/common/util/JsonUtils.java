/*
 * Wraps one shared Jackson ObjectMapper, configured once in the static block, to convert objects
 * to and from JSON strings, files and streams. Jackson failures are logged and not rethrown: reads
 * then return null, writes return nothing, and toJson falls back to empty object or array text.
 * Unknown properties are ignored, a single value is accepted where an array is expected, and dates
 * use TimeUtils.DATETIME_TO_SECOND.
 */
package com.dradador.common.util;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.InputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

public class JsonUtils {
	/**
	 * 空白JSON对象
	 */
	public static String EMPTY_JSON_OBJECT = "{}";
	/**
	 * 空白JSON数组
	 */
	public static String EMPTY_JSON_ARRAY = "[]";

	/**
	 * This one instance is shared by every method and every thread calling them.
	 */
	private static ObjectMapper mapper = new ObjectMapper();
	static {
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
				false);
		mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
				true);
		mapper.getDeserializationConfig().without(
				DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		mapper.getDeserializationConfig().with(TimeUtils.DATETIME_TO_SECOND);
		mapper.setDateFormat(TimeUtils.DATETIME_TO_SECOND);
	}

	/**
	 * 如果JSON序列化失败,则返回一个空的JSON串.
	 * 
	 * @param target
	 * @return
	 */
	public static String toJson(Object target) {
		// Starts as the empty-object text, so a failed plain object yields {}.
		String s = EMPTY_JSON_OBJECT;
		try {
			s = mapper.writeValueAsString(target);
		} catch (JsonProcessingException e) {
			Log.e("Json Error", "Json序列化失败"+e);
			// A failed List or int[], for example, yields [] instead.
			if (target instanceof Collection  
					|| target instanceof Iterator 
					|| target instanceof Enumeration 
					|| target.getClass().isArray()) {
				s = EMPTY_JSON_ARRAY;
			}
		}
		return s;
	}

	/**
	 * 如果JSON字符为Null或"null"字符,则返回null. 
	 * @param json
	 * @param clazz
	 * @return
	 */
	public static <T> T fromJson(String json, Class<?> clazz) {
		// Stays null whenever readValue throws, because the exception is only logged.
		T result = null;
		if (json == null || "".equals(json)) {
			result = null;
		}
		try {
			// The cast is unchecked against T, so a clazz that does not match the caller's type
			// surfaces as ClassCastException where the result is used.
			result = (T) mapper.readValue(json, clazz);
		} catch (Exception e) {
			Log.e("Json Error", "Json读取失败"+e);
		}
		return result;
	}

	/**
	 * 如果JSON字符为Null或"null"字符,则返回null. 
	 */
	public static <T> T fromJson(String json, TypeReference<T> type) {
		T result = null;
		if (json == null || "".equals(json)) {
			result = null;
		}
		try {
			// The TypeReference keeps generic element types, yielding a typed List rather than a
			// list of maps.
			result = mapper.readValue(json, type);
		} catch (Exception e) {
			Log.e("Json Error", "Json读取失败"+e);
		}
		return result;
	}

	/**
	 * 读取Json文本文件
	 * @param <T>
	 * 
	 * @param file
	 * 
	 * @param type
	 * @return
	 */
	public static <T> T readJson(File file, TypeReference<T> type) {
		T result = null;
		if (!file.exists()) {
			result = null;
		}
		try {
			// A missing file makes readValue throw, which is logged, so null is returned.
			result = mapper.readValue(file, type);
		} catch (Exception e) {
			Log.e("Json Error", "Json读取失败"+e);
		}
		return result;
	}
	
	/**
	 * 读取Json流
	 * @param <T>
	 * 
	 * @param is
	 * 
	 * @param type
	 * @return
	 */
	public static <T> T readJson(InputStream is, TypeReference<T> type) {
		T result = null;
		try {
			result = mapper.readValue(is, type);
		} catch (Exception e) {
			Log.e("Json Error", "Json读取失败"+e);
		}
		// Null can mean either malformed input or a JSON null literal; the caller sees the same
		// result.
		return result;
	}

	/**
	 * 写入Json文本文件
	 * 
	 * @param file
	 * @param obj
	 */
	public static void writeJson(File file, Object obj) {
		if (!file.exists()) {
		}
		try {
			// Errors such as an unwritable path are logged and not rethrown, so the caller gets no
			// signal of failure.
			mapper.writeValue(file, obj);
		} catch (Exception e) {
			Log.e("Json Error", "Json读取失败"+e);
		}
	}

	/**
	 * 暴露出来，进行其他处理
	 * 
	 * @return
	 */
	public static ObjectMapper getObjectMapper() {
		// Any configuration change on the returned mapper affects every method in this class.
		return mapper;
	}
}
