package unnamed;

import screens.GameMIDlet;

/**
 * The new game form's work: builds the game and starts it.
 */
public final class Callback3 extends Callback
{
	public Callback3(GameMIDlet midlet)
	{
		super(midlet);
	}

	public final void moveTo(int x, int y)
	{
		GameMIDlet.setGameCanvas(new WordPuzzleScreen());
		GameMIDlet.changeScreen(7);
	}
}
