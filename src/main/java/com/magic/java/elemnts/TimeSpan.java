package com.magic.java.elemnts;

/**
 * A time of day in hours, minutes and seconds.
 */
public class TimeSpan {
	public int Hours;
	public int Minutes;
	public int Seconds;

	public TimeSpan() {
	}

	public TimeSpan(int hours, int minutes, int seconds) {
		Hours = hours;
		Minutes = minutes;
		Seconds = seconds;
	}
}
