/*
 * Logs errors, tagging each with the simple class name of the object passed, or a fixed tag when
 * it is null.
 */
package com.valvazo.hybl.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {

	/**
	 * tag取自对象的类名，msg可为null
	 */
	public static void e(Object tag, String msg) {
		// A String passed as tag logs under "String", not its text.
		Log.e(tag == null ? "hybl" : tag.getClass().getSimpleName(), StringUtils.NullToStr(msg));
	}
}
