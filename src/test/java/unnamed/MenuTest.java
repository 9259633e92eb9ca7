/*
 * Drives the menus and dialogs: each test opens a screen by index with Emulator.show, presses
 * keys, and checks which screen is current and which strings, settings or scores changed. Sound,
 * music and the score table persist in store "N", so the tests restore what they toggled and read
 * records back with MIDletBase.loadStore.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import org.junit.Test;

import screens.GameMIDlet;

/** The menus and dialogs, opened and driven with their keys. */
public class MenuTest
{
	@Test
	public void languageMenuReloadsStringsAndWordsAndOpensTheSoundMenu() throws Exception
	{
		show(0);
		// The second row selects language 1: the strings and the word list switch, and the sound
		// menu opens next.
		key(DOWN);
		key(FIRE);
		assertEquals(1, MIDletBase.getLanguage());
		assertEquals("OK", MIDletBase.getString(0));
		assertEquals("CASA", WordPuzzleScreen.getWordList()[0]);
		assertTrue(screen() instanceof Menu);

		show(0);
		key(UP);
		key(FIRE);
		assertEquals(0, MIDletBase.getLanguage());
		assertEquals("Aceptar", MIDletBase.getString(0));
	}

	@Test
	public void soundMenuSetsTheSoundAndShowsTheLogo() throws Exception
	{
		show(1);
		// UP then FIRE picks the row that turns sound off, after which the Splash screen shows;
		// the second pass picks the row that turns it on.
		key(UP);
		key(FIRE);
		assertFalse(Prefs.isSoundOn());
		assertTrue(screen() instanceof Splash);

		show(1);
		key(DOWN);
		key(FIRE);
		assertTrue(Prefs.isSoundOn());
	}

	@Test
	public void logoPlaysItsStagesThenTheLoadingScreenOpensTheMainList() throws Exception
	{
		show(2);
		frames(20, 40);
		assertTrue(screen() instanceof Splash);
		// After 20 frames the Splash is still showing; 200 more frames take it through its stages
		// and the loading screen to the seven-row main list.
		frames(200, 40);
		assertTrue(screen() instanceof Selector);
		assertEquals(7, ((Selector) screen()).getCount());
	}

	@Test
	public void everyRowOfTheMainListReachesItsScreen() throws Exception
	{
		// These are the screens reached from rows 0 to 5 of the main list, in order; each pass
		// reopens the list and presses DOWN once per row.
		final Class<?>[] expected = { Form.class, SettingsMenu.class, HighScores.class, DialogBox.class,
				DialogBox.class, DialogBox.class };
		for(int row = 0; row < expected.length; row++)
		{
			show(5);
			for(int i = 0; i < row; i++)
				key(DOWN);
			key(FIRE);
			assertEquals("row " + row, expected[row], screen().getClass());
		}

		// The last row and the right soft key leave the application.
		show(5);
		// Six DOWN presses reach the seventh and last row.
		for(int i = 0; i < expected.length; i++)
			key(DOWN);
		key(FIRE);
		assertLeft();
		show(5);
		key(RIGHT_SOFT);
		assertLeft();
	}

	@Test
	public void optionsToggleSoundAndMusicAndTheLastRowSaves() throws Exception
	{
		show(8);
		final boolean sound = Prefs.isSoundOn();
		key(FIRE);
		assertEquals(!sound, Prefs.isSoundOn());
		final MenuItem row = (MenuItem) ((Selector) screen()).getItem(0);
		final TextLabel text = (TextLabel) row.getItem(4);
		// The row's label then reads string 14 if sound was on before the press, or string 13 if
		// it was off.
		assertEquals(MIDletBase.getString(sound ? 14 : 13), text.getText());

		key(DOWN);
		final boolean music = Prefs.isMusicOn();
		key(FIRE);
		assertEquals(!music, Prefs.isMusicOn());

		key(DOWN);
		key(FIRE);
		assertTrue(screen() instanceof Selector);
		// The fields are put back in memory, so the toggled values that loadStore reads from
		// record 1 can only come from the save done by the third row. Afterwards both are turned
		// on and saved so that later tests start the same way.
		Prefs.setSoundOn(sound);
		Prefs.setMusicOn(music);
		MIDletBase.loadStore("N", 1, new Prefs());
		assertEquals(!sound, Prefs.isSoundOn());
		assertEquals(!music, Prefs.isMusicOn());
		Prefs.setSoundOn(true);
		Prefs.setMusicOn(true);
		Prefs.save();
	}

