/*
 * Builds a request token as the lowercase hex MD5 of the API name, followed by every parameter
 * except token as key=value& in sorted key order, and then appKey.
 */
package com.dradador.common.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求令牌：MD5(接口名 + 按键排序的参数 + appKey)
 */
public class TokenUtil {

	public static String makeToken(String api, Map<String, String> params, String appKey) {
		StringBuilder sb = new StringBuilder(api);
		// Sorting through a TreeMap makes the token independent of the map's order: api A with
		// {b=2, a=1} and key K hashes "Aa=1&b=2&K".
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (!"token".equals(entry.getKey())) {
				sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
			}
		}
		sb.append(appKey);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
