package unnamed;

/**
 * Base of the menus: rows that a listener is told about. When shown, rows that are hidden appear
 * one a frame, from the top.
 */
public class MenuModel extends ComponentList implements KeyHandler, Lifecycle
{
	protected final MenuListener listener;
	protected final int id;
	private int revealed;

	public MenuModel(MenuListener listener, int id, int capacity)
	{
		super(capacity);
		this.listener = listener;
		this.id = id;
	}

	public void update(int delta)
	{
		super.update(delta);

		if(revealed < count)
			items[revealed++].setVisible(true);
	}

	public void keyPressed(int key)
	{
	}

	public void keyReleased(int key)
	{
	}

	public void onShow()
	{
		revealed = 0;
	}

	public void onHide()
	{
	}

	public void onResize(int width, int height)
	{
	}
}
