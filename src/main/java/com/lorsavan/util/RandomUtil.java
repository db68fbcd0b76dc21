/*
 * Range helpers drawing from one shared Random seeded from the clock; SetSeed replaces the seed to
 * make sequences repeatable.
 */
package com.lorsavan.util;

import java.util.Random;

public class RandomUtil
{
	private static Random random = new Random(System.currentTimeMillis());
	public static void SetSeed(long seed) { random.setSeed(seed); }
	
	// [low, high]
	public static long RangeRandom(long low, long high)
	{
		if(low == high) { return high; }
		return Math.abs(random.nextLong())%Math.abs(high-low+1)+low;
	}
	
	// [low, high]
	public static int RangeRandom(int low, int high)
	{
		// Taking the absolute width lets low > high still return: RangeRandom(5, 3) calls
		// nextInt(|3-5+1|) = nextInt(1), which gives 0, so the result is 5.
		if(low == high) { return high; }
		return random.nextInt(Math.abs(high-low+1))+low;
	}
	
	// [low, high)
	public static float RangeRandom(float low, float high)
	{
		if(low == high) { return high; }
		// nextFloat lies in [0,1), so (2, 4) gives 2 + 2f, from 2 up to but not including 4.
		return Math.abs(random.nextFloat())*Math.abs(high-low)+low;
	}
	
	// [low, high)
	public static double RangeRandom(double low, double high)
	{
		if(low == high) { return high; }
		return Math.abs(random.nextDouble())*Math.abs(high-low)+low;
	}
}
