package unnamed;

import javax.microedition.lcdui.Canvas;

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
		setTrack(GameMIDlet.createScrollTrack());
		setThumb(GameMIDlet.createScrollThumb());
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
			case Canvas.UP:
			case Canvas.KEY_NUM2:
				scrollTo(stats.move(-1) * line);
				break;

			case Canvas.DOWN:
			case Canvas.KEY_NUM8:
				scrollTo(stats.move(1) * line);
				break;

			case Canvas.FIRE:
			case Canvas.KEY_NUM5:
			case Display.LEFT_SOFT:
			case Display.RIGHT_SOFT:
				GameMIDlet.changeScreen(5);
				break;
		}
	}
}
