package obbefen.util;

import java.util.Random;

/** Random steps and time formatting for the game screens. */
public class RandomUtil
{
	private static Random random = new Random();

	/** Returns a random step from 1 to n, so a loop that subtracts it always advances; n below 1
	  * gives 1. */
	public static long random(long n)
	{
		return n > 1 ? 1 + Math.abs(random.nextLong() % n) : 1;
	}

	/** Formats milliseconds as seconds with one decimal, e.g. 61500 as "61.5". */
	public static String formatTime(long ms)
	{
		return (ms / 1000) + "." + (ms % 1000) / 100;
	}
}
