package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

/** A game started from the main list, played with the keys. */
public class GameTest
{
	private WordPuzzleScreen game;
	private LetterTile cursor;

	/** A new game from the main list's first row, through its form, until the letters fall. */
	@Before
	public void newGame() throws Exception
	{
		start();
		MIDletBase.setLanguage((byte) 0);
		HighScores.open("N", 2);
		show(5);
		key(FIRE);
		frames(2, 40);
		game = (WordPuzzleScreen) screen();
		cursor = (LetterTile) get(game, WordPuzzleScreen.class, "cursor");
		assertEquals(1, state("level"));
		frames(80, 40);
		assertEquals(2, state("state"));
	}

	private int state(String name) throws Exception
	{
		return ((Number) get(game, WordPuzzleScreen.class, name)).intValue();
	}

	private void set(String name, Object value) throws Exception
	{
		final Field field = WordPuzzleScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(game, value);
	}

	/** Whether the score stands in the high score table. */
	private static boolean inTable(int score)
	{
		return HighScores.findRank(score) == HighScores.findRank(score + 1) + 1;
	}

	private LetterTile at(int col, int row) throws Exception
	{
		return ((LetterTile[][]) get(game, WordPuzzleScreen.class, "grid"))[col][row];
	}

	/** Steers the falling letter, given letter c, to a column and drops it; waits for the next. */
	private void drop(char c, int col) throws Exception
	{
		cursor.setLetter(c);
		while(state("col") > col)
			key(LEFT);
		while(state("col") < col)
			key(RIGHT);
		key(FIRE);
		frames(1, 40);
		for(int i = 0; i < 200 && cursor.getState() == -1; i++)
			frames(1, 40);
	}

	@Test
	public void lettersFallMoveAndLandInTheLowestFreeRow() throws Exception
	{
		final int y = cursor.getY();
		frames(10, 100);
		assertTrue(cursor.getY() > y);
		assertEquals(5, state("col"));
		key(LEFT);
		assertEquals(4, state("col"));
		key(RIGHT);
		key(RIGHT);
		assertEquals(6, state("col"));

		final int percent = state("percent");
		key(UP);
		assertEquals(percent - 20, state("percent"));
		key(DOWN);
		key(DOWN);
		assertEquals(percent + 20, state("percent"));

		// The next letter, shown beside the bar, is the one that falls after a drop.
		((LetterTile) get(game, WordPuzzleScreen.class, "nextLetter")).setLetter('Q');
		drop('Z', 0);
		assertEquals('Z', at(0, 9).getChar());
		assertEquals('Q', cursor.getChar());
		drop('Z', 0);
		assertEquals('Z', at(0, 8).getChar());
		// Off the board the move is refused.
		key(LEFT);
		key(LEFT);
		key(LEFT);
		key(LEFT);
		key(LEFT);
		key(LEFT);
		assertEquals(0, state("col"));
		assertEquals("2:5", ((TextLabel) get(game, WordPuzzleScreen.class, "timerLabel")).getText().substring(0, 3));
	}

	@Test
	public void aWordAcrossScoresClearsItsRowAndLetsTheLettersAboveFall() throws Exception
	{
		drop('Z', 5);
		drop('S', 0);
		drop('O', 1);
		drop('B', 0);
		drop('L', 2);
		assertEquals(50, game.getScore());
		assertEquals('B', at(0, 9).getChar());
		assertNull(at(1, 9));
		assertNull(at(5, 9));
		// The counter of the word, SOL, and the total in the label.
		assertEquals(1, ((byte[]) get(get(game, WordPuzzleScreen.class, "wordCounter"), CounterPanel.class, "counts"))[6]);
		assertTrue(((TextLabel) WordPuzzleScreen.getHudLabel(game).getItem(4)).getText().endsWith(": 1"));
		// The score pop-up shows the points.
		frames(50, 40);
		assertEquals("50", ((TextLabel) game.getItem(11)).getText());
	}

