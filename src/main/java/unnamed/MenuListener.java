package unnamed;

/**
 * Told when a menu row is chosen and when the focus moves to another row.
 */
public interface MenuListener
{
	public void onMenuAction(MenuModel menu, int id, int action);

	public void updateSelection(MenuModel menu, int id, int action);
}
