/*
 * Holds shared constants for picture-mask handling and date arithmetic. These are directive codes
 * numbered without gaps from PIC_X = 1 to PIC_S = 31, size limits for fields and masks, day-count
 * constants, and name tables padded to a fixed width.
 */
package com.torrazo.util;

public class PICInterface
{
	public static final int DATE_BUDDHIST_GAP = 543;

	/* a special indicator for a character that was converted to NULL */
	public final static int NULL_CHAR = -1;

	// maximal DB field length supported
	public final static int DB_STR_MAX = 255;
	// minimum buffer size for a picture (longest is HH:MM:SS.HS)
	public final static int PIC_MAX_MSK_LEN = 100;

	// directives
	public final static int PIC_X = 1;
	public final static int PIC_U = 2;
	public final static int PIC_L = 3;
	public final static int PIC_N = 4;
	public final static int PIC_YY = 5;
	public final static int PIC_YYYY = 6;
	public final static int PIC_MMD = 7;
	public final static int PIC_MMM = 8;
	public final static int PIC_DD = 9;
	public final static int PIC_DDD = 10;
	public final static int PIC_DDDD = 11;
	public final static int PIC_W = 12;
	public final static int PIC_WWW = 13;
	public final static int PIC_HH = 14;
	public final static int PIC_MMT = 15;
	public final static int PIC_SS = 16;
	public final static int PIC_PM = 17;
	public final static int PIC_HYYYYY = 18;
	public final static int PIC_HL = 19;
	public final static int PIC_HDD = 20;
	public final static int PIC_MS = 21;
	public final static int PIC_LOCAL = 22;
	public final static int PIC_JY1 = 23;
	public final static int PIC_JY2 = 24;
	public final static int PIC_JY4 = 25;
	public final static int PIC_YJ = 26;
	public final static int PIC_BB = 27;
	public final static int PIC_J = 28;
	public final static int PIC_T = 29;
	public final static int PIC_G = 30;
	public final static int PIC_S = 31;
	/**
	 * The highest code is 31 because the directive codes run from 1 to 31 with no holes, so any
	 * valid directive lies in 1..PIC_MAX_OP.
	 */
	public final static int PIC_MAX_OP = PIC_S;

	// DATE general definitions
	public final static String DEFAULT_DATE = "693961";
	public final static String DEFAULT_TIME = "0";

	public final static int DAYSINYEAR = 365;
	/**
	 * The counts build on one another: four years are 4*365+1 = 1461 days, since one is a leap
	 * year. A century is 100*365+24 = 36524, because one of its 25 leap years is dropped. Four
	 * centuries are 4*36524+1 = 146097.
	 */
	public final static int DAYSINFOURYEAR = 1461;
	public final static int DAYSINCENTURY = 36524;
	public final static int DAYSINFOURCENT = 146097;
	public final static int DAYSINMONTH = 31;

	// Table of cumulative days for date routines
	public final static int[] date_day_tab =
	{ 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365 };
	/**
	 * Each name is padded to 10 characters, for example "September " is exactly 10. Index 0 is
	 * blank, so month numbers 1 to 12 index the array directly.
	 */
	public final static String[] date_month_str =
	{
			"          ",
			"January   ",
			"February  ",
			"March     ",
			"April     ",
			"May       ",
			"June      ",
			"July      ",
			"August    ",
			"September ",
			"October   ",
			"November  ",
			"December  " };
	/**
	 * Same 10-character padding and blank slot 0 as the month names; Sunday is 1 and Saturday is
	 * 7.
	 */
	public final static String[] date_dow_str =
	{ "          ",
			"Sunday    ",
			"Monday    ",
			"Tuesday   ",
			"Wednesday ",
			"Thursday  ",
			"Friday    ",
			"Saturday  " };
	/**
	 * These are 11 of the directive codes, from PIC_N to PIC_SS; text-style codes such as PIC_MMM
	 * and PIC_WWW are not included.
	 */
	public final static int[] NumDirective =
	{ PIC_N, PIC_YY, PIC_YYYY, PIC_MMD, PIC_DD, PIC_DDD, PIC_DDDD, PIC_W, PIC_HH, PIC_MMT, PIC_SS };

}
