/*
 * Drives the game's startup and screen flow. loadResources loads three bitmap fonts and opens the
 * preference store. It picks a language, from the store or else the device locale, then shows
 * screen 17. Menu choices arrive in onMenuAction, which turns a menu id and item index into a
 * preference change, a save and exit, or a changeScreen call. showScreen then builds the widget
 * for that id, sets the soft-key commands on layers 0, 1 and 2, and picks a background. Static
 * fields hold the command layers, the current game screen, the background and the last
 * right-command id.
 */
package screens;

import javax.microedition.lcdui.Image;

import unnamed.BitmapFont;
import unnamed.ByteSetting;
import unnamed.Callback;
import unnamed.Callback2;
import unnamed.Callback3;
import unnamed.ColorStep;
import unnamed.ComponentList;
import unnamed.DialogBox;
import unnamed.Display;
import unnamed.Form;
import unnamed.FramePanel;
import unnamed.HighScores;
import unnamed.ImageLoader;
import unnamed.ImageSource;
import unnamed.LanguageCallback;
import unnamed.Layer;
import unnamed.Listener;
import unnamed.LoadingScreen;
import unnamed.MIDletBase;
import unnamed.Menu;
import unnamed.MenuItem;
import unnamed.MenuListener;
import unnamed.MenuModel;
import unnamed.Prefs;
import unnamed.ScreenSwitch;
import unnamed.Selector;
import unnamed.SettingsMenu;
import unnamed.Splash;
import unnamed.Stats;
import unnamed.TextReader;
import unnamed.Widget;
import unnamed.WordPuzzleScreen;
import unnamed.WrappedText;
import unnamed.Wrapper;

/**
 * Main MIDlet class
 */
public final class GameMIDlet extends MIDletBase implements MenuListener
{

	/** Constants **/

	private static final int	STEP_INIT	 			= 1,
								STEP_LOAD_RESOURCES 	= 6,
								STEP_INIT_RESOURCES 	= 7,
								STEP_SHOW_MAIN			= 8,
								STEP_SHOW_SCREEN 		= 10;

	/** Fields **/

	private static int 							state;
	/**
	 * Command layers 0, 1 and 2 used by setLayerContent; each stays null until its setter runs,
	 * and content sent to a null layer is dropped.
	 */
	private static Layer 						layer0, layer1, layer2;
	/**
	 * Current game screen; screens 6 and 7 use it, and it is cleared when screen 5 is built or a
	 * score is submitted on quit or destroy.
	 */
	private static WordPuzzleScreen								gameCanvas;
	/**
	 * Handed to the Form for screen 20 and reset to null right after, so it serves one visit only.
	 */
	private static Listener listener;
	/**
	 * Square wrapper sized in loadResources to the longer display side, so it covers the screen in
	 * either orientation; shown by background type 0.
	 */
	private static Wrapper 						background;

	/** Constructor **/
	public GameMIDlet()
	{
		super(-1, 155);
		// Slots 0 and 1 take fonts loaded from files, slot 2 a recoloured copy of font 1, all
		// filled in loadResources.
		fonts = new BitmapFont[3];
	}

	/** Public methods **/
	
	public static final void setStep(int step){}

	/**
	 * Submits the running game's score before the base shutdown so it is kept when the app closes
	 * mid-game; whether it qualified is ignored here.
	 */
	protected final void destroyApp(boolean unconditional)
	{
		if(gameCanvas != null)
		{
			HighScores.submitScore(gameCanvas.getScore());
			gameCanvas = null;
		}

		super.destroyApp(unconditional);
	}

	/**
	 * Submits a score and shows the high scores if it qualified.
	 * @param score Score to submit.
	 */
	public static final void submitScore(int score)
	{	
		// Screen 9 shows the high-score table, so a qualifying score lands there; otherwise the
		// main list of screen 5 appears.
		if(HighScores.submitScore(score))
		{
			changeScreen(9);
		}
		else
		{
			changeScreen(5);
		}
	}
	
