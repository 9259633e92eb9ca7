/*
 * Clamps ints into a range and draws random ints from one shared generator.
 */
package unnamed;

import java.util.Random;

public final class MathUtil
{
	private static final Random random = new Random();

	public static final int clamp(int value, int min, int max)
	{
		return value < min ? min : (value > max ? max : value);
	}

	/**
	 * A random value from 0 to bound - 1.
	 */
	public static final int random(int bound)
	{
		// A bound of zero or less throws.
		return random.nextInt(bound);
	}
}
