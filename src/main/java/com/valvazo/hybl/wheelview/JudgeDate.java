package com.valvazo.hybl.wheelview;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 判断日期格式
 */
public class JudgeDate {

	/** True when the text parses as a date with the given pattern. */
	public static boolean isDate(String date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			format.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
