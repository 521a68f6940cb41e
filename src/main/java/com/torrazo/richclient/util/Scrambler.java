/*
 * Reversibly reorders a string's characters. Scramble writes a prefix character that carries a
 * random offset, then the input column by column with stride key, then an underscore. UnScramble
 * reads the prefix back, rebuilds key from the body length and restores the order. The shared
 * ScramblingEnabled flag turns both methods into plain pass-through.
 */
package com.torrazo.richclient.util;

import java.util.Random;

public class Scrambler
{
	public static Boolean ScramblingEnabled = true;		//when not ScramblingEnabled, the data is passed as is, without being scrambled or unscrambled.

	private final static int XML_MIN_RANDOM = -48;	// -0x30
	private final static int XML_MAX_RANDOM = 47;	// '/'
	private final static int XML_ILLEGAL_RANDOM = -21; //-0x15
	private static Random _randomizer;

	static
	{
		_randomizer = new Random();
	}

	public static String Scramble(String inVal)
	{
		if (ScramblingEnabled)
		{
			int length = inVal.length();
			// Randomize the way the scramble will work
			int random = RandomScramble(length);
			// Split string into 'random' substrings
			int key = (int) java.lang.Math.sqrt(length) + random;

			StringBuilder outVal = new StringBuilder(length + 1);
			// For example, "abcdefghi" (length 9) with random 0 gives key 3 and the body
			// adgbehcfi.
			outVal.append((char)(random + 81));
			for (int i = 0; i < key; i++)
			{
				for (int curr = i; curr < length; curr += key)
				{
					char currChr = inVal.charAt(curr);
					outVal.append(currChr);
				}
			}
			outVal.append('_');
			inVal = outVal.toString();
		}
		return inVal;
	}

	private static int LocateScramble(String inVal, int from)
	{
		int i = from;
		while (i < inVal.length() && Character.isWhitespace(inVal.charAt(i)))
			i++;
		i++;
		return i;
	}

	private static int RandomScramble(int len)
	{
		double sqrt = java.lang.Math.sqrt(len);
		int low = XML_MIN_RANDOM, high = XML_MAX_RANDOM;
		if (low < (int) (-1.0 * sqrt / 2))
			low = (int) (-1.0 * sqrt / 2);
		if (high > (int) (sqrt / 2))
			high = (int) (sqrt / 2);

		// The bounds are clamped to half the square root of the length. For length 9, low is -1
		// and high is 1, so delta is -1 or 0.
		int delta = (int) (_randomizer.nextDouble() * (high - low)) + low;

		if (delta == XML_ILLEGAL_RANDOM) // don't allow that value
			delta++;
		return delta;
	}

	public static String UnScramble(String inVal, int beginOffSet, int endOffSet)
	{
		if (!ScramblingEnabled)
			return inVal.substring(beginOffSet, endOffSet + 1);

		int start = Scrambler.LocateScramble(inVal, beginOffSet);
		// The character before start is the prefix written by Scramble, and length leaves out the
		// character at endOffSet.
		char randomChr = inVal.charAt(start - 1);
		int length = endOffSet - 1 - start + 1; // -1 for illegal tag: <caption
												// p=Y "T">

		int key = randomChr - 81 + (int) java.lang.Math.sqrt(length);
		char[] outVal = new char[length];
		int i = 0;
		// The first reminder columns hold one extra character, so the stride is blockSize plus one
		// while currBlk falls within them. With key 3 and length 9 the stride is 3, and positions
		// 0, 3 and 6 of adgbehcfi give abc.
		int blockSize = length / key;
		int reminder = length % key;
		int currOut = 0, currBlk = 0, currIn = 0;
		for (currOut = 0, i = 0; currOut < length; i++, currIn = i)
		{
			currBlk = 1;
			while (currIn < length && currOut < length)
			{
				outVal[currOut] = inVal.charAt(currIn + start);
				currIn += blockSize;
				if (currBlk <= reminder)
					currIn++;
				currOut++;
				currBlk++;
			}
		}
		return new String(outVal);

	}

}
