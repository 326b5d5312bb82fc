/*
 * Turns epoch values into Chinese display strings, countdown labels and day counts, all through
 * static methods with no shared state. The day-count helpers find the local midnight of a date by
 * formatting it as "yyyy-MM-dd" and parsing that text back, which drops the time of day. The
 * relative displays build on those counts: the past-date labels use parseOldToCurrent, and the
 * expiry labels use parseCurrentToFuture plus one. The methods that take an Object turn a null or
 * JSONObject.NULL value into an empty string, and read any other value as a long through its
 * toString.
 */
package com.valvazo.hybl.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Helpers that turn epoch values into display strings and day counts. Methods multiplying by 1000
 * take seconds; the rest take milliseconds. All but the elapsed minutes use the default time zone,
 * and each call uses a fresh formatter.
 */
public class DateUtils {
	
	/**
	 * Takes seconds and returns how many milliseconds remain until that instant, e.g. now
	 * 1,000,000 ms and createTime 1005 gives 1,005,000 - 1,000,000 = 5000; a past instant, or one
	 * exactly equal to now, gives -1.
	 */
	public static long getMillisecondDifference(long createTime)
	{
		long time = System.currentTimeMillis();
		if(time<createTime*1000)
		{
			return createTime*1000-time;
		}
		return -1;
	}
	/**
	 * 时间戳转到当天零点的毫秒时间戳
	 * 
	 * @param createTime
	 * @return
	 */
	public static long getCurrentMillis(long createTime) {
		// s*1000 时间戳转换毫秒
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cMax = Calendar.getInstance();
		cMax.setTimeInMillis(1000L * createTime);
		// 当前天
		String strMax = sdf.format(cMax.getTime());
		Date dMax;
		long time;
		try {
			// Parsing the day-only text yields local midnight of that day in milliseconds; if the
			// parse fails the method returns 0.
			dMax = sdf.parse(strMax);
			time = dMax.getTime();
		} catch (ParseException e) {
			// ignore
			e.printStackTrace();
			time = 0;
		}
		return time;
	}
	/**
	 * 时间戳所在天到今天相差的天数
	 * @param createTime
	 * @return
	 */
	public static long parseOldToCurrent(long createTime) {
		// s*1000 时间戳转换毫秒
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cMax = Calendar.getInstance();
		cMax.setTimeInMillis(1000L * createTime);
		Calendar cMin = Calendar.getInstance();
		// 当前天
		String strMax = sdf.format(cMax.getTime());
		Date dMax;
		long l;
		try {
			dMax = sdf.parse(strMax);
			String strMin = sdf.format(cMin.getTime());
			Date dMin = sdf.parse(strMin);
			// Rounding the quotient of the gap and 86,400,000 keeps whole days correct when a
			// daylight-saving shift makes a day 23 or 25 hours long, e.g. midnight three days ago
			// gives 259,200,000 / 86,400,000 = 3; a future day comes out negative.
			l = Math.round((dMin.getTime() - dMax.getTime()) / (1000.0 * 60 * 60 * 24));
		} catch (ParseException e) {
			// ignore
			e.printStackTrace();
			l = 0;
		}
		return l;
	}

	/**
	 * 今天到时间戳所在天相差的天数
	 * @param createTime
	 * @return
	 */
	private static long parseCurrentToFuture(long createTime) {
		// s*1000 时间戳转换毫秒
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cMax = Calendar.getInstance();
		cMax.setTimeInMillis(1000L * createTime);
		Calendar cMin = Calendar.getInstance();
		// 当前天
		String strMax = sdf.format(cMax.getTime());
		Date dMax;
		long l;
		try {
			dMax = sdf.parse(strMax);
			String strMin = sdf.format(cMin.getTime());
			Date dMin = sdf.parse(strMin);
			// The same computation with the sign reversed, so a future day is positive, e.g.
			// tomorrow gives 1 and yesterday gives -1.
			l = Math.round((dMax.getTime() - dMin.getTime()) / (1000.0 * 60 * 60 * 24));
		} catch (ParseException e) {
			// ignore
			e.printStackTrace();
			l = 0;
		}
		return l;
	}

