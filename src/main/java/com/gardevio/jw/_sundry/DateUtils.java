/*
 * Formats and parses dates with SimpleDateFormat through a lazily created singleton. Each call
 * creates its own formatter, so no formatter object is shared between calls. formatMillis and
 * formatRelative's clock pattern use the China locale, while the others use the default locale.
 */
package com.gardevio.jw._sundry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

	private static DateUtils instance;

	private DateUtils() {
	}

	public static DateUtils getInstance() {
		if (instance == null) {
			synchronized (DateUtils.class) {
				if (instance == null) {
					instance = new DateUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * 按指定格式格式化毫秒时间
	 */
	public String formatMillis(String fmt, long millis) {
		SimpleDateFormat format = new SimpleDateFormat(fmt, Locale.CHINA);
		return format.format(new Date(millis));
	}

	public Date parseDate(String dateStr, String fmt) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(fmt);
		return format.parse(dateStr);
	}

	public long toMillis(Date date) {
		return date.getTime();
	}

	public long parseToMillis(String dateStr, String fmt)
			throws ParseException {
		Date aa = parseDate(dateStr, fmt);
		return aa == null ? 0 : toMillis(aa);
	}

	public static String formatDate(Date date, String fmt) {
		SimpleDateFormat format = new SimpleDateFormat(fmt);
		return format.format(date);
	}

	public Date normalizeDate(long millis, String fmt) throws ParseException {
		// Formatting then parsing with one pattern drops the fields fmt leaves out; e.g.
		// 16:33:45.123 with "yyyy-MM-dd HH:mm" comes back as 16:33:00.000.
		Date date = new Date(millis);
		String dateStr = formatDate(date, fmt);
		return parseDate(dateStr, fmt);
	}

	public String formatNormalized(long millis, String fmt)
			throws ParseException {
		Date date = normalizeDate(millis, fmt);
		return formatDate(date, fmt);
	}
	 public  String formatRelative(long millis) {
	  Calendar c = Calendar.getInstance();
	  Date date = new Date(millis);
	  c.setTime(date);
	  String timeStr = "";
	  Date today = new Date();
	  Calendar begin = Calendar.getInstance();
	  begin.setTime(today);
	  // 获取今天午夜
	  begin.set(Calendar.HOUR_OF_DAY, 0);
	  begin.set(Calendar.MINUTE, 0);
	  begin.set(Calendar.SECOND, 0);
	  begin.set(Calendar.MILLISECOND, 0);
	  
	  // after is strict, so a time exactly at midnight falls into the older bucket, while future
	  // times land here and show as HH:mm.
	  if (c.after(begin)) {
	   SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
	   timeStr = format.format(date);
	  } else {
	   // Each step moves begin back one day; e.g. if today is Aug 5, then Aug 4 22:00 yields 昨天.
	   begin.add(Calendar.DATE, -1);
	   if (c.after(begin)) {
	    // The pattern has no ASCII letters, so it is printed as the literal word for any date.
	    SimpleDateFormat format = new SimpleDateFormat("昨天", Locale.CHINA);
	    timeStr = format.format(date);
	   } else {
	    begin.add(Calendar.DATE, -1);
	    if (c.after(begin)) {
	     SimpleDateFormat format = new SimpleDateFormat("前天", Locale.CHINA);
	     timeStr = format.format(date);
	    } else {
	     SimpleDateFormat format = new SimpleDateFormat("M月d日");
	     timeStr = format.format(date);
	    }
	   }
	  }
	  return timeStr;
	 }
}
