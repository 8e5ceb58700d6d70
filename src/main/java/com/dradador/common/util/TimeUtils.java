/*
 * Formats timestamps for display relative to the device's current clock, calendar and time zone,
 * and holds a shared second-precision format.
 */
package com.dradador.common.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	/**
	 * Shared instance: ExceptionModule stamps log lines with it and CustomDateDeserializer parses
	 * server dates with it.
	 */
	public static final DateFormat DATETIME_TO_SECOND = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;

	/**
	 * 动态式时间：刚刚、x分钟前、x小时前、昨天 HH:mm，更早的显示日期
	 */
	public static String getTimeForNewsFeed(long time) {
		// A future time gives a negative diff, skips the minute and hour branches and falls
		// through to the day checks.
		long diff = System.currentTimeMillis() - time;
		if (diff >= 0 && diff < MINUTE) {
			return "刚刚";
		}
		if (diff >= 0 && diff < HOUR) {
			return diff / MINUTE + "分钟前";
		}
		// Example: 3 hours ago on the same calendar day gives the hours text, but 3 hours ago
		// across midnight gives days 1 and the yesterday text with the time.
		int days = daysBefore(time);
		if (diff >= 0 && days == 0) {
			return diff / HOUR + "小时前";
		}
		if (days == 1) {
			return "昨天 " + format("HH:mm", time);
		}
		return format("yyyy-MM-dd HH:mm", time);
	}

	/**
	 * 按天的提示：今天、昨天、x天前，更早的显示日期
	 */
	public static String getFriendlyTip(long time) {
		int days = daysBefore(time);
		if (days == 0) {
			return "今天 " + format("HH:mm", time);
		}
		if (days == 1) {
			return "昨天";
		}
		if (days > 1 && days < 7) {
			return days + "天前";
		}
		return format("yyyy-MM-dd", time);
	}

	/** 相隔的自然日数，今天为0 */
	private static int daysBefore(long time) {
		// Counts calendar days, not 24-hour spans: 23:59 yesterday is 1 day before 00:01 today.
		// For each earlier year the loop adds that year's length, 365 or 366, taken as the day of
		// year of 31 December; a future day gives a negative count.
		Calendar today = Calendar.getInstance();
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(time);
		int diff = today.get(Calendar.DAY_OF_YEAR) - day.get(Calendar.DAY_OF_YEAR);
		for (int year = day.get(Calendar.YEAR); year < today.get(Calendar.YEAR); year++) {
			Calendar c = Calendar.getInstance();
			c.set(year, Calendar.DECEMBER, 31);
			diff += c.get(Calendar.DAY_OF_YEAR);
		}
		return diff;
	}

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}