	/**
	 * 日期显示
	 * 
	 * @param createTime
	 * @return
	 */
	public static String usablerdRedTime(long createTime) {
		// Adding one makes today count as day 1 and show "今天", while tomorrow shows "2天";
		// yesterday gives 0 and shows "0天".
		long lDay = parseCurrentToFuture(createTime) + 1;
		if (lDay == 1) {
			return "今天";
		}
		return lDay + "天";
	}
	/**
	 * 1秒=1000、毫秒1000
	 * 日期显示
	 *
	 */
	public static String getDateShowOff(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(1000 * t);
		long iDay;
		DateFormat sdf;
		String date;
		// Only a day count of 0 or 1 gets a word; any other count, including a negative one for a
		// future day, gives the padded day and then the unpadded month on a second line, e.g.
		// "05\n3月".
		iDay = parseOldToCurrent(t);
		if (iDay == 0) {
			date=("今天");
		}  else if(iDay == 1){
			date=("昨天");
		}else {
			sdf = new SimpleDateFormat("dd");
			String strDay = sdf.format(c.getTime());
			DateFormat sdf1 = new SimpleDateFormat("M月");
			String strMonth = sdf1.format(c.getTime());
			date=(strDay + "\n" + strMonth);
		}
		return date;
	}
	/**
	 * 两阶段时间显示
	 *
	 */
	public static String getDateNewAnnounce(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(1000 * t);
		long iDay;
		DateFormat sdf;
		String date;
		// Today shows only "HH:mm", yesterday prefixes that with "昨天 ", and any other day shows
		// the full date with minutes.
		iDay = parseOldToCurrent(t);
		if (iDay == 0) {
			sdf = new SimpleDateFormat("HH:mm", Locale.CHINESE);
			date=sdf.format(c.getTime());
		} else if(iDay == 1){
			sdf = new SimpleDateFormat("HH:mm", Locale.CHINESE);
			date="昨天 "+sdf.format(c.getTime());
		}else {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			date=sdf.format(c.getTime());
		}
		return date;
	}
	public static String getDateNewAnnounceBill(long t) {
		Date dt = new Date();
		Long time = dt.getTime();
		// i is the number of milliseconds elapsed since t, which is given in seconds; the casts
		// and integer divisions below truncate, so 23 h 59 min still counts as less than a day.
		Long i = (time - t*1000);
		String date;
		//不足一天
		if((int)((i/(1000*60*60*24)))<1){
			// Gaps of at least an hour show whole hours, truncated, e.g. i = 9,000,000 gives
			// 9,000,000 / 3,600,000 = 2 and "2小时前".
			if (i/(1000*60*60)>=1){
					if(i/(1000*60*60)<10){
						date=(i/(1000*60*60)+"小时前");
					}else{
						date=(i/(1000*60*60) +"小时前");
					}
			}else{
				// Minutes come from formatting i as an instant in UTC, so no zone offset shifts
				// them. "m" gives no padding under ten minutes, while "mm" pads.
				if(i<(1000*60*10)){
					// For example, i = 125,000 is 00:02:05 UTC, so "m" gives "2分钟前".
					Date d = new Date(i);
					SimpleDateFormat sdf = new SimpleDateFormat("m");
					sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
					date=(sdf.format(d) +"分钟前");
				}else {
					Date d = new Date(i);
					SimpleDateFormat sdf = new SimpleDateFormat("mm");
					sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
					date = (sdf.format(d) + "分钟前");
				}
			}
		}
		//超过一天
		else {

			// Gaps of a day or more show the month, day and time in the default zone, without the
			// year.
			Date d = new Date(t * 1000);
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
			date=(sdf.format(d));
		}
		return date;
	}
	/**
	 * 红包性过期显示
	 * 
	 * @param createTime
	 * @return
	 */
	public static String getRedPacketExpire(long createTime) {
		// Counts days the same way as usablerdRedTime, so today gives "今天后过期" and tomorrow gives
		// "2天后过期".
		long lDay = parseCurrentToFuture(createTime) + 1;
		if (lDay == 1) {
			return "今天后过期";
		}
		return lDay + "天后过期";
	}

	/**
	 * 毫秒转为日期格式
	 * 
	 * @param now
	 *            long型 毫秒单位
	 * @return
	 */
	public static String toDate(Object now) {
		// A value whose text is not a valid long makes Long.parseLong throw NumberFormatException,
		// and that exception is not caught here.
		if (now == null || now.toString() == null || JSONObject.NULL == now) {
			return "";
		}
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(Long.parseLong(now.toString()));
		return formatter.format(calendar.getTime());
	}

	public static String toDateSSS1000(Object now) {
		if (now == null || now.toString() == null || JSONObject.NULL == now) {
			return "";
		}
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		Calendar calendar = Calendar.getInstance();
		// Multiplying seconds by 1000 leaves no sub-second part, so the SSS field always reads
		// "000".
		calendar.setTimeInMillis(Long.parseLong(now.toString())*1000);
		return formatter.format(calendar.getTime());
	}

	/**
	 * 毫秒转为日期格式到毫秒
	 *
	 * @param now
	 *            long型 毫秒单位
	 * @return
	 */
	public static String toDateSSS(Object now) {
		if (now == null || now.toString() == null || JSONObject.NULL == now) {
			return "";
		}
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(Long.parseLong(now.toString()));
		return formatter.format(calendar.getTime());
	}