	protected final void loadResources()
	{
		setStep(STEP_INIT);

		// Loads font bitmaps.
		for(byte i = 0; i < 2; ++i)
		{
			fonts[i] = BitmapFont.loadNamed("/font_" + i + ".png", "/font_" + i + ".dat");
			// Font 0 keeps its default spacing; font 1 and the recoloured copy below get spacing
			// 1.
			if(i != 0) fonts[i].setSpacing(1);
			setStep(STEP_LOAD_RESOURCES);
		}

		// Builds a recoloured copy of the second font.
		final Image font_buffer =  new ImageSource("/font_1.png").build(new ColorStep[]{new ColorStep(0xFFFFFF, 0xF28FAE)});
		fonts[2] = BitmapFont.load(font_buffer, "/font_1.dat");
		fonts[2].setSpacing(1);

		// Opens storage and load preferences.
		try { createStore("N", 3); } catch(Exception e) {}
		// A one-element array lets LanguageCallback write the stored language back; 0 stays the
		// default.
		byte[] language = {0};

		try
		{
			loadStore("N", 3, new LanguageCallback(this, language));
		}
		catch(Exception e)
		{
			// Only when the store can't be read, a locale containing "pt" anywhere, such as
			// "pt-BR", selects language 1; any other locale keeps 0.
			final String locale = System.getProperty("microedition.locale");
			if(locale != null && locale.indexOf("pt") >= 0) language[0] = 1;
		}

		setStep(STEP_INIT_RESOURCES);

		// Loads language resources.
		setLanguage(language[0]);

		setStep(STEP_SHOW_MAIN);

		// Create background image.
		background = new Wrapper(new ImageLoader("/bkg.png"));
		final int size = Math.max(Display.width, Display.height);
		background.setSize(size, size);

		// Shows first screen.
		changeScreen(17);
	}

	// The track and the thumb of a scroll bar.
	public static final Widget createScrollTrack(){ Wrapper track = new Wrapper(0x0187B2); track.setSize(5, 5); return track; }
	public static final Widget createScrollThumb(){ Wrapper thumb = new Wrapper(0xFFFFFF); thumb.setSize(5, 5); return thumb; }

	/**
	 * Dispatches on the id of the menu that raised the action; item indexes depend on the list
	 * shape built in showScreen, which is why menus 5, 8 and 14 branch on Prefs.isExtended.
	 */
	public final void onMenuAction(MenuModel menu, int id, int action)
	{
		switch(id)
		{
			case 0:
				// Menu 0 items start at index 1 (showScreen preselects 1 + language), so index 1
				// becomes language 0 and index 2 language 1; reloading is skipped if unchanged.
				action--;
				if(action != getLanguage())
				{
					setLanguage((byte) action);
				}
				changeScreen(1);
				break;

			case 1:
				// Index 2 turns sound on and any other index turns it off, matching the
				// preselection of 2 or 1 in showScreen.
				Prefs.setSoundOn(action == 2);
				changeScreen(2);
				break;

			case 5:
				// Without the advanced entry the list is one item shorter.
				if(!Prefs.isExtended() && action >= 3)
				{
					// Example: in the six-item list {2,4,5,9,7,3} index 3 is text 9 and becomes 4,
					// the same action as index 4 in the seven-item list that holds 28 at index 3.
					action++;
				}
				switch(action)
				{
					case 0:
						changeScreen(19);
						break;
					case 1:
						changeScreen(8);
						break;
					case 2:
						changeScreen(9);
						break;
					case 3:
						changeScreen(12);
						break;
					case 4:
						changeScreen(10);
						break;
					case 5:
						changeScreen(13);
						break;
					case 6:
						Prefs.save();
						exit();
						break;
				}
				break;

			case 8:
				// The extended settings list {14,16,1} is one entry longer than {14,1}, so its
				// closing entry is index 2 rather than 1; that entry saves and returns to screen
				// 5.
				if(Prefs.isExtended())
				{
					switch(action)
					{
						case 2:
							Prefs.save();
							changeScreen(5);
							break;
					}
					break;
				}
				switch(action)
				{
					case 1:
						Prefs.save();
						changeScreen(5);
						break;
				}
				break;

			case 14:
				// The extended list {18,14,16,29,31} has one more entry than {18,14,29,31}, so the
				// last two entries sit one index later; only the extended branch saves before
				// resuming at index 0.
				if(Prefs.isExtended())
				{
					switch(action)
					{
						case 0:
							Prefs.save();
							changeScreen(6);
							break;
						case 3:
							changeScreen(15);
							break;
						case 4:
							changeScreen(16);
							break;
					}
					break;
				}
				switch(action)
				{
					case 0:
						changeScreen(6);
						break;
					case 2:
						changeScreen(15);
						break;
					case 3:
						changeScreen(16);
						break;
				}
				break;
				
			case 15:
				switch(action)
				{
				case 1:
					// Confirming quit keeps the score, then clears saved progress before returning
					// to the list; gameCanvas must be non-null when this runs.
					HighScores.submitScore(gameCanvas.getScore());
					gameCanvas = null;
					Prefs.save();
					
					Prefs.clearProgress();
					changeScreen(5);
					break;
				case 2:
					changeScreen(14);
					break;
				}
				break;
				
			case 16:
				switch(action)
				{
				case 1:
					Prefs.save();
					exit();
					break;
				case 2:
					changeScreen(14);
					break;
				}
				break;
		}
	}

