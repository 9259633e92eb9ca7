package unnamed;

/**
 * Anything that advances with time; the display calls update once a frame with the milliseconds
 * since the last one.
 */
public interface Updatable
{
	public void update(int delta);
}