	@Test
	public void highScoresShowTheTableAndANewEntryBlinks() throws Exception
	{
		final HighScores table = (HighScores) show(9);
		final MenuItem first = (MenuItem) table.getItem(1);
		assertTrue(first.isVisible());
		// The header stands above the rows, as wide as the screen.
		assertTrue(table.getItem(0).isVisible());
		assertEquals(Display.width, table.getItem(0).getWidth());

		// The random offset makes each run submit a different top score.
		final int top = 100000 + MathUtil.random(1000);
		assertTrue(HighScores.submitScore(top));
		// A tie ranks below the entry already there.
		assertEquals(1, HighScores.findRank(top));
		assertEquals(0, HighScores.findRank(top + 1));
		show(9);
		// After 6 frames the first row shows the new score; it then blinks, hidden after 10 more
		// frames and shown again after another 10.
		frames(6, 40);
		assertEquals("1. " + top, ((TextLabel) first.getItem(4)).getText());
		frames(10, 40);
		assertFalse(first.isVisible());
		frames(10, 40);
		assertTrue(first.isVisible());

		// FIRE leaves the first row visible and returns to the main list.
		key(FIRE);
		assertTrue(first.isVisible());
		assertTrue(screen() instanceof Selector);

		// The table was saved: read back, the new score still ranks first.
		HighScores.submitScore(0);
		MIDletBase.loadStore("N", 2, table);
		assertEquals(0, HighScores.findRank(top + 1));
	}

	@Test
	public void helpScrollsAStepOfLinesAndGoesBack() throws Exception
	{
		final DialogBox dialog = (DialogBox) show(12);
		final TextReader reader = (TextReader) get(dialog, DialogBox.class, "target");
		final int line = MIDletBase.getFont(1).getHeight();
		assertEquals(0, reader.text.getY());
		// One DOWN press scrolls the text by five font lines; of the two UP presses, the second
		// checks that scrolling stops at 0.
		key(DOWN);
		assertEquals(-5 * line, reader.text.getY());
		key(UP);
		key(UP);
		assertEquals(0, reader.text.getY());
		key(FIRE);
		assertTrue(screen() instanceof Selector);
	}

	@Test
	public void textDialogsShowTheirTextAndGoBack() throws Exception
	{
		Prompt prompt = (Prompt) get(show(10), DialogBox.class, "target");
		// The about text ends with string 26 followed by the version.
		assertTrue(prompt.text.text.endsWith(MIDletBase.getString(26) + "1.0.0"));
		key(FIRE);
		assertTrue(screen() instanceof Selector);

		prompt = (Prompt) get(show(11), DialogBox.class, "target");
		assertTrue(prompt.text.text.indexOf("http://localhost/games") > 0);
		key(RIGHT_SOFT);
		assertTrue(screen() instanceof Selector);

		// The credits roll up from below the view.
		prompt = (Prompt) get(show(13), DialogBox.class, "target");
		// The credits start at or below the bottom of the view and move up over 25 frames.
		final int start = prompt.text.getY();
		assertTrue(start >= prompt.getHeight());
		frames(25, 40);
		assertTrue(prompt.text.getY() < start);
		key(FIRE);
		assertTrue(screen() instanceof Selector);
		// The address shown in the second dialog is the one GameMIDlet reports.
		assertEquals(GameMIDlet.getDownloadUrl(), "http://localhost/games");
	}
}
