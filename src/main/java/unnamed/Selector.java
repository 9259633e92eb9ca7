package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * A vertical list of rows, centred on the screen. Up and down (2, 8) move the focus, fire, 5 and
 * the left soft key choose the focused row, and the right soft key chooses the back row.
 */
public class Selector extends MenuModel
{
	protected int selectedIndex;
	protected final int backIndex;
	/** The first row that can take the focus. */
	protected int firstIndex;

	/**
	 * @param spacing added between rows; a negative value overlaps them
	 * @param backIndex the row the right soft key chooses, or -1 for none
	 * @param title unused here; menus with a title row build it into items
	 */
	public Selector(MenuListener listener, int id, Widget[] items, int spacing, int selected, int backIndex, Widget title)
	{
		super(listener, id, items.length);
		this.backIndex = backIndex;

		for(int i = 0; i < items.length; i++)
			addItem(items[i]);

		layout(spacing);
		setSelected(selected);
	}

	protected final void layout(int spacing)
	{
		int y = 0;

		for(int i = 0; i < count; i++)
		{
			items[i].setPosition(items[i].getX(), y);
			y += items[i].getHeight() + spacing;
		}

		setSize(Display.width, y - spacing);
		setPosition(0, Math.max(0, (Display.height - size.y) >> 1));
	}

	public void setSelected(int index)
	{
		selectedIndex = index;
		if(listener != null)
			listener.updateSelection(this, id, index);
	}

	public void keyPressed(int key)
	{
		switch(key)
		{
			case Canvas.UP:
			case Canvas.KEY_NUM2:
				setSelected(Math.max(firstIndex, selectedIndex - 1));
				break;

			case Canvas.DOWN:
			case Canvas.KEY_NUM8:
				setSelected(Math.min(count - 1, selectedIndex + 1));
				break;

			case Canvas.FIRE:
			case Canvas.KEY_NUM5:
			case Display.LEFT_SOFT:
				listener.onMenuAction(this, id, selectedIndex);
				break;

			case Display.RIGHT_SOFT:
				if(backIndex >= 0)
					listener.onMenuAction(this, id, backIndex);
				break;
		}
	}
}