	/**
	 * Wraps each text id in a MenuItem whose first argument cycles 0, 1, 2 by position, inside a
	 * Selector bound to menuId so choices come back to onMenuAction with that id.
	 */
	private static final Widget buildList(int menuId, int[] items)
	{
		final Widget[] texts = new Widget[items.length];
		for(byte i = 0; i < texts.length; ++i)
		{
			texts[i] = new MenuItem(i%3, 84, (byte) 1, items[i]);
		}
		
		return new Selector((GameMIDlet)GameMIDlet.midlet, menuId, texts, -8, 0, items.length - 1, null);
	}

	/**
	 * Marks the focused menu item as selected.
	 */
	public final void updateSelection(MenuModel menu, int id, int action)
	{
		// Only the item at the focused index gets alignCenter(true); every other MenuItem gets
		// false and other item types are skipped.
		for (byte i=0; i<menu.getCount(); i++)
		{
			if(menu.getItem(i) instanceof MenuItem)
				((MenuItem)menu.getItem(i)).alignCenter(i == action);
		}
	}


	/**
	 * Shows a screen.
	 * @param id Screen unique identifier.
	 */
	protected final int showScreen(int id)
	{
		setStep(STEP_SHOW_SCREEN);

		final GameMIDlet midlet = (GameMIDlet)GameMIDlet.midlet;

		Widget screen = null;
		// A value of -1 makes setCommand clear that layer instead of showing a command.
		int rightCommand = -1;
		int leftCommand = -1;
		byte backgroundType = 0;
		// Touch devices switch commands without delay.
		final int duration = Display.getInstance().hasPointerEvents() ? 0 : 2700;
		switch(id)
		{
			case 0:
			case 1:
			{
				final Menu menu;
				final byte selected;
				if(id == 0)
				{
					menu = new Menu(midlet, id, getFont(1), null, buildMenu(41), new MenuItem(0, 84, (byte) 1, 42), new MenuItem(2, 84, (byte) 1, 43), null, false);
					selected = (byte) (1 + getLanguage());
				}
				else
				{
					menu = new Menu(midlet, id, getFont(1), null, buildMenu(22), new MenuItem(0, 84, (byte) 1, 23), new MenuItem(2, 84, (byte) 1, 25), null, false);
					// Sound on preselects index 2 and off index 1, the same mapping onMenuAction
					// reads for menu 1.
					selected = Prefs.isSoundOn() ? (byte) 2 : (byte) 1;
				}
				menu.setOffset(5, -8);
				menu.setAlignment((byte) 1);
				menu.setSelected(selected);
				screen = menu;
				leftCommand = 0;
				break;
			}

			case 2:
				// Opens the high-score store with the same arguments screen 9 uses before the
				// splash is shown.
				HighScores.open("N", 2);
				backgroundType = 2;
				screen = new Splash(4, (byte) 0, "/splash/", 19, 0, 1);
				break;

			case 4:
				screen = new LoadingScreen();
				backgroundType = 2;
				break;

			case 5:
				gameCanvas = null;
				rightCommand = 3;
				// The extended list inserts text 28 at index 3, shifting later indexes by one;
				// onMenuAction undoes that shift for the plain list.
				screen = buildList(id, Prefs.isExtended() ? new int[]{2, 4, 5, 28, 9, 7, 3} : new int[]{2, 4, 5, 9, 7, 3});
				leftCommand = 0;
				break;

			case 7:
				// Case 7 advances the level, then falls through to show the same game screen; only
				// case 6 resizes it to the display and sets its state to 6.
				gameCanvas.nextLevel();
			case 6:
				screen = gameCanvas;
				backgroundType = 2;
				if(id == 6)
				{
					gameCanvas.onResize(Display.width, Display.height);	
					gameCanvas.setState(6);
				}
				break;

			case 8:
			{
				final SettingsMenu menu;
				if(Prefs.isExtended())
				{
					menu = SettingsMenu.create(midlet, id, getFont(1), new int[]{14, 16, 1}, 2, 0, 1);
				}
				else
				{
					menu = SettingsMenu.create(midlet, id, getFont(1), new int[]{14, 1}, 1, 0, -1);
				}
				screen = menu;
				leftCommand = 0;
				rightCommand = 1;
				break;
			}

			case 9:
				screen = HighScores.open("N", 2);
				rightCommand = 1;
				break;

			case 10:
				screen = new DialogBox(getString(12) + getString(26) + getVersion(), 5, false);
				backgroundType = 2;
				rightCommand = 1;
				break;

			case 11:
				screen = new DialogBox(getString(10) + getDownloadUrl() + "\n\n", 5, false);
				rightCommand = 1;
				break;

			case 12:
			{
				Stats stats = new Stats(5);
				TextReader reader = new TextReader(stats);
				screen = new DialogBox(reader, 0);
				// The line count is set after the reader has measured the stats text, so the
				// reader must be built first.
				stats.setLines(reader.getLineCount());
				rightCommand = 1;
				backgroundType = 2;
				break;
			}

			case 13:
				screen = new DialogBox(getString(8) + getString(26) + getVersion(), 5, true);
				backgroundType = 2;
				rightCommand = 1;
				break;

			case 14:
			{
				final SettingsMenu menu;
				if(Prefs.isExtended())
				{
					menu = SettingsMenu.create(midlet, id, getFont(1), new int[]{18, 14, 16, 29, 31}, 0, 1, 2);
				}
				else
				{
					menu = SettingsMenu.create(midlet, id, getFont(1), new int[]{18, 14, 29, 31}, 0, 1, -1);
				}
				screen = menu;
				leftCommand = 0;
				// Right command 18 also becomes the value getState returns while this menu is
				// shown.
				rightCommand = 18;
				break;
			}

			case 15:
				// Confirmation menus preselect index 2; onMenuAction treats 1 as confirm and 2 as
				// going back to screen 14.
				screen = new Menu(midlet, id, getFont(1), null, buildMenu(30), new MenuItem(0, 84, (byte) 1, 23), new MenuItem(2, 84, (byte) 1, 25), null, true);
				((Menu)screen).setAlignment((byte) 1);
				((Menu)screen).setOffset(5, -8);
				((Menu)screen).setSelected(2);
				leftCommand = 0;
				break;

			case 16:
				screen = new Menu(midlet, id, getFont(1), null, buildMenu(32), new MenuItem(0, 84, (byte) 1, 23), new MenuItem(2, 84, (byte) 1, 25), null, true);
				((Menu)screen).setAlignment((byte) 1);
				((Menu)screen).setOffset(5, -8);
				((Menu)screen).setSelected(2);
				leftCommand = 0;
				break;

			case 17:
				screen = new Form(new Callback(this), getFont(1), 21, null);
				break;

			case 18:
				screen = new Form(new Callback2(this), getFont(1), 21, null);
				break;

			case 19:
				screen = new Form(new Callback3(this), getFont(1), 21, null);
				Prefs.prepare();
				break;

			case 20:
				// The pending listener is consumed here and cleared, so a later visit builds a
				// form with a null listener.
				screen = new Form(listener, getFont(1), 21, null);
				listener = null;
				break;

			default:
				break;
		}

		// Commands are set before the screen is shown, and the middle layer 1 is always cleared.
		if(leftCommand != -2) setCommand((byte)0, leftCommand, duration);
		if(rightCommand != -2) setCommand((byte)2, rightCommand, duration);

		setCommand((byte)1, -1);

		Display.getInstance().show(screen);

		// Type 2 gives no image and colour -1; types other than 0 and 2 give no image and
		// 0x80B23E.
		setBackground(backgroundType);

		return id;
	}