	@Test
	public void aWordDownReadBackwardsScoresAndIsRemoved() throws Exception
	{
		drop('S', 7);
		drop('O', 7);
		drop('L', 7);
		assertEquals(50, game.getScore());
		assertNull(at(7, 7));
		assertNull(at(7, 9));
		// A longer word scores more: PERRO read downwards.
		drop('O', 2);
		drop('R', 2);
		drop('R', 2);
		drop('E', 2);
		drop('P', 2);
		assertEquals(50 + 150, game.getScore());
		// Letters that make no word stay.
		drop('Z', 3);
		drop('Q', 3);
		assertEquals('Q', at(3, 8).getChar());
	}

	@Test
	public void theTimerEndsTheLevelAndTheNextOneStarts() throws Exception
	{
		set("timeLeft", 1000);
		frames(30, 40);
		assertEquals(3, state("state"));
		frames(80, 40);
		assertEquals(2, state("level"));
		assertEquals("3:00", ((TextLabel) get(game, WordPuzzleScreen.class, "timerLabel")).getText());
	}

	@Test
	public void afterLevelFiveARankingScoreIsEnteredAndShownInTheTable() throws Exception
	{
		final int score = 200000 + MathUtil.random(1000);
		set("level", (byte) 5);
		set("targetScore", score);
		set("timeLeft", 40);
		frames(2, 40);
		assertEquals(11, state("state"));
		key(FIRE);
		assertEquals(10, state("state"));
		key(FIRE);
		assertTrue(screen() instanceof HighScores);
		assertTrue(inTable(score));
	}

	@Test
	public void aFullColumnEndsTheGame() throws Exception
	{
		for(int i = 0; i < 10; i++)
			drop('Z', 5);
		frames(50, 40);
		assertEquals(4, state("state"));
		key(FIRE);
		assertTrue(screen() instanceof Selector);
	}

	@Test
	public void theInGameMenuPausesTogglesAndResumes() throws Exception
	{
		key(RIGHT_SOFT);
		assertTrue(screen() instanceof SettingsMenu);
		final boolean sound = Prefs.isSoundOn();
		key(DOWN);
		key(FIRE);
		assertEquals(!sound, Prefs.isSoundOn());
		key(RIGHT_SOFT);
		assertSame(game, screen());
		frames(15, 40);
		assertEquals(2, state("state"));
		Prefs.setSoundOn(sound);

		// The left soft key slides the word list in and out.
		key(LEFT_SOFT);
		frames(30, 40);
		assertEquals(8, state("state"));
		assertEquals(0, game.getX());
		key(FIRE);
		frames(30, 40);
		assertEquals(2, state("state"));
		assertTrue(game.getX() < 0);
	}

	@Test
	public void endingTheGameSubmitsItsScore() throws Exception
	{
		final int score = 300000 + MathUtil.random(1000);
		set("targetScore", score);
		key(RIGHT_SOFT);
		key(DOWN);
		key(DOWN);
		key(DOWN);
		key(FIRE);
		assertTrue(screen() instanceof Menu);
		key(FIRE);
		assertTrue(screen() instanceof SettingsMenu);
		key(DOWN);
		key(DOWN);
		key(DOWN);
		key(FIRE);
		key(UP);
		key(FIRE);
		assertTrue(screen() instanceof Selector);
		assertTrue(inTable(score));
	}

	@Test
	public void leavingFromTheInGameMenuKeepsTheScoreOfTheGameInProgress() throws Exception
	{
		final int score = 400000 + MathUtil.random(1000);
		set("targetScore", score);
		key(RIGHT_SOFT);
		for(int i = 0; i < 4; i++)
			key(DOWN);
		key(FIRE);
		assertTrue(screen() instanceof Menu);
		key(UP);
		key(FIRE);
		assertLeft();

		// Read back from the store, as the next start reads it.
		MIDletBase.loadStore("N", 2, HighScores.open("N", 2));
		assertTrue(inTable(score));
	}
}
