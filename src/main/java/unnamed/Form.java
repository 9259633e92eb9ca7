package unnamed;

/**
 * A waiting screen: one centred text. Once it has been drawn, its listener's moveTo is called,
 * which does the work that the screen waits for and moves on.
 */
public final class Form extends WrappedText implements Updatable
{
	private final Listener listener;
	private int frames;

	public Form(Listener listener, BitmapFont font, int textId, Widget icon)
	{
		super(font, "<ALN_H>" + MIDletBase.getString(textId), Display.width);
		this.listener = listener;
		setPosition(0, (Display.height - getHeight()) >> 1);
	}

	public final void update(int delta)
	{
		// The first frame is drawn before the second update.
		if(++frames == 2 && listener != null)
			listener.moveTo(0, 0);
	}
}
