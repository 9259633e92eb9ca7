package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One plane of the display: an optional colour fill under one widget, which is placed at the
 * layer's anchor (Graphics anchor flags) on the screen edge.
 */
public final class Layer extends Widget implements Updatable
{
	private final int anchorFlags;
	private Widget content;
	private int color = -1;

	public Layer(int anchorFlags)
	{
		this.anchorFlags = anchorFlags;
		setSize(Display.width, Display.height);
	}

	/**
	 * Replaces the content at once; a null content empties the layer.
	 */
	public final void setContent(Widget content, int duration, boolean animate)
	{
		this.content = content;
		if(content != null)
		{
			content.setAnchorFlags(anchorFlags);
			content.moveTo((anchorFlags & Graphics.RIGHT) != 0 ? size.x : 0, (anchorFlags & Graphics.BOTTOM) != 0 ? size.y : 0);
		}
	}

	public final void setColor(int color)
	{
		this.color = color;
	}

	public final void update(int delta)
	{
		if(content instanceof Updatable)
			((Updatable) content).update(delta);
	}

	protected void paintContent(Graphics g)
	{
		if(color >= 0)
		{
			g.setColor(color);
			g.fillRect(clipOrigin.x, clipOrigin.y, size.x, size.y);
		}

		if(content != null)
			content.paint(g);
	}
}
