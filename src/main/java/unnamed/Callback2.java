package unnamed;

import screens.GameMIDlet;

/**
 * Moves on to the loading screen, which loads the game and opens the main list.
 */
public final class Callback2 extends Callback
{
	public Callback2(GameMIDlet midlet)
	{
		super(midlet);
	}

	public final void moveTo(int x, int y)
	{
		GameMIDlet.changeScreen(4);
	}
}
