/*
 * String checks that accept null: null and zero-length strings count as empty, and equals treats
 * two nulls as equal.
 */
package com.dradador.common.util;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