	/**
	 * 秒转为日期格式
	 *
	 * @param now
	 *            long型 秒单位
	 * @return
	 */
	public static String toDateMm(Object now) {
		if (now == null || now.toString() == null || JSONObject.NULL == now) {
			return "";
		}
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(Long.parseLong(now.toString())*1000);
		return formatter.format(calendar.getTime());
	}
	/**
	 * 毫秒转为日期格式
	 *
	 * @param now
	 *            long型 毫秒单位
	 * @return
	 */
	public static String toDateMm1(Object now) {
		if (now == null || now.toString() == null || JSONObject.NULL == now) {
			return "";
		}
		DateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss:SSS");
		Calendar calendar = Calendar.getInstance();
		// This pattern drops the year, so dates from different years with the same month and day
		// look alike.
		calendar.setTimeInMillis(Long.parseLong(now.toString()));
		return formatter.format(calendar.getTime());
	}

	public static String toDateSS(Object now) {
		if (now == null || now.toString() == null || JSONObject.NULL == now) {
			return "";
		}
		DateFormat formatter = new SimpleDateFormat("mm:ss:SSS");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(Long.parseLong(now.toString()));
		// The pattern always gives nine characters, and keeping eight leaves minutes, seconds and
		// the first two millisecond digits, e.g. "05:07:123" becomes "05:07:12"; hours are not
		// shown.
		String substring = formatter.format(calendar.getTime()).substring(0, 8);
		return substring;
	}

	public static String toDateSecond(Object now) {
		if (now == null || now.toString() == null || JSONObject.NULL == now) {
			return "";
		}
		DateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(Long.parseLong(now.toString()));
		String format = formatter.format(calendar.getTime());
		// "HH:mm:ss" is already eight characters long, so the substring returns the whole
		// formatted string.
		return format.substring(0,8);
	}

	/**
	 * 秒转为日期格式(到分钟)
	 * 
	 * @param now
	 *            long型 秒单位
	 * @return
	 */
	public static String toDateMin(Object now) {
		if (now == null || now.toString() == null || JSONObject.NULL == now) {
			return "";
		}
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendar = Calendar.getInstance();
		// The value is in seconds, and the result is cut to minutes; toDateMin2 gives the same
		// text for a millisecond input.
		calendar.setTimeInMillis(Long.parseLong(now.toString())*1000);
		return formatter.format(calendar.getTime());
	}

	/**
	 * 毫秒转为日期格式(到分钟)
	 *
	 * @param now
	 *            long型 毫秒单位
	 * @return
	 */
	public static String toDateMin2(Object now) {
		if (now == null || now.toString() == null || JSONObject.NULL == now) {
			return "";
		}
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(Long.parseLong(now.toString()));
		return formatter.format(calendar.getTime());
	}

	/**
	 * 秒转为日期格式(到天)
	 * 
	 * @param now
	 *            long型 秒单位
	 * @return
	 */
	public static String toDateSimplay(Object now) {
		if (now == null || now.toString() == null || JSONObject.NULL == now) {
			return "";
		}
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(Long.parseLong(now.toString())*1000);
		return formatter.format(calendar.getTime());
	}

	/**
	 * 秒转为日期格式(自定义)
	 * 
	 * @param now
	 *            long型 秒单位
	 * @return
	 */
	public static String toDateFormat(Object now, String strFormat) {
		if (now == null || now.toString() == null || JSONObject.NULL == now) {
			return "";
		}
		// SimpleDateFormat throws IllegalArgumentException when strFormat is not a valid pattern,
		// and a null pattern also fails here.
		DateFormat formatter = new SimpleDateFormat(strFormat);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(Long.parseLong(now.toString())*1000);
		return formatter.format(calendar.getTime());
	}
	/**
	 * 当前时间转为日期格式
	 *
	 * @return
	 */
	public static String toDate() {
		// Formats the current moment in the default time zone; each call reads the clock again.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		return formatter.format(calendar.getTime());
	}

	public static String toDate(String format) {
		// The caller's pattern is applied to the current moment and is subject to the same pattern
		// errors as toDateFormat.
		DateFormat formatter = new SimpleDateFormat(format);
		Calendar calendar = Calendar.getInstance();
		return formatter.format(calendar.getTime());
	}
	/**
	 * 时间转换 yyyy-MM-dd HH:mm:ss
	 *
	 * @param now
	 *            long型 秒单位
	 * @return
	 */
	public static String toDateMinShow(Object now) {
		if (now == null || now.toString() == null || JSONObject.NULL == now) {
			return "";
		}
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		// Gives the same text as toDateMm for the same input, since both read seconds and use the
		// same pattern.
		calendar.setTimeInMillis(Long.parseLong(now.toString()) * 1000);
		return formatter.format(calendar.getTime());
	}
}
