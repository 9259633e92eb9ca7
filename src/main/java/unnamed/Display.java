package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The canvas that shows the current screen between the background layer and the three command
 * layers. Its frame loop updates what is shown and repaints it; keys reach the screen as game
 * actions (1 up, 2 left, 5 right, 6 down, 8 fire), digit, '*' and '#' codes, or 0xFF0001 and
 * 0xFF0002 for the left and right soft keys. A screen that is a PointerListener gets the pointer.
 */
public final class Display extends Canvas implements Runnable
{
	public static final int LEFT_SOFT = 0xFF0001;
	public static final int RIGHT_SOFT = 0xFF0002;

	public static int width;
	public static int height;

	private static Display instance;

	/** Layer 0 is the background; 1 to 3 are command layers 0 to 2, drawn over the screen. */
	private final Layer[] layers = new Layer[4];
	private final int maxFrameTime;
	private Widget screen;
	private volatile boolean running;

	/**
	 * Frames longer than maxFrameTime milliseconds count as that long.
	 */
	public Display(int maxFrameTime)
	{
		instance = this;
		setFullScreenMode(true);
		width = getWidth();
		height = getHeight();
		this.maxFrameTime = maxFrameTime;
		layers[0] = new Layer(Graphics.TOP | Graphics.LEFT);
		layers[1] = new Layer(Graphics.BOTTOM | Graphics.LEFT);
		layers[2] = new Layer(Graphics.TOP | Graphics.LEFT);
		layers[3] = new Layer(Graphics.BOTTOM | Graphics.RIGHT);
	}

	public static final Display getInstance()
	{
		return instance;
	}

	public final Layer getLayer(int index)
	{
		return layers[index];
	}

	public final synchronized void show(Widget screen)
	{
		if(this.screen instanceof Lifecycle)
			((Lifecycle) this.screen).onHide();

		this.screen = screen;

		if(screen instanceof Lifecycle)
			((Lifecycle) screen).onShow();

		repaint();
	}

	public final void start()
	{
		running = true;
		new Thread(this).start();
	}

	public final void stop()
	{
		running = false;
	}

	public final void run()
	{
		long last = System.currentTimeMillis();

		while(running)
		{
			final long now = System.currentTimeMillis();
			final int delta = (int) Math.min(now - last, maxFrameTime);
			last = now;

			synchronized(this)
			{
				if(screen instanceof Updatable)
					((Updatable) screen).update(delta);

				for(int i = 1; i < layers.length; i++)
					layers[i].update(delta);
			}

			repaint();
			serviceRepaints();

			try { Thread.sleep(Math.max(5, 33 - (System.currentTimeMillis() - now))); }
			catch(InterruptedException e) {}
		}
	}

	protected final synchronized void paint(Graphics g)
	{
		Widget.clipOrigin.set(0, 0);
		g.setClip(0, 0, width, height);

		layers[0].paint(g);

		if(screen != null)
			screen.paint(g);

		for(int i = 1; i < layers.length; i++)
			layers[i].paint(g);
	}

	private final int translateKey(int keyCode)
	{
		switch(keyCode)
		{
			case -6:
				return LEFT_SOFT;
			case -7:
				return RIGHT_SOFT;
			case KEY_POUND:
			case KEY_STAR:
				return keyCode;
		}

		if(keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
			return keyCode;

		try { return getGameAction(keyCode); }
		catch(IllegalArgumentException e) { return 0; }
	}

	protected final synchronized void keyPressed(int keyCode)
	{
		if(screen instanceof KeyHandler)
			((KeyHandler) screen).keyPressed(translateKey(keyCode));
	}

	protected final synchronized void keyReleased(int keyCode)
	{
		if(screen instanceof KeyHandler)
			((KeyHandler) screen).keyReleased(translateKey(keyCode));
	}

	protected final synchronized void pointerPressed(int x, int y)
	{
		if(screen instanceof PointerListener)
			((PointerListener) screen).onPointerDown(screen, x, y);
	}

	protected final synchronized void pointerReleased(int x, int y)
	{
		if(screen instanceof PointerListener)
			((PointerListener) screen).onPointerUp(screen, x, y);
	}
}
