/*
 * Checks DateUtils.formatRelative on times built relative to now in the default time zone. Just
 * after midnight today shows as a clock time, noon one and two days back as the day words, and ten
 * days back as month and day.
 */
package com.gardevio.jw._sundry;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class DateUtilsTest {

	/**
	 * The date is moved by dayOffset days, then the time of day is replaced, with milliseconds
	 * zeroed.
	 */
	private static long todayAt(int dayOffset, int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, dayOffset);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	@Test
	public void formatRelativeNamesTheDay() {
		DateUtils du = DateUtils.getInstance();
		assertEquals("00:00", du.formatRelative(todayAt(0, 0, 0, 1)));
		assertEquals("昨天", du.formatRelative(todayAt(-1, 12, 0, 0)));
		assertEquals("前天", du.formatRelative(todayAt(-2, 12, 0, 0)));
		Calendar old = Calendar.getInstance();
		old.setTimeInMillis(todayAt(-10, 12, 0, 0));
		// Calendar.MONTH counts from 0, hence the + 1.
		assertEquals((old.get(Calendar.MONTH) + 1) + "月" + old.get(Calendar.DAY_OF_MONTH) + "日",
				du.formatRelative(old.getTimeInMillis()));
	}
}
