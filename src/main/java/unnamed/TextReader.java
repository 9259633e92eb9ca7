package unnamed;

import screens.GameMIDlet;

/**
 * The help text, read a step of lines at a time with up and down (2, 8); fire, 5 and the soft
 * keys go back to the main list.
 */
public final class TextReader extends Prompt implements InteractiveScreen
{
	private final Stats stats;

	public TextReader(Stats stats)
	{
		super(new WrappedText(MIDletBase.getFont(1), MIDletBase.getString(11), Display.width));
		this.stats = stats;
		setLeft(GameMIDlet.createScrollTrack());
		setRight(GameMIDlet.createScrollThumb());
	}

	public final int getLineCount()
	{
		return text.getLines().size();
	}

	public final void keyPressed(int key)
	{
		final int line = text.line.getFont().getHeight();

		switch(key)
		{
			case 1:
			case 50:
				scrollTo(stats.move(-1) * line);
				break;

			case 6:
			case 56:
				scrollTo(stats.move(1) * line);
				break;

			case 8:
			case 53:
			case Display.LEFT_SOFT:
			case Display.RIGHT_SOFT:
				GameMIDlet.changeScreen(5);
				break;
		}
	}
}
