package unnamed;

/**
 * Base of the menus: rows that a listener is told about.
 */
public class MenuModel extends ComponentList implements KeyHandler, Lifecycle
{
	protected final MenuListener listener;
	protected final int id;

	public MenuModel(MenuListener listener, int id, int capacity)
	{
		super(capacity);
		this.listener = listener;
		this.id = id;
	}

	public void keyPressed(int key)
	{
	}

	public void keyReleased(int key)
	{
	}

	public void onShow()
	{
	}

	public void onHide()
	{
	}

	public void onResize(int width, int height)
	{
	}
}
