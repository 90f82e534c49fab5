/*
 * Supplies wall-clock times built from one System.currentTimeMillis reading taken at class load
 * plus the System.nanoTime elapsed since then. Later readings therefore advance with the monotonic
 * clock rather than following changes to the system clock. Millisecond and microsecond variants
 * share this base, and the print methods format them for log lines.
 */
package com.evrovan.test.mina.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class TimeHelper {
	/*
	 * GetCurrentTime can achieve accuracy of milliseconds, but not micro or nanoseconds
	 */
	private static long startTime;
	private static long startNanoTime;
	static {
		startTime = System.currentTimeMillis();
		startNanoTime = System.nanoTime();
	}
	
	public static long getCurrentTimeMillis(){
		long curTime = System.nanoTime();
		// Integer division truncates to whole milliseconds; for example, 2,500,700 ns elapsed adds
		// 2 ms.
		long deltaTime = (curTime - startNanoTime) / 1000000;
		return startTime + deltaTime;
	}
	
	public static java.util.Date getCurrentTime(){
		long curTime = System.nanoTime();
		long deltaTime = (curTime - startNanoTime) / 1000000;
		return new java.util.Date(startTime + deltaTime);
	}
	
	public static long getCurrentTimeMicros(){
		// Unlike the others this is not anchored to startTime, so it is only useful for measuring
		// intervals.
		return System.nanoTime()/1000;
	}
	
	public static MicroDateTime getCurrentMicroTime(){
		long curTime = System.nanoTime();
		long deltaTime = (curTime - startNanoTime) / 1000000;
		// The part below one millisecond, in whole microseconds; 2,500,700 ns elapsed gives 500.
		int deltaMicros = (int)(((curTime - startNanoTime) % 1000000)/1000);
		return new MicroDateTime(startTime + deltaTime,deltaMicros);
	}
	
	public static class MicroDateTime extends java.util.Date{
		private static final long serialVersionUID = 3519542654105747056L;
		protected int microSecond;
		public int getMicroSecond(){
			return microSecond;
		}
		protected MicroDateTime(long date,int microSecond) {
			super(date);
			this.microSecond = microSecond;
		}
	}
	
	// The formatters are not thread-safe, so the methods that use them are synchronized.
	private static final SimpleDateFormat dateFormator = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private static final SimpleDateFormat timeFormator = new SimpleDateFormat("HH:mm:ss.SSS");
	private static final DecimalFormat intFormator = new DecimalFormat("000");
	public static synchronized String printCurrentDateTime(){
		return dateFormator.format(getCurrentTime());
	}
	
	public static synchronized String printCurrentTime(){
		return timeFormator.format(getCurrentTime());
	}
	
	public static synchronized String printCurrentMicroTime(){
		MicroDateTime time = TimeHelper.getCurrentMicroTime();
		// intFormator pads the microseconds to three digits, so 50 microseconds prints as a time
		// such as 12:00:00.002,050.
		return ( new StringBuilder(timeFormator.format(time)).append(',').append(intFormator.format(time.microSecond))).toString();
	}
	
}
