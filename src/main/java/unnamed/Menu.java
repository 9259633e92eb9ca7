package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A question: a title row that takes no focus over two answer rows, 1 and 2.
 */
public final class Menu extends Selector
{
	private final Widget title;

	/**
	 * @param closable unused here: every question is answered through its rows
	 */
	public Menu(MenuListener listener, int id, BitmapFont font, Widget icon, Widget title, Widget first, Widget second, Widget footer, boolean closable)
	{
		super(listener, id, new Widget[] { title, first, second }, 0, 1, -1, null);
		this.title = title;
		firstIndex = 1;
	}

	/**
	 * Moves the menu from its centred place.
	 */
	public final void setOffset(int x, int y)
	{
		translate(x, y);
	}

	/**
	 * Graphics.HCENTER centres the title.
	 */
	public final void setAlignment(byte alignment)
	{
		if((alignment & Graphics.HCENTER) != 0)
			title.setPosition((size.x - title.getWidth()) >> 1, title.getY());
	}
}
