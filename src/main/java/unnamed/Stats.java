package unnamed;

/**
 * Where a reader stands in a text of lines: its first line in view, moved a step of lines at a
 * time.
 */
public final class Stats
{
	private final int step;
	private int lines;
	private int first;

	public Stats(int step)
	{
		this.step = step;
	}

	public final void setLines(int lines)
	{
		this.lines = lines;
		first = 0;
	}

	/**
	 * Moves by steps (negative to go back), staying on a line of the text; returns the first line.
	 */
	public final int move(int steps)
	{
		first = MathUtil.clamp(first + steps * step, 0, Math.max(0, lines - 1));
		return first;
	}
}
