package com.dortefen.peilian.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for the order lists, the spoken orders and the announcements. Times are in ms.
 */
public class DateUtil {
	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * yyyy-MM-dd HH:mm:ss, e.g. 2020-01-06 09:05:00.
	 */
	public static String getDateToString(long time) {
		return format("yyyy-MM-dd HH:mm:ss", new Date(time));
	}

	/**
	 * yyyy-MM-dd HH:mm: one space before the time.
	 */
	public static String getDateToDate(long time) {
		return format("yyyy-MM-dd HH:mm", new Date(time));
	}

	/**
	 * An announcement's publishing time (ms) as yyyy-MM-dd.
	 */
	public static String getDateFormat(long time) {
		return format("yyyy-MM-dd", new Date(time));
	}

	/**
	 * 星期一 to 星期日; "" for no date.
	 */
	public static String getWeekOfDate(Date date) {
		if (date == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * Reads yyyy-M-d, padded or not (2020-1-6, 2020-01-06); null when it is no date.
	 */
	public static Date StrToDate(String str) {
		try {
			return new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * yyyy-M-d as it is shown in a list, e.g. 01月06日; other text stays as it is.
	 */
	public static String weekFormat(String str) {
		Date date = StrToDate(str);
		return date == null ? str : format("MM月dd日", date);
	}

	/**
	 * yyyy-M-d as it is spoken, e.g. 2020年1月6日; other text stays as it is.
	 */
	public static String weekFormatall(String str) {
		Date date = StrToDate(str);
		return date == null ? str : format("yyyy年M月d日", date);
	}

	/**
	 * A length in minutes as days, hours and minutes, e.g. 1天2小时5分, 2小时5分 or 5分.
	 */
	public static String minConvertDayHourMin(Double minutes) {
		long total = Math.round(minutes);
		long days = total / (24 * 60);
		long hours = total % (24 * 60) / 60;
		long mins = total % 60;
		if (days > 0) {
			return days + "天" + hours + "小时" + mins + "分";
		}
		if (hours > 0) {
			return hours + "小时" + mins + "分";
		}
		return mins + "分";
	}
}
