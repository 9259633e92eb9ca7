/*
 * Checks start-up and the stored language. Emulator.start shows the language Menu with fonts and
 * strings loaded; MIDletBase.setLanguage switches the strings and word list and stores the choice,
 * and a LanguageCallback given to loadStore reads the stored language, record 3 of store "N", back
 * into a one-byte array.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import screens.GameMIDlet;

/** The start loads fonts, strings and the stored language. */
public class StartTest
{
	@Test
	public void startLoadsFontsAndStringsAndShowsTheLanguageMenu() throws Exception
	{
		Emulator.start();
		assertTrue(Emulator.screen() instanceof Menu);
		// Fonts 1 and 2 share a height, which WrappedText and the help scroll step rely on.
		assertEquals(MIDletBase.getFont(1).getHeight(), MIDletBase.getFont(2).getHeight());
		// Every font but the first gets one pixel between glyphs.
		assertEquals(0, MIDletBase.getFont(0).measure("AA") - 2 * MIDletBase.getFont(0).measure("A"));
		assertEquals(1, MIDletBase.getFont(1).measure("AA") - 2 * MIDletBase.getFont(1).measure("A"));
		assertNotNull(GameMIDlet.getBackground());
		assertEquals("1.0.0", MIDletBase.getVersion());
	}

	@Test
	public void theLanguageIsStoredAndReadBack() throws Exception
	{
		Emulator.start();
		// Setting language 1 stores it, so the callback reads 1 back, and the word lists of the
		// two languages differ at index 21.
		MIDletBase.setLanguage((byte) 1);
		final byte[] language = { 0 };
		MIDletBase.loadStore("N", 3, new LanguageCallback((GameMIDlet) MIDletBase.getMidlet(), language));
		assertEquals(1, language[0]);
		assertEquals("Idioma", MIDletBase.getString(41));
		assertEquals("OK", MIDletBase.getString(0));
		assertEquals("CASA", WordPuzzleScreen.getWordList()[0]);
		assertEquals("OTAG", WordPuzzleScreen.getWordList()[21]);

		MIDletBase.setLanguage((byte) 0);
		MIDletBase.loadStore("N", 3, new LanguageCallback((GameMIDlet) MIDletBase.getMidlet(), language));
		assertEquals(0, language[0]);
		assertEquals("Aceptar", MIDletBase.getString(0));
		assertEquals("ORREP", WordPuzzleScreen.getWordList()[21]);
	}

	@Test
	public void anUnknownLanguageLoadsSpanish() throws Exception
	{
		Emulator.start();
		// Language 7 has no strings of its own, so the strings of language 0 load; reading the
		// store back overwrites the 5 placed in the array with 0.
		MIDletBase.setLanguage((byte) 7);
		assertEquals("Aceptar", MIDletBase.getString(0));
		final byte[] language = { 5 };
		MIDletBase.loadStore("N", 3, new LanguageCallback((GameMIDlet) MIDletBase.getMidlet(), language));
		assertEquals(0, language[0]);
		MIDletBase.setLanguage((byte) 0);
	}

	@Test(expected = Exception.class)
	public void anEmptyRecordCannotBeRead() throws Exception
	{
		Emulator.start();
		// The record is created but nothing is written to it, so reading it must throw.
		MIDletBase.createStore("empty", 2);
		MIDletBase.loadStore("empty", 2, new LanguageCallback(null, new byte[1]));
	}
}