	/**
	 * Sets the background of the screen manager.
	 * @param type Background type id.
	 */
	public static final void setBackground(byte type)
	{
		final GameMIDlet midlet = (GameMIDlet)GameMIDlet.midlet;

		switch(type)
		{
			case 0:
				// Shows the shared background wrapper, which exists only after loadResources has
				// run.
				midlet.manager.setContent(background, 0, false);
				break;

			case 2:
				midlet.manager.setContent(null, 0, false);
				midlet.manager.setColor(-1);
				break;

			default:
				midlet.manager.setContent(null, 0, false);
				midlet.manager.setColor(0x80B23E);
				break;
		}
	}

	private static final ComponentList buildMenu(final int title)
	{
		ComponentList group = new ComponentList(2);
		// Text wraps to the wider of 84 and nine tenths of the display width; a 240-wide display
		// gives 216.
		WrappedText text = new WrappedText(getFont(1), getString(title), Math.max(84, (Display.width * 9) / 10));
		text.moveTo(text.getScreenX(), text.getScreenY());
		FramePanel title_layout = new FramePanel((byte)2);
		// The frame is 6 larger than the text in each dimension and the text sits at 3, 3, leaving
		// a 3 border on every side.
		title_layout.setSize(text.getSize().plus(6, 6));
		group.setSize(title_layout.getSize());
		group.addItem(title_layout);
		group.addItem(text);
		text.setPosition(3, 3);
		return group;
	}

