package com.magic.java.elemnts;

/**
 * A time of day or duration split into hours, minutes and seconds.
 */
public class TimeSpan {
	public int Hours;
	public int Minutes;
	public int Seconds;

	public TimeSpan() {
	}

	public TimeSpan(long milliseconds) {
		long totalSeconds = milliseconds / 1000;
		Hours = (int) (totalSeconds / 3600);
		Minutes = (int) (totalSeconds / 60 % 60);
		Seconds = (int) (totalSeconds % 60);
	}
}
