/*
 * Converts arbitrary objects to strings, numbers and booleans without throwing on null or
 * unparsable text, and tests strings for emptiness. Numeric conversions take a Number directly and
 * otherwise parse its trimmed string form.
 */
package com.valvazo.hybl.util;

/**
 * 空值安全的类型转换
 */
public class StringUtils {

	/**
	 * null转为空字符串
	 */
	public static String NullToStr(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/**
	 * 转为int，null或无法转换时为0；"12.0"这样的小数取整数部分
	 */
	public static int NullToInt(Object obj) {
		if (obj instanceof Number) {
			return ((Number) obj).intValue();
		}
		// Text goes through double, so "12.7" becomes 12 and "abc" becomes 0.
		return (int) NullToDouble(obj);
	}

	/**
	 * 转为long，null或无法转换时为0
	 */
	public static long NullToLong(Object obj) {
		if (obj instanceof Number) {
			return ((Number) obj).longValue();
		}
		String str = NullToStr(obj).trim();
		try {
			// Trying parseLong first keeps large whole numbers exact, where a double could round
			// them; "12.5" fails here and falls back to 12.
			return Long.parseLong(str);
		} catch (NumberFormatException e) {
			return (long) NullToDouble(str);
		}
	}

	/**
	 * 转为double，null或无法转换时为0
	 */
	public static double NullToDouble(Object obj) {
		if (obj instanceof Number) {
			return ((Number) obj).doubleValue();
		}
		try {
			return Double.parseDouble(NullToStr(obj).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 转为boolean，只有Boolean.TRUE或"true"(不区分大小写)为true
	 */
	public static boolean NullToBoolean(Object obj) {
		if (obj instanceof Boolean) {
			return (Boolean) obj;
		}
		return "true".equalsIgnoreCase(NullToStr(obj).trim());
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * null或只有空白字符
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 去掉小数末尾的0和小数点："12.50"为"12.5"，"100.00"为"100"；null为""
	 */
	public static String subZeroAndDot(String str) {
		// The dot check keeps whole numbers such as "100" from losing their zeros.
		if (str != null && str.indexOf(".") > 0) {
			str = str.replaceAll("0+$", "").replaceAll("\\.$", "");
		}
		return NullToStr(str);
	}
}