	public static final void setCommand(byte layer, int textId)
	{
		// Uses the same touch-dependent delay as showScreen: 0 with pointer events, otherwise
		// 2700.
		setCommand(layer, textId, Display.getInstance().hasPointerEvents() ? 0 : 2700);
	}

	public static final void setCommand(byte layer, int textId, int duration)
	{
		if(layer == 2)
		{
			// Only the text id on layer 2 is kept as the state returned by getState.
			GameMIDlet.state = textId;
		}
		// A negative id removes the layer's content; an exception while building the ScreenSwitch
		// is dropped and the layer keeps what it had.
		if(textId < 0)
		{
			setLayerContent(layer, null, true, 0);
		}
		else
		{
			try { setLayerContent(layer, new ScreenSwitch(layer, textId), true, duration); }
			catch(Exception e) {}
		}
	}

	public static final void setLayerContent(byte layer, Widget content, boolean animate, int duration)
	{
		switch(layer)
		{
			case 0:
				if(layer0 != null) layer0.setContent(content, duration, animate);
				break;
			case 1:
				if(layer1 != null) layer1.setContent(content, duration, animate);
				break;
			case 2:
				if(layer2 != null) layer2.setContent(content, duration, animate);
				break;
		}
	}

	/** Getters **/

	public static final int getState(){ return state; }

	public static final String getDownloadUrl()
	{
		// Reads the DOWNLOAD_URL application property and falls back to a fixed string when it is
		// absent.
		String url = getMidlet().getAppProperty("DOWNLOAD_URL");
		if(url == null)
		{
			return "http://games.example/mobile/games";
		}
		return url;
	}

	/**
	 * Language 1 selects the Portuguese word list, any other value the Spanish one.
	 */
	public static final String getWordsPath(){ return language == 1 ? "/words_pt.bin" : "/words_es.bin"; }

	/**
	 * Switches to different language.
	 * @param language New language id.
	 */
	protected final void loadLanguage(byte language)
	{
		try
		{
			// Unknown ids fall back to 0 and load the Spanish data, and the corrected id is the
			// one saved below.
			switch(language)
			{
				case 0:
					loadData(46, "/es.dat");
					break;

				case 1:
					loadData(46, "/pt.dat");
					break;

				default:
					language = 0;
					loadData(46, "/es.dat");
					break;
			}
		}
		catch(final Exception e) {}

		// Each step has its own try, so a failed data load, save or word-list init does not stop
		// the ones after it.
		try{ saveStore("N", 3, new ByteSetting(this, language)); }
		catch(final Exception e) {}
		try{ WordPuzzleScreen.initWordList(); }
		catch(final Exception e) { }
	}

	/**
	 * Returns the layer passed in so callers can assign and register it in one expression.
	 */
	public static Layer setLayer0(Layer layer) {
		layer0 = layer;
		return layer0;
	}

	public static Layer setLayer1(Layer layer) {
		layer1 = layer;
		return layer1;
	}

	public static Layer setLayer2(Layer layer) {
		layer2 = layer;
		return layer2;
	}

	public static Layer getLayer0() {
		return layer0;
	}

	public static Layer getLayer2() {
		return layer2;
	}

	public static WordPuzzleScreen setGameCanvas(WordPuzzleScreen gameCanvas) {
		GameMIDlet.gameCanvas = gameCanvas;
		return gameCanvas;
	}

	public static Wrapper getBackground() {
		return background;
	}

	public static byte getTheme() {
		return theme;
	}

}
