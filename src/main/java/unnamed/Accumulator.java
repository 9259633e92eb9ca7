package unnamed;

/**
 * Turns a rate in units per second into whole units per frame, carrying the fraction over to the
 * next frame.
 */
public final class Accumulator
{
	private int rate;
	private int remainder;

	public Accumulator()
	{
	}

	public Accumulator(int rate)
	{
		start(rate);
	}

	public final void start(int rate)
	{
		this.rate = rate;
		remainder = 0;
	}

	public final int get()
	{
		return rate;
	}

	/**
	 * Units moved in the given milliseconds; 40 per second over 30 ms gives 1, with 200 carried.
	 */
	public final int advance(int millis)
	{
		remainder += rate * millis;
		final int units = remainder / 1000;
		remainder -= units * 1000;
		return units;
	}
}
