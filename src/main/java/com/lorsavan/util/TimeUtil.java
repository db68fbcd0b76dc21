/*
 * Keeps a clock synchronized to a server time: Initialize stores the server timestamp and the
 * local start time, and GetDateTime moves the server time forward by the local milliseconds
 * elapsed since then. The formatting, Calendar, Date and Timestamp helpers use that clock when
 * they take no argument, and otherwise take an explicit epoch-millisecond value. Every comparison,
 * day difference and noon refresh point goes through Calendar.getInstance, so results follow the
 * JVM default time zone. Initialize sets that zone to GMT+8 for the whole process. Before
 * Initialize runs, both stored values are 0 and GetDateTime returns plain local system time.
 */
package com.lorsavan.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil
{
	/**
	 * Default pattern for GetDateString and both getTime overloads; its first ten characters are
	 * the yyyy-MM-dd part that GetDateStringDay cuts out.
	 */
	public static final String TimeFormat = "yyyy-MM-dd HH:mm:ss";
	public static final String logTimeFormat = "yyyyMMdd HH:mm:ss";

	/**
	 * 服务器时间戳
	 */
	private static long mServerTimestamp = 0;

	/**
	 * 启动时的系统时间戳
	 */
	private static long mStartTimestamp = 0;

	/**
	 * 初始化游戏时间，同步服务器时间
	 * 
	 * @param timestamp
	 *            服务器时间戳
	 */
	public static void Initialize(final long timestamp)
	{
		// The default time zone is JVM-wide, so every Calendar and SimpleDateFormat created
		// afterwards, in any class, uses GMT+8.
		SetTimeZone("GMT+8");
		mServerTimestamp = timestamp;
		// Taken after the server value is stored, so elapsed local time is counted from this call.
		mStartTimestamp = System.currentTimeMillis();
	}

	/**
	 * 设置缺省时区
	 * 
	 * @param zone
	 *            时区ID
	 */
	public static void SetTimeZone(final String zone)
	{
		TimeZone.setDefault(TimeZone.getTimeZone(zone));
	}

	/**
	 * 获取时间戳
	 * 
	 * @return
	 */
	public static long GetDateTime()
	{
		// Example: server 1,000,000, start 500, now 2,500 gives 1,002,000; changing the local
		// clock shifts the result by the same amount.
		return mServerTimestamp + (System.currentTimeMillis() - mStartTimestamp);
	}

	/**
	 * 获取当前时间日期，格式为[yyyy-MM-dd HH:mm:ss]
	 * 
	 * @return
	 */
	public static String GetDateString()
	{
		return GetDateString(GetDateTime());
	}
	
	public static String GetLogDateString()
	{
		return GetDateString(GetDateTime(), logTimeFormat);
	}
	
	/**
	 * 获取当前时间日期，格式为[yyyy-MM-dd]
	 * 
	 * @return
	 */
	public static String GetDateStringDay()
	{
		
		// Takes characters 0 to 9 of "yyyy-MM-dd HH:mm:ss", which is the date alone when the year
		// has four digits.
		return GetDateString(GetDateTime()).substring(0, 10);
	}

	/**
	 * 获取当前时间日期，指定格式
	 * 
	 * @param format
	 * @return
	 */
	public static String GetDateString(final String format)
	{
		return GetDateString(GetDateTime(), format);
	}

	/**
	 * 获取指定时间的日期字符串，格式为[yyyy-MM-dd HH:mm:ss]
	 * 
	 * @param timestamp
	 * @return
	 */
	public static String GetDateString(final long timestamp)
	{
		return GetDateString(timestamp, TimeFormat);
	}

	/**
	 * 获取指定时间的日期和时间字符串，指定格式
	 * 
	 * @param timestamp
	 *            时间戳
	 * @param format
	 *            时间格式
	 * @return
	 */
	public static String GetDateString(final long timestamp, final String format)
	{
		// A new formatter is built on each call, and it takes the default time zone at that
		// moment; format accepts the long as a Number of milliseconds.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(timestamp);
	}

	/**
	 * 获取当前时间的Calendar对象
	 * 
	 * @return
	 */
	public static Calendar GetCalendar()
	{
		return GetCalendar(GetDateTime());
	}

	/**
	 * 获取指定时间的Calendar对象
	 * 
	 * @param timestamp
	 * @return
	 */
	public static Calendar GetCalendar(final long timestamp)
	{
		// Uses the default time zone and locale, so all comparisons below depend on Initialize or
		// SetTimeZone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		return calendar;
	}

	/**
	 * 获取当前时间的时间日期
	 * 
	 * @return
	 */
	public static Date GetDate()
	{
		return GetDate(GetDateTime());
	}

	/**
	 * 获取指定的时间日期对象
	 * 
	 * @param timestamp
	 * @return
	 */
	public static Date GetDate(final long timestamp)
	{
		return new Date(timestamp);
	}

	/**
	 * 取当前时间的时间戳
	 * 
	 * @return
	 */
	public static Timestamp GetTimestamp()
	{
		return GetTimestamp(GetDateTime());
	}

	/**
	 * 获取指定时间的时间戳
	 * 
	 * @param timestamp
	 * @return
	 */
	public static Timestamp GetTimestamp(final long timestamp)
	{
		return new Timestamp(timestamp);
	}

	
	public static boolean IsSameHour(final long time1, final long time2)
	{
		Calendar calendar1 = TimeUtil.GetCalendar(time1);
		Calendar calendar2 = TimeUtil.GetCalendar(time2);
		// Year and day of year must match as well, because the hour alone also matches the same
		// hour on other days.
		return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)
				&& calendar1.get(Calendar.HOUR_OF_DAY) == calendar2.get(Calendar.HOUR_OF_DAY);
	}
	/**
	 * 判断两个时间是否是同一天
	 * 
	 * @param time1
	 * @param time2
	 * @return
	 */
	public static boolean IsSameDay(final long time1, final long time2)
	{
		Calendar calendar1 = TimeUtil.GetCalendar(time1);
		Calendar calendar2 = TimeUtil.GetCalendar(time2);
		return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
	}
		
	/**
	 * Manual check of canFlush that prints "flush" or "not flush" to standard error.
	 */
	public static void main(String[] args)
	{
		Date d1 = new Date(2014,8,8,23,11,11);	
		Date d2 = new Date(2014,8,9,12,11,11);	
			
		if(TimeUtil.canFlush(d1.getTime(), d2.getTime()))
		{
			System.err.println("flush");
		}
		else
		{
			System.err.println("not flush");
		}
		System.err.println("");	
	}

	/**
	 * 判断两个时间能否刷新
	 * 
	 * @param time1
	 * @param time2
	 * @return
	 */
	public static boolean canFlush(final long time1, final long time2 )
	{
		// True when time1 lies before the latest noon at or before time2. Example: time1 yesterday
		// 23:11 and time2 today 12:11 give today 12:00, which is after time1, so true; with time2
		// today 11:00 the point is yesterday 12:00, which is before 23:11, so false.
		long flushtime = getFreshPoint(time2);
		
		if(flushtime>time1)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * 获取时间刷新点
	 * 
	 * @param time2
	 * @return
	 */
	public static long getFreshPoint(final long time2 )
	{
		Calendar calendar2 = TimeUtil.GetCalendar(time2);
		// From 12:00 onward the point is today's noon, otherwise yesterday's; for example 09:30 on
		// day 100 gives day 99 at 12:00:00.000.
		if(calendar2.get(Calendar.HOUR_OF_DAY)>=12)
		{
			//刷新点为当天12点
			calendar2.set(Calendar.HOUR_OF_DAY, 12);
			calendar2.set(Calendar.MINUTE, 0);
			calendar2.set(Calendar.SECOND, 0);
			calendar2.set(Calendar.MILLISECOND, 0);
		}
		else
		{
			//刷新点为前一天12点
			int day = calendar2.get(Calendar.DAY_OF_YEAR);
			// The Calendar is lenient, so on January 1 the day value 0 rolls back to the last day
			// of the previous year.
			calendar2.set(Calendar.DAY_OF_YEAR, day-1);
			calendar2.set(Calendar.HOUR_OF_DAY, 12);
			calendar2.set(Calendar.MINUTE, 0);
			calendar2.set(Calendar.SECOND, 0);
			calendar2.set(Calendar.MILLISECOND, 0);
		}
		// Recomputes the time from the fields changed above.
		return calendar2.getTimeInMillis();
	}
	
	/**
	 * 取相差天数
	 * 
	 * @param time1
	 * @param time2
	 * @return
	 */
	public static int getDayDiff(final long time1, final long time2)
	{
		Calendar calendar1 = TimeUtil.GetCalendar(time1);
		Calendar calendar2 = TimeUtil.GetCalendar(time2);
		// The result is a non-negative count of calendar days that ignores time of day.
		int yearDiff = Math.abs(calendar1.get(Calendar.YEAR) - calendar2.get(Calendar.YEAR));
		
		if(yearDiff==0)
		{
			// Example: day 5 and day 40 of the same year give 35.
			return Math.abs(calendar1.get(Calendar.DAY_OF_YEAR) - calendar2.get(Calendar.DAY_OF_YEAR));
		}
		else if(calendar1.get(Calendar.YEAR) > calendar2.get(Calendar.YEAR))
		{
			int day = calendar1.get(Calendar.DAY_OF_YEAR);
			// Adds the days between the two January 1sts; for example 2023 day 365 and 2024 day 1
			// give 1 + 365 - 365 = 1.
			day = day + (int) (LocalDate.of(calendar1.get(Calendar.YEAR), 1, 1).toEpochDay() - LocalDate.of(calendar2.get(Calendar.YEAR), 1, 1).toEpochDay());
			return day - calendar2.get(Calendar.DAY_OF_YEAR);
		}
		else
		{
			int day = calendar2.get(Calendar.DAY_OF_YEAR);
			// Mirror of the branch above with the roles swapped, so the result stays positive.
			day = day + (int) (LocalDate.of(calendar2.get(Calendar.YEAR), 1, 1).toEpochDay() - LocalDate.of(calendar1.get(Calendar.YEAR), 1, 1).toEpochDay());
			return day - calendar1.get(Calendar.DAY_OF_YEAR);
		}
	}
	
	/**
	 * 判断两个时间是否是同一周
	 * 
	 * @param time1
	 * @param time2
	 * @return
	 */
	public static boolean IsSameWeek(final long time1, final long time2)
	{
		Calendar calendar1 = TimeUtil.GetCalendar(time1);
		// Weeks start on Monday for both calendars, and the week number is compared together with
		// the week year, so a week that spans the turn of the year stays one week.
		calendar1.setFirstDayOfWeek(Calendar.MONDAY);
		Calendar calendar2 = TimeUtil.GetCalendar(time2);
		calendar2.setFirstDayOfWeek(Calendar.MONDAY);
		return calendar1.getWeekYear() == calendar2.getWeekYear() && 
			  calendar1.get(Calendar.WEEK_OF_YEAR) == calendar2.get(Calendar.WEEK_OF_YEAR);
	}

	/**
	 * 判断两个时间是否是同一月
	 * 
	 * @param time1
	 * @param time2
	 * @return
	 */
	public static boolean IsSameMonth(final long time1, final long time2)
	{
		Calendar calendar1 = TimeUtil.GetCalendar(time1);
		Calendar calendar2 = TimeUtil.GetCalendar(time2);
		// MONTH runs 0 to 11 and repeats every year, so the year is compared too.
		return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH);
	}
	
	/**
	 * 判断两个时间是否是同一年
	 * 
	 * @param time1
	 * @param time2
	 * @return
	 */
	public static boolean IsSameYear(final long time1, final long time2)
	{
		Calendar calendar1 = TimeUtil.GetCalendar(time1);
		Calendar calendar2 = TimeUtil.GetCalendar(time2);
		return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
	}
	
	/**
	 * 得到当天某时刻
	 * 
	 * @param time
	 * @return
	 */
	public static Long getTodayTimeAtOneMoment(int time)
	{
		// Starts from the synchronized now and keeps today's date. For example 18 gives today at
		// 18:00:00.000; values outside 0 to 23 roll over leniently, so 24 gives the next day at
		// 00:00.
		Calendar cal = TimeUtil.GetCalendar();
		cal.set(Calendar.HOUR_OF_DAY, time);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		return cal.getTimeInMillis();
	}
	
	/**
	 * 判断两个时间是否是同一星期，时间格式yyyy-MM-dd
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean IsSameWeek(final String date1, final String date2)
	{
		// parse(String) reads from the start and ignores trailing text, so "2020-01-02 10:00:00"
		// also parses, to midnight of that day.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date d1 = null;
		Date d2 = null;
		try
		{
			d1 = format.parse(date1);
			d2 = format.parse(date2);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any parse failure makes the result false, so bad input reads as "not the same week".
			return false;
		}
		
		return IsSameWeek(d1.getTime(), d2.getTime());
	}
	
	/**
	 * 判断两个时间是否是同一天，时间格式yyyy-MM-dd
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean IsSameDay(final String date1, final String date2)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date d1 = null;
		Date d2 = null;
		try
		{
			d1 = format.parse(date1);
			d2 = format.parse(date2);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// As in the week check, unparseable input counts as a different day.
			return false;
		}
		
		return IsSameDay(d1.getTime(), d2.getTime());
	}
	
	/**
	 * 取相差天数，时间格式yyyy-MM-dd
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static int getDayDiff(final String date1, final String date2)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date d1 = null;
		Date d2 = null;
		try
		{
			d1 = format.parse(date1);
			d2 = format.parse(date2);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Both dates are parsed at midnight, so only the calendar days differ.
		return getDayDiff(d1.getTime(),d2.getTime());
	}
	
	/**
	 * 时间戳转时间 
	 * @param date
	 * @return
	 */
	public static String getTime(final long date) 
	{
		// Timestamp extends Date, so the formatter accepts it; the output matches
		// GetDateString(date).
		Timestamp timestamp = GetTimestamp(date);
		SimpleDateFormat dateformat = new SimpleDateFormat(TimeFormat);   
      
		return dateformat.format(timestamp);
	}
	
	/**
	 * 时间转时间戳
	 * 
	 * @param date
	 * @return
	 */
	public static long getTime(final String date)  
    {  
		
		SimpleDateFormat dateformat = new SimpleDateFormat(TimeFormat);   
        
        try
		{
			// The input must begin in "yyyy-MM-dd HH:mm:ss" form and is read in the default time
			// zone.
			return dateformat.parse(date).getTime();
		} 
        catch (ParseException e)
		{
			e.printStackTrace();
		}
        // Reached only after a parse failure, so 0 also marks unreadable input.
        return 0;  
    }  
}
