package unnamed;

/**
 * A lock that is not re-entrant: key events and the frame loop take it around shared game state.
 */
public final class Lock
{
	private boolean locked;

	public final synchronized void lock()
	{
		while(locked)
		{
			try { wait(); }
			catch(InterruptedException e) {}
		}

		locked = true;
	}

	public final synchronized void unlock()
	{
		locked = false;
		notify();
	}
}
