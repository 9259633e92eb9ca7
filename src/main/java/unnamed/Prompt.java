package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * A text in a view of fixed size. Up and down (2, 8) scroll it a line; with a track and a thumb
 * set, the thumb shows the part in view. A framed prompt instead rolls its text upwards without
 * end, starting from its baseline.
 */
public class Prompt extends ComponentList implements KeyHandler
{
	protected final WrappedText text;
	protected Widget track;
	protected Widget thumb;
	protected boolean framed;
	protected int scroll;
	private final Accumulator roll = new Accumulator(20);

	public Prompt(WrappedText text)
	{
		super(3);
		this.text = text;
		addItem(text);
	}

	public void setSize(int width, int height)
	{
		super.setSize(width, height);
		layout();
	}

	public final void setTrack(Widget track)
	{
		this.track = track;
		addItem(track);
		layout();
	}

	public final void setThumb(Widget thumb)
	{
		this.thumb = thumb;
		addItem(thumb);
		layout();
	}

	public final void setFramed(boolean framed)
	{
		this.framed = framed;
	}

	public final void setBaseline(int y)
	{
		scrollTo(-y);
	}

	/**
	 * The text wraps at the width left beside the track.
	 */
	private final void layout()
	{
		final int barWidth = track == null ? 0 : track.getWidth();
		text.setSize(size.x - barWidth, 0);
		text.setSize(size.x - barWidth, text.getTextHeight());

		if(track != null)
		{
			track.setPosition(size.x - barWidth, 0);
			track.setSize(barWidth, size.y);
		}

		scrollTo(scroll);
	}

	protected final void scrollTo(int offset)
	{
		final int total = text.getHeight();
		scroll = framed ? offset : MathUtil.clamp(offset, 0, Math.max(0, total - size.y));
		text.setPosition(0, -scroll);

		if(thumb != null && total > 0)
		{
			thumb.setSize(thumb.getWidth(), Math.min(size.y, Math.max(5, size.y * size.y / total)));
			thumb.setPosition(size.x - thumb.getWidth(), scroll * size.y / total);
		}
	}

	public void update(int delta)
	{
		super.update(delta);

		if(framed)
		{
			scrollTo(scroll + roll.advance(delta));
			// Once the text has left the top, it comes in again from the bottom.
			if(scroll > text.getHeight())
				scrollTo(-size.y);
		}
	}

	public void keyPressed(int key)
	{
		final int line = text.line.getFont().getHeight();

		switch(key)
		{
			case Canvas.UP:
			case Canvas.KEY_NUM2:
				scrollTo(scroll - line);
				break;

			case Canvas.DOWN:
			case Canvas.KEY_NUM8:
				scrollTo(scroll + line);
				break;
		}
	}

	public void keyReleased(int key)
	{
	}
}
