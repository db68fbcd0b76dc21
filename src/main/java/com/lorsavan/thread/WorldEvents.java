/*
 * Defines the event-name strings for opening and closing the world, for periodic time ticks and
 * for one statistics event. Every name begins with the world. prefix.
 */
package com.lorsavan.thread;

/**世界事件
 * 
 * */
public class WorldEvents {
	/**
	 * Both open and close come as a pre and post pair.
	 */
	public static final String PRE_OPEN = "world.pre_open"; 
	public static final String POST_OPEN = "world.post_open"; 
	
	public static final String PRE_CLOSE = "world.pre_close"; 
	public static final String POST_CLOSE = "world.post_close"; 
	
	/**
	 * Tick names span periods from one second to one year. They are not in interval order: the
	 * 5-minute, quarter-hour and half-hour names come last.
	 */
	public static final String TIME_TICK_SECOND = "world.time_tick_second"; 
	public static final String TIME_TICK_TEN_SECOND = "world.time_tick_ten_second"; 
	public static final String TIME_TICK_3_SECOND = "world.time_tick_3_second"; 
	public static final String TIME_TICK_5_SECOND = "world.time_tick_5_second"; 
	public static final String TIME_TICK_MINUTE = "world.time_tick_minute"; 
	public static final String TIME_TICK_HOUR = "world.time_tick_hour"; 
	public static final String TIME_TICK_HALF_DAY = "world.time_tick_half_day"; 
	public static final String TIME_TICK_DAY = "world.time_tick_day"; 
	public static final String TIME_TICK_WEEK = "world.time_tick_week"; 
	public static final String TIME_TICK_MONTH = "world.time_tick_month"; 
	public static final String TIME_TICK_YEAR = "world.time_tick_year"; 
	public static final String TIME_TICK_5_MINUTES = "world.time_tick_5_minutes"; 
	public static final String TIME_TICK_QUARTER_HOUR = "world.time_tick_quarter_hour"; 
	public static final String TIME_TICK_HALF_HOUR = "world.time_tick_half_hour"; 


	
	/**
	 * The only name outside the open, close and tick groups.
	 */
	public static final String STATS_COCURRENT_USERS = "world.stats_cocurrent_users";
}
