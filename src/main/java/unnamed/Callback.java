package unnamed;

import screens.GameMIDlet;

/**
 * The first form's work: loads the images that every menu is built from, then opens the language
 * menu.
 */
public class Callback implements Listener
{
	public Callback(GameMIDlet midlet)
	{
	}

	public void moveTo(int x, int y)
	{
		MenuItem.loadTags();
		ScreenSwitch.loadImages();
		FramePanel.loadImages();
		GameMIDlet.changeScreen(0);
	}

	public void resize(int width, int height)
	{
	}

	public void scrollTo(int x, int y)
	{
	}
}
