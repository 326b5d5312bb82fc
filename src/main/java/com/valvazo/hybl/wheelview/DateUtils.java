package com.valvazo.hybl.wheelview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 滚轮日期工具
 */
public class DateUtils {

	/** The current month as "yyyy-MM". */
	public static String currentMonth() {
		return new SimpleDateFormat("yyyy-MM").format(new Date());
	}

	/** Reformats a "yyyy-MM-dd[ HH:mm]" text with the given pattern; unparsable text is returned as it is. */
	public static String formatDateString(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern).format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (ParseException e) {
			return date;
		}
	}
}
