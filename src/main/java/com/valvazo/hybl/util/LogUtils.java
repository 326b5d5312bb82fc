package com.valvazo.hybl.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {

	/**
	 * tag取自对象的类名(字符串则原样)，msg可为null
	 */
	public static void e(Object tag, String msg) {
		String strTag = tag == null ? "hybl" : (tag instanceof String ? (String) tag
				: tag.getClass().getSimpleName());
		Log.e(strTag, StringUtils.NullToStr(msg));
	}
}
