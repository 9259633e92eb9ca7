/*
 * A falling-letter word game screen: one letter tile at a time falls down a column of a 10 by 10
 * board, and when it lands resolveMatches checks its row and then its column for a word from a
 * list that holds each word forwards and reversed. A byte state machine ties update, keyPressed
 * and setState together: state 1 introduces a level, 2 is play, 3 ends a level, 4 and 11 end the
 * game, 5 leaves the screen, and 7, 8 and 9 slide a side panel in, let it scroll and slide it out.
 * The falling tile is shared between key handling and the frame update, so cursor moves and drops
 * take a shared Lock. The displayed score rolls toward the real score through an accumulator. The
 * constructor reads the static font and messageBg, so loadAssets is expected to have run before a
 * screen is built, and loadWords before any level starts.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import screens.GameMIDlet;

public final class WordScreen extends ComponentList implements Lifecycle, KeyHandler
{
    /**
     * Current state code; setState stores it and decides what each state shows, while update,
     * keyPressed and advanceState switch on it.
     */
    private byte state;
    /**
     * Countdown in milliseconds; when update brings it to zero or below, advanceState runs.
     * setState sets it to 3000 for states 1 and 3, 450 for state 6 and zero otherwise.
     */
    private short stateTimer;
    /**
     * Real score that other code reads through getTargetScore; shownScore lags behind it and rolls
     * up over several frames.
     */
    private int targetScore;
    private byte level;
    private int shownScore;
    private final TextLabel scoreLabel;
    /**
     * Right edge that refreshScoreLabel aligns the score text against, set by layout for each
     * orientation.
     */
    private short scoreX;
    /**
     * Remaining level time in milliseconds; startLevel sets it to 180000, which updateTimer shows
     * as 3:00.
     */
    private int timeLeftMs;
    private final TextLabel timerLabel;
    private short timerX;

    private final TextLabel hintLabel;
    private final TextLabel levelLabel;
    private final ImageLoader menuButton;
    private final ImageLoader pauseButton;
    private final ImageLoader soundButton;
    private final Tag statusBox;
    private final Tag timeBox;
    private final Tag bestBox;
    private final Tag levelBox;
    private final Tag scoreText;
    private final WrappedText banner;

    private final Accumulator scoreAccumulator = new Accumulator();

    /**
     * Points per word, indexed by word length minus 2 in showCombo: 2 letters give 25, 3 give 50,
     * and 10 letters, a full board row, give 1000.
     */
    private final short[] thresholds = new short[]
    { 25, 50, 100, 150, 200, 300, 375, 500, 1000 };
    // First 20 entries are the words, the last 20 the same words reversed.
    private static final String[] words = new String[40];
    /**
     * Indexed as board[column][row] with row 9 at the bottom, since findFreeRow scans upward from
     * 9; null marks an empty cell.
     */
    private final LetterTile[][] board = new LetterTile[10][10];

    private final BoardView boardView;

    /**
     * Three reusable popups; findIdlePopup picks one for each word found.
     */
    private final PulseSprite[] scorePopups = new PulseSprite[3];

    /**
     * Four strips cut from the same background image around the board; layout sizes them to
     * multiples of 6 pixels.
     */
    private final Wrapper bgTop;
    private final Wrapper bgBottom;
    private final Wrapper bgLeft;
    private final Wrapper bgRight;

    private final FramePanel frame;
    private final BackgroundLayer backdrop;

    private byte lastState = -1;
    /**
     * Fall speed bounds for the current level, set in startLevel; setPercent interpolates between
     * them.
     */
    private static short minSpeed;
    private static short maxSpeed;

    private final Accumulator fallAccumulator = new Accumulator();
    /**
     * The tile that is currently falling; a state of -1 means no tile is falling, which is what
     * hasCursor tests.
     */
    private final LetterTile cursorPiece;
    /**
     * Milliseconds to wait after a word before the next letter falls; showCombo sets it to 320 per
     * letter, and while it is positive update pauses the timer and the fall.
     */
    private short pendingDelay;

    /**
     * Preview tile; dropNextLetter moves its letter to the falling tile and loads the next letter
     * from the bag.
     */
    private final LetterTile nextLetter;
    /**
     * Bag of shuffled letters of one word, taken from the end by dropNextLetter; letterCount is
     * how many remain.
     */
    private final char[] letters = new char[9];
    private byte letterCount;
    private byte cursorColumn;

    /**
     * Speed setting from 0 to 100, moved in steps of 20 by the up and down keys.
     */
    private byte percent;
    private final ScoreBoard wordCounter;
    private static BitmapFont font;
    private static ImageLoader messageBg;
    /**
     * Width of the side panel laid out left of the visible area; the screen is the view width plus
     * this, and during play it sits at x = -panelWidth so the panel is off the screen.
     */
    private short panelWidth;
    /**
     * Lower bound for x while the panel is scrolled in state 8; the upper bound is 0.
     */
    private short minScrollX;

    private final Accumulator dragAccumulator = new Accumulator();
    /**
     * Set when the panel actually moved since the last left or right press, so keyReleased can
     * tell a tap from a held scroll.
     */
    private boolean dragged;
    private final ImageLoader bannerImage;
    private final ImageLoader messageBox;
    /**
     * Game action to repeat while a key is held, 0 for none; update re-fires it every 250 ms using
     * repeatTimer.
     */
    private int repeatKey;
    private short repeatTimer;
    private final Lock lock = new Lock();

    public WordScreen()
    {
        // Children are created in the order below; layout is called last because it reads the
        // sizes of the board, buttons, labels and word counter built here.
        super(28);
        ImageLoader bkg = new ImageLoader("/bkg.png");

        this.bgTop = new Wrapper(bkg);
        this.bgBottom = new Wrapper(bkg);
        this.bgLeft = new Wrapper(bkg);
        this.bgRight = new Wrapper(bkg);
        this.addItem(this.bgTop);
        this.addItem(this.bgBottom);
        this.addItem(this.bgLeft);
        this.addItem(this.bgRight);
        // The banner image name includes the language code returned by GameMIDlet, so each
        // language loads its own picture.
        this.bannerImage = new ImageLoader("/cae_bien_"
                + GameMIDlet.getLanguage() + ".png");

        this.pauseButton = new ImageLoader("/t_2.png");
        this.addItem(this.pauseButton);
        this.soundButton = new ImageLoader("/t_0.png");
        this.addItem(this.soundButton);
        this.menuButton = new ImageLoader("/t_1.png");
        this.addItem(this.menuButton);

        this.levelBox = new Tag(1, 0, (byte) 1);
        this.addItem(this.levelBox);
        this.statusBox = new Tag(0, 0, (byte) 1);
        this.addItem(this.statusBox);
        this.timeBox = new Tag(2, 0, (byte) 1);
        this.addItem(this.timeBox);
        this.bestBox = new Tag(2, 0, (byte) 1);
        this.addItem(this.bestBox);
        this.scoreText = new Tag(2, 112, (byte) 1, 39);
        this.scoreText.setText(GameMIDlet.getString(39) + ": 0");
        this.addItem(this.scoreText);

        this.backdrop = new BackgroundLayer(new ImageLoader("/bkg_0.png"), 0,
                0);
        // The frame is given the board size plus 6 and layout places it 3 pixels up and left of
        // the board, leaving a 3 pixel margin on every side.
        this.frame = new FramePanel((byte) 0, this.backdrop);
        this.addItem(this.frame);

        this.cursorPiece = new LetterTile();
        // State 1 makes hasCursor true, so the tile can fall as soon as a level starts.
        this.cursorPiece.setState(1);
        this.boardView = new BoardView(this.cursorPiece);
        this.addItem(this.boardView);
        this.frame.setSize(this.boardView.getSize().plus(6, 6));

        this.scoreLabel = new TextLabel(font, "0");
        this.addItem(this.scoreLabel);
        this.nextLetter = new LetterTile();
        this.nextLetter.setState(0);
        // Frame 3 sets the preview tile apart visually from the falling and placed tiles, which
        // are left at their own frames.
        this.nextLetter.setFrameIndex(3);
        this.addItem(this.nextLetter);

        this.timerLabel = new TextLabel(font, "0");
        this.addItem(this.timerLabel);
        this.levelLabel = new TextLabel(GameMIDlet.getFont(1), GameMIDlet.getString(36));
        this.addItem(this.levelLabel);
        this.hintLabel = new TextLabel(GameMIDlet.getFont(1), GameMIDlet.getString(40));
        this.addItem(this.hintLabel);
        for (byte slot = 0; slot < this.scorePopups.length; ++slot)
        {
            this.scorePopups[slot] = new PulseSprite(this);
            this.addItem(this.scorePopups[slot]);
        }

        this.wordCounter = new ScoreBoard(this);
        this.addItem(this.wordCounter);
        this.addItem(this.bannerImage);
        // Built from the static messageBg, which loadAssets must already have loaded.
        this.messageBox = new ImageLoader(WordScreen.messageBg);
        this.messageBox.setAnchorFlags(Graphics.TOP | Graphics.HCENTER);

        this.addItem(this.messageBox);
        this.banner = new WrappedText(GameMIDlet.getFont(0), "",
                this.getWidth());
        this.addItem(this.banner);
        this.layout(Display.width, Display.height);
    }

    public static final void loadAssets()
    {
        WordScreen.font = BitmapFont.loadNamed("/font_numbers.png", "/font_numbers.dat");
        WordScreen.font.setSpacing(1);
        WordScreen.messageBg = new ImageLoader("/bkg_msg.png");
    }

    /**
     * Reads 20 words and stores a reversed copy of each 20 places further on, so "CAT" at index i
     * gets "TAC" at index 20 + i. Swapping half the length leaves the middle letter of odd-length
     * words in place: for 5 letters half is 2, so positions 0 and 4 and then 1 and 3 swap while 2
     * stays.
     */
    public static final void loadWords()
    {
        String[] lines = new String[20];
        GameMIDlet.loadStrings(lines, GameMIDlet.getWordsPath());
        System.arraycopy(lines, 0, WordScreen.words, 0, 20);
        for (byte i = 0; i < 20; ++i)
        {
            char[] chars = WordScreen.words[i].toCharArray();
            int half = chars.length >> 1;
            for (byte j = 0; j < half; ++j)
            {
                char tmp = chars[j];
                chars[j] = chars[chars.length - 1 - j];
                chars[(chars.length - 1 - j)] = tmp;
            }
            WordScreen.words[(20 + i)] = new String(chars);
        }
    }

    /**
     * Runs once per frame with the elapsed milliseconds. Only play, state 2, moves the falling
     * tile and the clock; the panel states move the whole screen instead, and state 5 returns at
     * once so neither the state timer nor the score roll-up advances.
     */
    public final void update(int elapsed)
    {
        switch (this.state)
        {

        case 2:
            // Auto-repeat for held keys: the timer keeps its remainder, so 270 ms of holding fires
            // once and leaves 20 ms toward the next repeat.
            if (this.repeatKey != 0)
            {
                this.repeatTimer += elapsed;
                if (this.repeatTimer >= 250)
                {
                    this.repeatTimer %= 250;
                    this.keyPressed(this.repeatKey);
                }
            }
            // While a word is being cleared the clock and the fall are paused; when the delay runs
            // out the next letter is released here instead of by landing.
            if (this.pendingDelay > 0)
            {
                this.pendingDelay -= elapsed;
                if (this.pendingDelay <= 0)
                {
                    this.pendingDelay = 0;
                    this.dropNextLetter();
                }
                super.update(elapsed);
                break;
            }
            this.updateTimer(elapsed);
            if (this.hasCursor())
            {
                // The accumulator turns elapsed time into whole pixels at the speed set by
                // setPercent.
                this.cursorPiece.translate(0,
                        this.fallAccumulator.advance(elapsed));
                // On reaching its landing height the tile is snapped so it never overshoots, then
                // placed in the lowest empty row of its column. A full column has no free row,
                // which ends the game with state 4.
                if (this.cursorPiece.getY() >= this.cursorPiece.getTargetY())
                {
                    this.cursorPiece.setPosition(this.cursorPiece.getX(),
                            this.cursorPiece.getTargetY());
                    byte freeRow = this.findFreeRow(this.cursorColumn);
                    if (freeRow >= 0)
                    {
                        LetterTile placed = this.boardView.acquire(this.cursorPiece);
                        this.board[this.cursorColumn][freeRow] = placed;
                        this.resolveMatches(this.cursorColumn, freeRow);
                    } else
                    {
                        this.setState(4);
                    }
                    // If resolveMatches found a word, showCombo has set pendingDelay, so this call
                    // hides the falling tile instead of spawning a new one until the delay ends.
                    this.dropNextLetter();
                }
            }
            super.update(elapsed);
            break;

        case 5:
            return;

        case 6:
            break;

        case 7:
            // Slides the screen right to reveal the panel until x reaches 0, then switches to the
            // scrollable panel state.
            this.translate(this.dragAccumulator.advance(elapsed), 0);
            if (this.getX() >= 0)
            {
                this.setState(8);
            }
            break;

        case 8:
            int oldScroll = this.position.x;
            this.translate(this.dragAccumulator.advance(elapsed), 0);
            // Clamps the scroll between minScrollX and 0. Hitting either end during a move calls
            // keyReleased, which stops the scroll.
            this.position.x = MathUtil.clamp(this.position.x, this.minScrollX, 0);
            if (oldScroll != this.position.x)
            {
                this.dragged = true;
                if (this.position.x == 0 || this.position.x == this.minScrollX)
                {
                    this.keyReleased(0);
                }
            }
            break;

        case 9:
            // Slides back left until the panel is hidden, then resumes play.
            this.translate(this.dragAccumulator.advance(elapsed), 0);
            if (this.getX() <= -this.panelWidth)
            {
                this.setState(2);
            }
            break;

        default:
            super.update(elapsed);
            break;
        }

        // Shared countdown for timed states; runs after the state-specific work so a state change
        // made above is seen by advanceState.
        if (this.stateTimer > 0)
        {
            this.stateTimer -= elapsed;
            if (this.stateTimer <= 0)
            {
                this.advanceState();
            }
        }
        this.addScore(elapsed, false);
    }

    /**
     * Handles MIDP game actions (1 up, 2 left, 5 right, 6 down, 8 fire) and the matching number
     * keys, whose codes 50, 52, 54, 56 and 53 are the characters 2, 4, 6, 8 and 5. Codes 35, 42
     * and 48 are the characters #, * and 0.
     */
    public final void keyPressed(int key)
    {
        switch (this.state)
        {

        case 2:
            switch (key)
            {

            case 1:
            // Up lowers the speed setting by 20 points and down raises it, so holding a key steps
            // through 0 to 100 every 250 ms.
            case 50:
                this.setRepeatKey(1);
                this.setPercent(this.percent - 20);
                break;

            case 2:
            case 52:
            {
                this.setRepeatKey(2);
                this.moveCursor(this.cursorColumn - 1);
                break;
            }
            case 5:
            case 54:
            {
                this.setRepeatKey(5);
                this.moveCursor(this.cursorColumn + 1);
                break;
            }
            case 6:
            case 56:
                this.setRepeatKey(6);
                this.setPercent(this.percent + 20);
                break;

            case 8:
            case 53:
            {
                this.setRepeatKey(0);
                // Fire moves the tile straight to its landing height under the lock, so the next
                // update places it on the board.
                this.lock.lock();
                if (this.hasCursor())
                {
                    this.cursorPiece.setPosition(this.cursorPiece.getX(),
                            this.cursorPiece.getTargetY());
                }
                this.lock.unlock();
                break;
            }
            case 35:
            case 42:
            case 48:
            case Display.LEFT_SOFT:
            case 16711684:
                this.setRepeatKey(0);
                // Opens the side panel; the right soft key and the other listed codes leave the
                // screen through state 5 instead.
                this.setState(7);
                break;

            case Display.RIGHT_SOFT:
            case 16711683:
            case 16711685:
                this.setRepeatKey(0);
                this.setState(5);
                break;
            }
            break;

        // In the end and message states any key moves on at once instead of waiting for the state
        // timer.
        case 4:
        case 10:
        case 11:
            this.advanceState();
            break;

        case 7:
            // Pressing the panel key while the panel is sliding reverses the slide, and the same
            // holds for state 9 below.
            switch (key)
            {
            case 35:
            case 42:
            case 48:
            case Display.LEFT_SOFT:
            case Display.RIGHT_SOFT:
            case 16711684:
                this.setState(9);
                break;
            }
            break;

        case 8:
            switch (key)
            {
            case 2:
            case 52:
                this.dragged = false;
                // Starts scrolling at a rate of Display.width * 1000 / 700, about 342 on a 240
                // pixel wide display; the negative rate in the next case scrolls the other way.
                this.dragAccumulator.start(Display.width * 1000 / 700);
                break;
            case 5:
            case 54:
                this.dragged = false;
                this.dragAccumulator.start(Display.width * -1000 / 700);
                break;
            case 8:
            case 35:
            case 42:
            case 48:
            case 53:
            case Display.LEFT_SOFT:
            case Display.RIGHT_SOFT:
            case 16711683:
            case 16711684:
            case 16711685:
                this.setState(9);
                break;
            }
            break;

        case 9:
            switch (key)
            {
            case 35:
            case 42:
            case 48:
            case Display.LEFT_SOFT:
            case Display.RIGHT_SOFT:
            case 16711684:
                this.setState(7);
                break;
            }
            break;
        }
    }

    /**
     * Any release stops key repeat. In state 8 a press that did not move the panel counts as a tap
     * and nudges it by 10 percent of the display width, 24 pixels on a 240 wide screen, in the
     * direction of the scroll that was started; the scroll is then stopped.
     */
    public final void keyReleased(int key)
    {
        this.setRepeatKey(0);
        switch (this.state)
        {
        case 8:
            if (!this.dragged)
            {
                int velocity = this.dragAccumulator.get();
                int pixelsPerSecond;
                if (velocity > 0)
                {
                    pixelsPerSecond = Display.width * 10 / 100;
                } else
                {
                    pixelsPerSecond = -Display.width * 10 / 100;
                }
                this.translate(pixelsPerSecond, 0);
            }
            this.dragAccumulator.start(0);
            break;
        }
    }

    private final void setRepeatKey(int action)
    {
        this.repeatKey = action;
        if (action == 0)
        {
            this.repeatTimer = 0;
        }
    }

    private final boolean moveCursor(int column)
    {
        return this.tryMoveCursor(column, true);
    }

    /**
     * The lock is optional because dropNextLetter calls this while already holding it; the finally
     * block releases it on every return path.
     */
    private final boolean tryMoveCursor(int column, boolean lock)
    {
        if (lock)
        {
            this.lock.lock();
        }
        try
        {
            if (!this.hasCursor())
            {
                return false;
            }
            // A column outside the board is refused with a vibration, so the tile stays where it
            // is.
            if (column < 0 || column >= this.board.length)
            {
                Prefs.vibrate(300);
                return false;
            }
            int freeRow = this.findFreeRow(column);
            // Cells are 16 pixels high, so the landing y is the free row times 16. If that is
            // above the tile's current y the tile has already fallen past that column's stack: a
            // tile at y 100 cannot move to a column whose free row is 5, since 80 is less than
            // 100.
            short goal = (short) (freeRow * 16);
            if (goal < this.cursorPiece.getY())
            {
                Prefs.vibrate(300);
                return false;
            }
            this.cursorPiece.setTargetY(goal);
            this.cursorColumn = (byte) column;
            // The tile jumps sideways to the new column at its current height; only its landing
            // height changes with the column.
            this.cursorPiece.setPosition(column * 16, this.cursorPiece.getY());
            return true;
        } finally
        {
            if (lock)
            {
                this.lock.unlock();
            }
        }
    }

    private final boolean hasCursor()
    {
        return this.cursorPiece.getState() != -1;
    }

    /**
     * Returns the lowest empty row of the column, or -1 when all ten rows are filled.
     */
    private final byte findFreeRow(int column)
    {
        byte row;
        for (row = 9; row >= 0 && this.board[column][row] != null; --row)
        {
        }
        return row;
    }

    /**
     * Speed is minSpeed plus the setting's share of the gap: on level 5 the bounds are 18 and 40,
     * so 50 percent gives 18 + 22 * 50 / 100 = 29.
     */
    private final void setPercent(int value)
    {
        this.percent = (byte) MathUtil.clamp(value, 0, 100);
        System.out.println("percent: " + this.percent);
        this.fallAccumulator
                .start(WordScreen.minSpeed
                        + (WordScreen.maxSpeed - WordScreen.minSpeed)
                        * this.percent / 100);
    }

    /**
     * Returns the first popup in state 0. Failing that it returns the last one in state 3, and if
     * none is in either state it falls back to the first popup, because ready starts at 0.
     */
    private final PulseSprite findIdlePopup()
    {
        byte ready = 0;
        for (byte i = 0; i < this.scorePopups.length; ++i)
        {
            switch (PulseSprite.stateOf(this.scorePopups[i]))
            {
            case 0:
                return this.scorePopups[i];
            case 3:
                ready = i;
                break;
            }
        }
        return this.scorePopups[ready];
    }

    /**
     * Every change resets the state timer and hides the message banner, box and image, so only
     * states that call showMessage show them again.
     */
    public final void setState(int newState)
    {
        byte previous = this.state;
        this.state = (byte) newState;
        this.stateTimer = 0;
        this.banner.setVisible(false);
        this.messageBox.setVisible(false);
        this.bannerImage.setVisible(false);
        switch (newState)
        {
        case 1:
            this.showMessage(GameMIDlet.getString(37) + this.level);
            this.dropNextLetter();
            this.stateTimer = 3000;
            // During the intro and in play the panel is kept off the screen to the left.
            this.setPosition(-this.panelWidth, 0);
            break;

        case 2:
            this.setRepeatKey(0);
            this.setPosition(-this.panelWidth, 0);
            // Music is started unless play resumes from closing the panel or something is already
            // playing.
            if (previous != 9 && !Prefs.isPlaying())
            {
                Prefs.play(4 + MathUtil.random(3), -1);
            }
            int maxDimension = Math.max(Display.height, Display.width);
            // Picks backdrop scroll amounts as a percentage of the larger display dimension: with
            // 320 and a random result of 10, (3 + 10) * 320 / 100 gives 41.
            int sizeX = (3 + MathUtil.random(22)) * maxDimension / 100;
            int sizeY = (3 + MathUtil.random(22)) * maxDimension / 100;
            this.backdrop.setScroll(sizeX, sizeY);
            int spare = -1;
            byte frameIndex;
            do
            {
                frameIndex = (byte) MathUtil.random(6);
            } while (frameIndex == 2 || frameIndex == 4);
            this.backdrop.setStyle(frameIndex);
            GameMIDlet.setCommand((byte) 0, 39);
            GameMIDlet.setCommand((byte) 2, 6);
            break;

        case 3:
            this.showMessage(GameMIDlet.getString(37) + this.level
                    + GameMIDlet.getString(38));
            this.stateTimer = 3000;
            // Snaps the shown score to the real score at once, so the level-end message shows the
            // final figure.
            this.addScore(0, true);
            Prefs.playLoop(1);
            GameMIDlet.setCommand((byte) 0, -1);
            GameMIDlet.setCommand((byte) 2, -1);
            break;

        case 4:
            this.showMessage(GameMIDlet.getString(34));
            Prefs.playLoop(2);
            GameMIDlet.setCommand((byte) 0, -1);
            GameMIDlet.setCommand((byte) 2, -1);
            break;

        case 5:
            GameMIDlet.changeScreen(14);
            break;

        case 6:
            this.stateTimer = 450;
            break;

        case 7:
            // The slide rate is based on the panel width, so opening and closing take about the
            // same time at any panel size.
            this.dragAccumulator.start(this.panelWidth * 1000 / 470);
            break;

        case 8:
            this.setPosition(0, 0);
            GameMIDlet.setCommand((byte) 0, -1);
            GameMIDlet.setCommand((byte) 2, 1);
            break;

        case 9:
            this.dragAccumulator.start(-this.panelWidth * 1000 / 470);
            GameMIDlet.setCommand((byte) 0, -1);
            GameMIDlet.setCommand((byte) 2, -1);
            break;

        case 10:
            this.showMessage(GameMIDlet.getString(35));
            break;

        case 11:
            this.showMessage(GameMIDlet.getString(34));
            Prefs.playLoop(3);
            GameMIDlet.setCommand((byte) 0, -1);
            GameMIDlet.setCommand((byte) 2, -1);
            break;

        default:
            break;
        }
    }

    /**
     * Runs when the state timer expires or, in states 4, 10 and 11, when a key is pressed.
     */
    private final void advanceState()
    {
        switch (this.state)
        {

        case 1:
        case 6:
            this.setState(2);
            break;

        case 3:
            this.nextLevel();
            break;

        case 4:
        case 11:
            // A score that earns a high-score rank first shows the message of state 10; the next
            // advance then submits it. Otherwise the score is submitted straight away.
            if (HighScores.findRank(this.targetScore) >= 0)
            {
                this.setState(10);
                break;
            }
            GameMIDlet.submitScore(this.targetScore);
            break;

        case 10:
            GameMIDlet.submitScore(this.targetScore);
            break;
        }
    }

    public final void nextLevel()
    {
        this.startLevel(this.level + 1);
    }

    /**
     * Keeps the shared LetterTile origin at the board's position on the screen, so tiles that
     * store board-relative positions follow the screen as it slides. In state 8 x is clamped to
     * the scroll range as well.
     */
    public final void setPosition(int x, int y)
    {
        super.setPosition(x, y);
        LetterTile.setOrigin(x + this.boardView.getX(),
                y + this.boardView.getY());
        switch (this.state)
        {
        case 8:
            this.position.x = MathUtil
                    .clamp(this.position.x, this.minScrollX, 0);
            break;
        }
    }

    private final void startLevel(int lvl)
    {
        this.level = (byte) lvl;
        this.levelLabel.setText(GameMIDlet.getString(36) + lvl, true);
        for (byte i = 0; i < this.board.length; ++i)
        {
            for (byte j = 0; j < this.board[i].length; ++j)
            {
                this.board[i][j] = null;
            }
        }
        this.boardView.releaseAll();
        // Speed bounds grow with the level in integer steps: level 1 gives 6 + 12 / 5 = 8 and 21 +
        // 19 / 5 = 24, level 5 gives 18 and 40.
        WordScreen.minSpeed = (short) (6 + 12 * lvl / 5);
        WordScreen.maxSpeed = (short) (21 + 19 * lvl / 5);
        this.setPercent(50);
        this.timeLeftMs = 180000;
        this.updateTimer(0);
        this.cursorPiece.setPosition(0, -24);
        // The bag is emptied before refilling, so shuffleLetters copies the new word from index 0.
        this.letterCount = 0;
        this.shuffleLetters();
        this.pendingDelay = 0;
        // setState(1) below calls dropNextLetter once more, so the falling tile ends up with a
        // letter from the new bag rather than the preview letter left from the previous level.
        this.dropNextLetter();
        this.setState(1);
    }

    /**
     * With no pending delay, this resets the tile above the board, gives it the preview letter,
     * aims it at column 5 and takes the next preview letter from the end of the bag, refilling the
     * bag when it empties. During a delay it hides the tile instead, and update calls it again
     * when the delay ends.
     */
    private final void dropNextLetter()
    {
        this.lock.lock();
        if (this.pendingDelay <= 0)
        {
            this.cursorPiece.setPosition(0, -24);
            this.cursorPiece.setState(1);
            this.cursorPiece.setLetter(this.nextLetter.getLetter());
            this.tryMoveCursor(5, false);
            char next = this.letters[--this.letterCount];
            if (this.letterCount <= 0)
            {
                this.shuffleLetters();
            }
            this.nextLetter.setLetter(next);
        } else
        {
            this.cursorPiece.setState(-1);
        }
        this.lock.unlock();
    }

    /**
     * Appends the letters of one word picked at random from the first 20 list entries, so only
     * forward spellings are drawn, then makes four random swaps per letter, 20 swaps for a
     * 5-letter bag.
     */
    private final void shuffleLetters()
    {
        for (byte i = 0; i < 1; ++i)
        {
            char[] chars = WordScreen.words[MathUtil.random(20)].toCharArray();
            System.arraycopy(chars, 0, this.letters, this.letterCount,
                    chars.length);
            this.letterCount += chars.length;
        }
        int swaps = this.letterCount << 2;
        for (byte i = 0; i < swaps; ++i)
        {
            int from = MathUtil.random(this.letterCount);
            int to = MathUtil.random(this.letterCount);
            char tmp = this.letters[from];
            this.letters[from] = this.letters[to];
            this.letters[to] = tmp;
        }
    }

    /**
     * Moves the shown score toward the real score at the rate set by addTargetScore, or jumps
     * there when immediate is true. The 99999 cap applies when the rolling path reaches the
     * target.
     */
    private final void addScore(int elapsed, boolean immediate)
    {
        if (this.shownScore < this.targetScore)
        {
            if (immediate)
            {
                this.shownScore = this.targetScore;
            } else
            {
                this.shownScore += this.scoreAccumulator.advance(elapsed);
                if (this.shownScore >= this.targetScore)
                {
                    this.shownScore = this.targetScore;
                    if (this.shownScore > 99999)
                    {
                        this.shownScore = 99999;
                    }
                }
            }
            this.refreshScoreLabel();
        }
    }

    private final void refreshScoreLabel()
    {
        this.scoreLabel.setText(String.valueOf(this.shownScore));
        this.scoreLabel.setPosition(this.scoreX - this.scoreLabel.getWidth(),
                this.scoreLabel.getY());
    }

    /**
     * Counts the clock down; elapsed 0 only refreshes the text. On expiry levels below 5 end as a
     * completed level, state 3, and later levels go to state 11. Formatted as m:ss with a padded
     * second, so 65000 ms shows 1:05.
     */
    private final void updateTimer(int elapsed)
    {
        if (this.timeLeftMs > 0)
        {
            this.timeLeftMs -= elapsed;
            if (this.timeLeftMs < 0)
            {
                this.timeLeftMs = 0;
                this.setState(this.level < 5 ? 3 : 11);
            }
        }
        int minutes = this.timeLeftMs / 60000;
        int seconds = (this.timeLeftMs - minutes * 60000) / 1000;
        StringBuffer buffer = new StringBuffer();
        buffer.append(minutes);
        buffer.append(':');
        if (seconds < 10)
        {
            buffer.append('0');
        }
        buffer.append(seconds);
        this.timerLabel.setText(buffer.toString());
    }

    /**
     * The roll-up rate is half the remaining gap: a target of 100 with 40 shown starts at 30.
     */
    private final void addTargetScore(int amount)
    {
        this.targetScore += amount;
        this.scoreAccumulator.start(
                (this.targetScore - this.shownScore) >> 1);
    }

    // Looks for the longest word through the newly placed tile, first in its row, then in its column.
    private final void resolveMatches(int column, int row)
    {
        this.debugLog("ANTES");
        int left = column;
        int right = column;
        // Extends the span left and right over the tiles that touch the new one. Windows are tried
        // from the longest down to 2 letters and must include the new column: for a span from
        // column 2 to 6 with the new tile at 4, the 2-letter window at 2 to 3 is skipped. The
        // first window that matches wins.
        while (left > 0 && this.board[(left - 1)][row] != null)
        {
            --left;
        }
        while (right < this.board.length - 1
                && this.board[(right + 1)][row] != null)
        {
            ++right;
        }
        int len = right - left + 1;
        char[] chars = new char[len];
        for (int size = len; size >= 2; --size)
        {
            int slack = len - size;
            for (byte start = 0; start <= slack; ++start)
            {
                if (left + start <= column && column < left + start + size)
                {
                    for (byte k = start; k < start + size; ++k)
                    {
                        chars[(k - start)] = this.board[(left + k)][row]
                                .getChar();
                    }
                    byte kind = this.matchWord(new String(chars, 0, size));
                    if (kind != 0)
                    {
                        int first = left + start;
                        int end = first + size;
                        this.showCombo(size, this.board[first][row],
                                this.board[(end - 1)][row]);
                        for (byte k = 0; k < this.board.length; ++k)
                        {
                            if (this.board[k][row] != null)
                            {
                                // All tiles in the row shrink: matched ones get their letter
                                // order, reversed for a backwards word, and the others get the
                                // word length. Every column that had a tile in the row then shifts
                                // its higher tiles down one cell, and its top cell is cleared, so
                                // the whole row is removed.
                                int pos = 0;
                                if (k >= first && k < end)
                                {
                                    pos = kind == 1 ? k - first : end - 1 - k;
                                    this.board[k][row].startShrink(true, pos);
                                } else
                                {
                                    pos = size;
                                    this.board[k][row].startShrink(false, size);
                                }
                                for (int col = row - 1; col >= 0; --col)
                                {
                                    if (this.board[k][col] != null)
                                    {
                                        this.board[k][col].startDrop(1, pos);
                                    }
                                    this.board[k][(col + 1)] = this.board[k][col];
                                }
                                this.board[k][0] = null;
                            }
                        }
                        this.debugLog("DEPOIS HORIZONTAL");
                        return;
                    }
                }
            }
        }
        int top = row;
        int bottom = row;
        while (top > 0 && this.board[column][top - 1] != null)
        {
            --top;
        }
        while (bottom < this.board[column].length - 1
                && this.board[column][bottom + 1] != null)
        {
            ++bottom;
        }
        int len2 = bottom - top + 1;
        char[] chars2 = new char[len2];
        for (int size = len2; size >= 2; --size)
        {
            int slack = len2 - size;
            for (byte start = 0; start <= slack; ++start)
            {
                if (top + start <= row && row < top + start + size)
                {
                    for (byte k = start; k < start + size; ++k)
                    {
                        chars2[(k - start)] = this.board[column][(top + k)]
                                .getChar();
                    }
                    byte kind = this.matchWord(new String(chars2, 0, size));
                    if (kind != 0)
                    {
                        int letterIndex;
                        this.showCombo(size, this.board[column][top],
                                this.board[column][top + size - 1]);
                        // Matched tiles in the column shrink in reading order and are removed,
                        // reversed for a backwards word.
                        for (byte k = start; k < start + size; ++k)
                        {
                            letterIndex = kind == 1 ? k - start : start + size
                                    - 1 - k;
                            this.board[column][(top + k)].startShrink(true,
                                    letterIndex);
                            this.board[column][(top + k)] = null;
                        }
                        // The cells below the word in that column, down to the bottom row, are
                        // shrunk and cleared.
                        for (int k = top + start + size; k < this.board.length; ++k)
                        {
                            this.board[column][k].startShrink(false, size);
                            this.board[column][k] = null;
                        }
                        this.debugLog("DEPOIS VERTICAL");
                        return;
                    }
                }
            }
        }
    }

    // Returns 1 for a word read forwards, 2 for one read backwards, 0 for no word.
    private final byte matchWord(String word)
    {
        // Linear search of all 40 entries; the hit is recorded as i % 20, so a word and its
        // reversal count as the same word.
        for (byte i = 0; i < WordScreen.words.length; ++i)
        {
            if (WordScreen.words[i].equals(word))
            {
                this.wordCounter.recordHit(i % 20);
                return (byte) (i < 20 ? 1 : 2);
            }
        }
        return 0;
    }

    private final void debugLog(String message)
    {
    }

    /**
     * Shows a popup midway between the word's end tiles with the points for its length, and holds
     * the next letter back 320 ms per letter: a 3-letter word shows 50 and waits 960 ms.
     */
    private final void showCombo(int length, LetterTile first, LetterTile second)
    {
        PulseSprite popup = this.findIdlePopup();
        PulseSprite.changeState(popup, (byte) 1);
        popup.show(first.getPosition().plus(second.getPosition())
                .divide(2), this.thresholds[length - 2]);
        this.pendingDelay = (short) (length * 320);
    }

    /**
     * The banner is placed at x = panelWidth, the left edge of the visible area while the screen
     * sits at -panelWidth, and is centred vertically 11 pixels low.
     */
    private final void showMessage(String text)
    {
        this.messageBox.setVisible(true);
        this.bannerImage.setVisible(true);
        this.banner.setText("<ALN_H>" + text);
        this.banner.setSize(Display.width, this.banner.getTextHeight());
        this.banner.setPosition(this.panelWidth,
                (Display.height - this.banner.getHeight() >> 1) + 11);
        this.banner.setVisible(true);
    }

    public final int getTargetScore()
    {
        return this.targetScore;
    }

    /**
     * Lays out for portrait when the view is no wider than it is tall, otherwise for landscape.
     * Portrait puts buttons and labels above the frame and hides the four boxes; landscape stacks
     * the boxes right of the frame and hides the buttons.
     */
    public final void layout(int viewWidth, int viewHeight)
    {
        if (viewWidth <= viewHeight)
        {
            // The shift applies to the whole difference, so this is half the horizontal space left
            // beside the board.
            int halfW = viewWidth - this.boardView.getWidth() >> 1;
            // Takes the higher of two positions, the board centred with room for the button height
            // and the board 6 pixels above the bottom: view 320, board 160 and button 20 give
            // min(90, 154) = 90.
            int boardY = Math.min(viewHeight - this.boardView.getHeight()
                    + this.pauseButton.getHeight() >> 1, viewHeight
                    - this.boardView.getHeight() - 6);
            // The panel holds the word counter plus a 4 pixel margin and at least 30 pixels, or
            // the side margin when that is wider.
            this.panelWidth = (short) (4 + this.wordCounter.getWidth() + Math.max(
                    30, halfW));
            super.setSize(viewWidth + this.panelWidth, viewHeight);
            this.boardView.moveTo(this.panelWidth + (viewWidth >> 1), boardY);
            this.frame.setPosition(this.boardView.getPosition().difference(3, 3));
            this.scoreText.setMaxWidth(this.boardView.getX());

            this.scoreText.setPosition(4 + (this.wordCounter.getWidth() >> 1),
                    this.boardView.getY() - this.scoreText.getHeight() + 6 + 5);

            this.wordCounter
                    .setPosition(4, this.scoreText.getY()
                            + this.scoreText.getHeight() - 9);
            this.levelBox.setVisible(false);
            this.statusBox.setVisible(false);
            this.timeBox.setVisible(false);
            this.bestBox.setVisible(false);
            this.soundButton.setVisible(true);
            this.menuButton.setVisible(true);
            this.pauseButton.setVisible(true);
            this.soundButton
                    .setPosition(this.frame.getX() + 3,
                            Math.max(0, this.frame.getY()
                                    - this.soundButton.getHeight()));

            this.hintLabel.setPosition(this.soundButton.getX() + 19,
                    this.soundButton.getY());

            this.nextLetter.setPosition(this.soundButton.getX() + 67,
                    Math.min(this.soundButton.getY() + 0, this.boardView.getY()
                            - this.nextLetter.getHeight()));

            this.menuButton.setPosition(this.frame.getX()
                    + this.frame.getWidth() - this.menuButton.getWidth() - 10,
                    this.frame.getY() - this.menuButton.getHeight());

            this.scoreLabel.setPosition(this.menuButton.getX() + 1,
                    this.menuButton.getY() + 3);

            this.scoreX = (short) (this.scoreLabel.getX() + 53);

            this.pauseButton.setPosition(this.frame.getX()
                    + this.frame.getWidth() - this.pauseButton.getWidth() - 3,
                    Math.max(0, this.frame.getY() - this.pauseButton.getHeight()));

            this.levelLabel.setPosition(this.pauseButton.getX() + 4,
                    this.pauseButton.getY());
            this.timerX = (short) (this.pauseButton.getX() + 108);
            this.timerLabel.setPosition(
                    this.timerX
                            - this.timerLabel.getFont().measure("2:00"),
                    this.pauseButton.getY() + 3);
        } else
        {
            int halfH = viewHeight - this.boardView.getHeight() >> 1;
            this.wordCounter.setPosition(viewWidth - this.wordCounter.getWidth() >> 1,
                    halfH + this.scoreText.getHeight() - 9);

            this.panelWidth = (short) Math.min(4 + this.wordCounter.getWidth()
                    + 30, Display.width);
            super.setSize(viewWidth + this.panelWidth, viewHeight);
            this.boardView.moveTo(this.panelWidth + 6
                    + (this.boardView.getWidth() >> 1), halfH);
            this.frame.setPosition(this.boardView.getPosition().difference(3, 3));
            this.scoreText.setMaxWidth(this.frame.getX());
            this.scoreText.setPosition(this.wordCounter.getX()
                    + (this.wordCounter.getWidth() >> 1),
                    Math.max(this.wordCounter.getY() - this.scoreText.getHeight()
                            - 6, 0));
            this.soundButton.setVisible(false);
            this.menuButton.setVisible(false);
            this.pauseButton.setVisible(false);
            this.levelBox.setVisible(true);
            this.statusBox.setVisible(true);
            this.timeBox.setVisible(true);
            this.bestBox.setVisible(true);
            this.levelBox.setMaxWidth(this.getWidth());
            this.statusBox.setMaxWidth(this.getWidth());
            this.timeBox.setMaxWidth(this.getWidth());
            this.bestBox.setMaxWidth(this.getWidth());
            int boxX = this.frame.getX() + this.frame.getWidth() + 3;
            // Widest expected score text, used as the width of the score and best boxes unless the
            // space right of the frame is narrower.
            int boxWidth = this.statusBox.getFont()
                    .measure("99" + String.valueOf(99999));
            this.levelBox.setLabelWidth(this.hintLabel.getWidth());
            this.levelBox.setPosition(boxX, this.frame.getY() + 6);

            this.hintLabel.setPosition(this.levelBox.getX() + 4,
                    this.levelBox.getY());

            this.nextLetter.setPosition(this.levelBox.getX() + 3,
                    this.levelBox.getY() + 0);
            boxWidth = Math.min(this.getWidth() - boxX - 3, boxWidth);

            this.statusBox.setLabelWidth(boxWidth);
            this.statusBox.setPosition(boxX, this.nextLetter.getY()
                    + this.nextLetter.getHeight() + 6);

            this.scoreLabel.setPosition(this.statusBox.getX() + 1,
                    this.statusBox.getY() + 3);
            this.scoreX = (short) (this.scoreLabel.getX() + boxWidth);
            this.bestBox.setLabelWidth(boxWidth);
            this.bestBox.setPosition(boxX, this.statusBox.getY()
                    + this.statusBox.getHeight() + 6);

            this.levelLabel.setPosition(this.bestBox.getX() + 4,
                    this.bestBox.getY());
            // Time box width comes from a sample string, and timerX adds one digit width beyond
            // it.
            int timeW = this.timeBox.getFont().measure("02:000");
            int digitW = this.timeBox.getFont().measure("2");
            this.timeBox.setLabelWidth(timeW);
            this.timeBox.setPosition(boxX,
                    this.bestBox.getY() + this.bestBox.getHeight() + 6);
            this.timerX = (short) (this.timeBox.getX() + timeW + digitW);
            this.timerLabel.setPosition(this.timerX - timeW,
                    this.timeBox.getY() + 3);
        }
        // Message box and banner image are centred in the visible area, which starts at
        // panelWidth, the box 18 pixels below centre and the image 18 above.
        this.messageBox.moveTo(this.panelWidth + (Display.width >> 1),
                (Display.height - this.messageBox.getHeight() >> 1) + 18);
        this.bannerImage.setPosition(this.panelWidth
                + (Display.width - this.bannerImage.getWidth() >> 1),
                (viewHeight - this.bannerImage.getHeight() >> 1) - 18);
        int boardTop = this.boardView.getY();
        // Heights are raised to the next multiple of 6 strictly above: a board top of 40 gives 42
        // and 42 gives 48.
        this.bgTop.setSize(this.getWidth(), boardTop + 6 - boardTop % 6);
        this.bgLeft.setPosition(0, this.bgTop.getHeight());
        int boardH = this.boardView.getHeight();
        this.bgLeft.setSize(this.frame.getX() + 3, boardH + 6 - boardH % 6);
        this.bgRight.setSize(this.bgLeft.getSize());
        int boardRight = this.boardView.getX() + this.boardView.getWidth();
        this.bgRight.setPosition(boardRight - boardRight % 6,
                this.bgTop.getHeight());
        int bottomY = this.bgLeft.getY() + this.bgLeft.getHeight() - 6 - 3;
        this.bgBottom.setPosition(0, bottomY + 6 - bottomY % 6);
        this.bgBottom.setSize(this.getWidth(), this.getHeight()
                - this.bgBottom.getY());
        // Scrolling in state 8 can go as far left as this, the display width minus the frame's x.
        this.minScrollX = (short) (Display.width - this.frame.getX());
        // Re-aligns the score because scoreX may have changed with the orientation.
        this.refreshScoreLabel();
    }

    /**
     * Showing the screen again while a game is in progress leaves for another screen through state
     * 5 instead of resuming play.
     */
    public final void onShow()
    {
        if (this.state == 2)
        {
            this.setState(5);
        }
    }

    public final void onHide()
    {
    }

    /**
     * Relays out only when the new size differs from the size the Display currently reports.
     */
    public final void onResize(int newWidth, int newHeight)
    {
        if (newWidth != Display.width || newHeight != Display.height)
        {
            this.layout(newWidth, newHeight);
        }
    }

    /**
     * Package-level accessors give the board, score text, word list and score adding to other
     * classes without exposing the private fields.
     */
    static BitmapFont getFont()
    {
        return WordScreen.font;
    }

    static BoardView getBoard(WordScreen screen)
    {
        return screen.boardView;
    }

    static void addTargetScoreFor(WordScreen screen, int amount)
    {
        screen.addTargetScore(amount);
    }

    static Tag getScoreText(WordScreen screen)
    {
        return screen.scoreText;
    }

    static String[] getWords()
    {
        return WordScreen.words;
    }
}
