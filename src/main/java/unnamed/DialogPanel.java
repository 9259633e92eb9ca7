/*
 * Builds a full-screen dialog from six widgets: four background strips around a centred frame, the
 * frame itself and the content. Key and pointer events are passed on to the content when it
 * handles them. When the content is not an InteractiveScreen, a set of keys instead switches to
 * the screen given by commandId.
 */
package unnamed;

import screens.GameMIDlet;

public final class DialogPanel extends ComponentList implements KeyHandler, PointerListener
{
	private final KeyHandler keyHandler;
	private final PointerListener pointerHandler;
	private final int commandId;
	private final boolean runsAction;
	
	// Creates a dialog showing the given text
	public DialogPanel(String title, int commandId, boolean rolling)
	{
		// Text dialogs are built with resize false, so the size set by createPrompt is kept.
		this(createPrompt(title, rolling), commandId, false);
	}

	public DialogPanel(Widget content, int commandId)
	{
		this(content, commandId, true);
	}

	public DialogPanel(Widget content, int commandId, boolean resize)
	{
		super(6);
		
		this.commandId = commandId;
		
		if(content instanceof PointerListener)
			pointerHandler = (PointerListener)content;
		else
			pointerHandler = null;
		
		if(content instanceof KeyHandler)
			keyHandler = (KeyHandler)content;
		else
			keyHandler = null;

		final Wrapper borderTop = new Wrapper(GameMIDlet.getBackground());
		final Wrapper borderBottom = new Wrapper(GameMIDlet.getBackground());
		final Wrapper borderLeft = new Wrapper(GameMIDlet.getBackground());
		final Wrapper borderRight = new Wrapper(GameMIDlet.getBackground());

		addItem(borderTop);
		addItem(borderBottom);
		addItem(borderLeft);
		addItem(borderRight);
		
		setSize(Display.width, Display.height);
		
		// outer is the frame size and inner its top-left corner, half the gap between screen and
		// frame on each axis; on a 240 by 320 screen outer is 228 by 240 and inner is 6, 40.
		final Point outer = computeBounds();
		final Point inner = size.difference(outer).divide(2);

		// Interactive content is shifted 3 pixels further right, while other content is made 3
		// pixels narrower when resized and is the only kind that switches screens on keys.
		if(((content instanceof InteractiveScreen)))
		{
			runsAction = false;
			
			if(resize)
				content.setSize(outer.x - 12, outer.y - 6);
			
			content.setPosition(inner.x + 6 + 3, inner.y + 3);
		}
		else 
		{
			runsAction = true;
		
			if(resize)
				content.setSize(outer.x - 12 - 3, outer.y - 6);
			
			content.setPosition(inner.x + 6, inner.y + 3);
		}
		
		final FramePanel framePanel = new FramePanel((byte)1);

		framePanel.setSize(outer);
		framePanel.setPosition(inner);

		addItem(framePanel);
		addItem(content);

		int y = inner.y;
		
		// Strip edges snap to a 6-pixel grid: y + 6 - (y % 6) is the next multiple of 6 above y,
		// so y = 40 gives 42 and y = 36 also gives 42.
		borderTop.setSize(getWidth(), y + 6 - (y % 6));
		borderLeft.setPosition(0, borderTop.getHeight());

		y = outer.y;
		
		borderLeft.setSize(framePanel.getX() + 3, y + 6 - (y % 6));

		int x = framePanel.getX() + outer.x;
		
		borderRight.setPosition(x - (x % 6), borderTop.getHeight());
		borderRight.setSize(getWidth() - borderRight.getX(), borderLeft.getHeight());

		y = borderLeft.getY() + borderLeft.getHeight() - 6 - 3;

		borderBottom.setPosition(0, y - 6 + (y % 6));
		borderBottom.setSize(getWidth(), getHeight() - borderBottom.getY());
	}
	
	private final static Prompt createPrompt(String text, boolean rolling)
	{
		Point bounds = computeBounds();
		Prompt box;
		
		if(rolling)
		{
			box = new Prompt(new WrappedText(GameMIDlet.getFont(1), text, bounds.x));
			box.setSize(bounds.x - 12, bounds.y - 6);
			box.setFramed(true);
			box.setBaseline(bounds.y);
		}
		else
		{
			Widget track = GameMIDlet.createScrollTrack();
			Widget thumb = GameMIDlet.createScrollThumb();
			box = new Prompt(new WrappedText(GameMIDlet.getFont(1), text, bounds.x));
			box.setSize(bounds.x - Math.max(track.getWidth(), thumb.getWidth()), bounds.y - 6);
			box.setTrack(track);
			box.setThumb(thumb);
		}

		return box;
	}

	private final static Point computeBounds()
	{
		// Portrait screens leave a 12-pixel margin across, and landscape ones use three quarters
		// of the width; the height is always three quarters of the screen height.
		return new Point((Display.width <= Display.height) ? Display.width - 12 : Display.width * 3 >> 2, Display.height * 3 >> 2);
	}

	public final void keyPressed(int keyCode)
	{
		switch(keyCode)
		{
			case 8:
			case 53:
			case Display.LEFT_SOFT:
			case Display.RIGHT_SOFT:
			case 0xFF0003:
			case 0xFF0005:
				// These keys switch screens only when runsAction is set; otherwise they fall
				// through to the content's key handler like any other key.
				if(runsAction)
				{
					GameMIDlet.changeScreen(commandId);
					return;
				}
		}
		
		if(keyHandler != null)
			keyHandler.keyPressed(keyCode);
	}

	public final void keyReleased(int key)
	{
		if(keyHandler != null)
			keyHandler.keyReleased(key);
	}

	public final void onPointerDown(Widget source, int x, int y)
	{
		if(pointerHandler != null)
			pointerHandler.onPointerDown(source, x, y);
	}
	
	public final void onPointerUp(Widget source, int x, int y)
	{
		if(pointerHandler != null)
			pointerHandler.onPointerUp(source, x, y);
	}
}
