package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An image tiled over the whole area and scrolling at a speed in pixels per second, drawn with a
 * javax.microedition.lcdui.game.Sprite transform (its style).
 */
public final class BackgroundLayer extends Wrapper
{
	private final Accumulator scrollX = new Accumulator();
	private final Accumulator scrollY = new Accumulator();
	private final Point offset = new Point();

	public BackgroundLayer(ImageLoader tile, int speedX, int speedY)
	{
		super(tile);
		setScroll(speedX, speedY);
	}

	public final void setScroll(int speedX, int speedY)
	{
		scrollX.start(speedX);
		scrollY.start(speedY);
	}

	public final void setStyle(byte style)
	{
		((ImageLoader) child).setTransform(style);
	}

	public final void update(int delta)
	{
		final Point tile = child.getSize();
		offset.set((offset.x + scrollX.advance(delta)) % tile.x, (offset.y + scrollY.advance(delta)) % tile.y);
	}

	protected void paintContent(Graphics g)
	{
		final Point tile = child.getSize();

		for(int y = offset.y - tile.y; y < size.y; y += tile.y)
			for(int x = offset.x - tile.x; x < size.x; x += tile.x)
			{
				child.setPosition(x, y);
				child.paint(g);
			}
	}
}
