/*
 * Receives key press and release codes, as forwarded by DialogPanel to its content.
 */
package unnamed;

public interface KeyHandler
{
	public void keyPressed(int key);

	public void keyReleased(int key);
}
