/*
 * Runs one falling-letter word game: a letter tile drops into a 10 by 10 grid, and the player
 * steers its column and fall speed by keys or pointer. On landing, solveGrid looks for a listed
 * word, forwards or reversed, through the new letter, first along its row and then down its
 * column. The byte state chosen by setState decides what update, keyPressed and the pointer
 * handlers do, and stateTimer with advanceState chains the timed states from level start to play
 * and from the end screens to score submission. A found word clears tiles, shows a bonus pop-up
 * and sets wordTimer, during which dealLetter hides the cursor and update holds back the next
 * letter and the level clock. The constructor reads the static font and messageImage that
 * loadAssets sets, and buildLetters reads the wordList that loadWords fills.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import screens.GameMIDlet;

public final class WordGameScreen 
extends ComponentList
implements KeyHandler, Lifecycle {

    /**
     * Values held in state; setState acts on entry to each one, and update, keyPressed and the
     * pointer handlers branch on it.
     */
    static final byte STATE_START_LEVEL = 1;
    static final byte STATE_PLAYING = 2;
    static final byte STATE_END_LEVEL = 3;
    static final byte STATE_GAME_OVER = 4;
    static final byte STATE_MENU_IDLE = 5;
    static final byte STATE_WELCOME = 6;
    static final byte STATE_MENU_IN = 7;
    static final byte STATE_MENU = 8;
    static final byte STATE_MENU_OUT = 9;
    static final byte STATE_NEW_RECORD = 10;
    static final byte STATE_VICTORY = 11;
    /**
     * Milliseconds of pause per letter of a found word: highlightWord sets wordTimer to length
     * times this, e.g. 3 letters give 960.
     */
    static final int TUTORIAL_INTERVAL = 320;
    /**
     * Milliseconds that STATE_WELCOME lasts before advanceState moves to STATE_PLAYING.
     */
    static final int WELCOME_TIME = 450;
    /**
     * Milliseconds the start-of-level and end-of-level messages stay up; stateTimer is a short,
     * and this fits in it.
     */
    static final int LEVEL_TIME = 3000;
    private static final int GRID_SIZE = 10;
    /**
     * Pixel size of one grid cell; column c sits at x = c * 22, and a tile landing in row r stops
     * at y = r * 22.
     */
    private static final int TILE_SIZE = 22;
    private static final int HALF_TILE = 11;
    /**
     * Clock per level in milliseconds, 3 minutes, shown as 3:00 by updateTimer.
     */
    private static final int LEVEL_TIME_LIMIT = 180000;
    /**
     * Milliseconds for the menu slide: the slide rate is panelWidth * 1000 / 470.
     */
    private static final int MENU_DURATION = 470;
    /**
     * Percentage points that one speed key press changes speedPercent by.
     */
    private static final int MOVE_STEP = 20;
    /**
     * Milliseconds between repeats while a steering key is held.
     */
    private static final int PRESS_INTERVAL = 250;
    /**
     * Two taps on the cursor at most this many milliseconds apart count as a drop.
     */
    private static final int FLICK_THRESHOLD = 220;
    /**
     * Brings displayedScore up to targetScore a step per frame; addTarget restarts it at half the
     * remaining gap.
     */
    private final Accumulator scoreRamp = new Accumulator();
    /**
     * Bonus per word length, indexed by length minus 2, so the 9 entries cover lengths 2 to 10,
     * the most a 10-cell row or column can hold.
     */
    private final short[] BONUS_TABLE = {25, 50, 100, 150, 200, 300, 375, 500, 1000};
    private byte state;
    /**
     * Counts down in update only while above 0; reaching 0 calls advanceState. setState resets it
     * to 0, and only the start-level, end-level and welcome states give it a new value.
     */
    private short stateTimer;
    /**
     * The real score; getScore and submitScore use it, while displayedScore trails it for the
     * on-screen count.
     */
    private int targetScore;
    private byte level;
    private int displayedScore;
    private final TextLabel scoreText;
    private short scoreTextX;
    private int timeLeft;
    private final TextLabel timerText;
    private short timerTextX;
    private final TextLabel bonusLabel;
    private final TextLabel levelText;
    private final ImageLoader menuButton;
    private final ImageLoader pauseButton;
    private final ImageLoader soundButton;
    private final Tag hintLabel;
    private final Tag timeLabel;
    private final Tag scoreLabel;
    private final Tag wordLabel;
    private final Tag titleLabel;
    private final WrappedText messageBox;
    /**
     * Shared by every instance: entries 0 to 19 are the loaded words and 20 to 39 the same words
     * reversed, filled by loadWords.
     */
    private static final String[] wordList = new String[40];
    /**
     * Indexed [column][row], with row 0 at the top and row 9 at the bottom; null marks an empty
     * cell, and filled cells stack from the bottom up.
     */
    private final LetterTile[][] letterGrid = new LetterTile[GRID_SIZE][GRID_SIZE];
    private final BoardView boardView;
    private final PulseSprite[] scorePopups = new PulseSprite[3];
    private final Wrapper backdropTop;
    private final Wrapper backdropBottom;
    private final Wrapper backdropLeft;
    private final Wrapper backdropRight;
    private final FramePanel panel;
    private final BackgroundLayer backdrop;
    private byte lastState = -1;
    /**
     * Fall rates for the current level, set by startLevel; setProgress picks a rate between them
     * from speedPercent.
     */
    private static short minSpeed;
    private static short maxSpeed;
    /**
     * Drives the falling letter; advance gives the amount to move the cursor down for the elapsed
     * time.
     */
    private final Accumulator fallCounter = new Accumulator();
    /**
     * The falling letter. State -1 means no letter is falling, which hasCursor reports; it is not
     * added to this list but handed to boardView.
     */
    private final LetterTile cursor;
    /**
     * Milliseconds left in the pause after a found word; while it is above 0, update deals no
     * letter and the level clock stops.
     */
    private short wordTimer;
    /**
     * Preview of the letter that dealLetter will hand to the cursor next.
     */
    private final LetterTile nextLetter;
    /**
     * Queue of the letters of one shuffled word, taken from the end; words must be at most 9
     * letters for the copy in buildLetters to fit.
     */
    private final char[] letterBuffer = new char[9];
    private byte letterCount;
    private byte selectedColumn;
    /**
     * 0 to 100, where 0 gives minSpeed and 100 gives maxSpeed.
     */
    private byte speedPercent;
    private final CounterPanel wordCounter;
    private static BitmapFont font;
    private static ImageLoader messageImage;
    /**
     * Width of the word panel left of the board; while playing, the whole group sits at x =
     * -panelWidth so only the board area is on screen.
     */
    private short panelWidth;
    /**
     * Lower bound for this.position.x in the menu, set at the end of layout.
     */
    private short minScrollX;
    private final Accumulator dragCounter = new Accumulator();
    /**
     * Set once a menu drag has moved the group, so keyReleased then skips its nudge.
     */
    private boolean dragging;
    private final ImageLoader welcomeImage;
    private final ImageLoader welcomeCopy;
    private long lastTapTime;
    private short lastPointerX;
    private boolean pointerDown;
    private final ImageLoader messageSprite;
    /**
     * Steering key that update re-sends every PRESS_INTERVAL while it is held; 0 means none.
     */
    private int repeatKey;
    private short repeatTimer;
    /**
     * Taken by dealLetter, by selectColumn when it is called from input, and around the drop in
     * keyPressed, so those steps run under the same lock.
     */
    private final Lock inputLock = new Lock();

    public WordGameScreen() {
        super(28);
        final ImageLoader background = new ImageLoader("/bkg.png");
        backdropTop = new Wrapper(background);
        backdropBottom = new Wrapper(background);
        backdropLeft = new Wrapper(background);
        backdropRight = new Wrapper(background);
        addItem(backdropTop);
        addItem(backdropBottom);
        addItem(backdropLeft);
        addItem(backdropRight);
        welcomeImage = new ImageLoader("/cae_bien_" + GameMIDlet.getLanguage() + ".png");
        addItem(welcomeImage);
        // Built from welcomeImage; setState hides it and showMessage shows it together with the
        // message.
        welcomeCopy = new ImageLoader(welcomeImage);
        pauseButton = new ImageLoader("/t_2.png");
        addItem(pauseButton);
        soundButton = new ImageLoader("/t_0.png");
        addItem(soundButton);
        menuButton = new ImageLoader("/t_1.png");
        addItem(menuButton);
        wordLabel = new Tag(1, 0, (byte) 1);
        addItem(wordLabel);
        hintLabel = new Tag(0, 0, (byte) 1);
        addItem(hintLabel);
        timeLabel = new Tag(2, 0, (byte) 1);
        addItem(timeLabel);
        scoreLabel = new Tag(2, 0, (byte) 1);
        addItem(scoreLabel);
        titleLabel = new Tag(2, 112, (byte) 1, 39);
        titleLabel.setText(GameMIDlet.getString(39) + ": 0");
        addItem(titleLabel);
        backdrop = new BackgroundLayer(new ImageLoader("/bkg_0.png"), 0, 0);
        panel = new FramePanel((byte) 0, backdrop);
        addItem(panel);
        // The cursor starts visible (state 1) and is passed to boardView, which later turns it
        // into a placed tile through acquire.
        cursor = new LetterTile();
        cursor.setState(1);
        boardView = new BoardView(cursor);
        addItem(boardView);
        // The frame is 6 pixels larger each way, 3 per side, which matches the 3-pixel offset that
        // layout gives the panel from the board.
        panel.setSize(boardView.getSize().plus(6, 6));
        scoreText = new TextLabel(font, "0");
        addItem(scoreText);
        nextLetter = new LetterTile();
        nextLetter.setState(0);
        nextLetter.setFrameIndex(3);
        addItem(nextLetter);
        timerText = new TextLabel(font, "0");
        addItem(timerText);
        levelText = new TextLabel(GameMIDlet.getFont(1), GameMIDlet.getString(36));
        addItem(levelText);
        bonusLabel = new TextLabel(GameMIDlet.getFont(1), GameMIDlet.getString(40));
        addItem(bonusLabel);
        for (byte i = 0; i < 3; ++i) {
            scorePopups[i] = new PulseSprite(this);
            addItem(scorePopups[i]);
        }
        wordCounter = new CounterPanel(this);
        addItem(wordCounter);
        addItem(welcomeCopy);
        // Uses the static image set by loadAssets.
        messageSprite = new ImageLoader(WordGameScreen.messageImage);
        messageSprite.setAnchorFlags(Graphics.TOP | Graphics.HCENTER);
        addItem(messageSprite);
        messageBox = new WrappedText(GameMIDlet.getFont(0), "", getWidth());
        addItem(messageBox);
        // Also sets panelWidth, which setState and showMessage rely on.
        layout(Display.width, Display.height);
    }

    public static final void loadAssets() {
        // Must run before any WordGameScreen is built, since the constructor reads font and
        // messageImage.
        font = BitmapFont.loadNamed("/font_numbers.png", "/font_numbers.dat");
        font.setSpacing(1);
        WordGameScreen.messageImage = new ImageLoader("/bkg_msg.png");
    }

    public static final void loadWords() {
        final String[] words = new String[20];
        // Reads 20 strings; every one is used by toCharArray below, so none may be null.
        GameMIDlet.loadStrings(words, GameMIDlet.getWordsPath());
        System.arraycopy(words, 0, WordGameScreen.wordList, 0, 20);
        // the second half of the list holds every word reversed
        for (byte i = 0; i < 20; ++i) {
            final char[] word = WordGameScreen.wordList[i].toCharArray();
            // Swaps mirrored pairs up to the middle, e.g. CAT swaps C and T and leaves the middle
            // A, giving TAC.
            for (int half = word.length >> 1, j = 0; j < half; ++j) {
                final char c = word[j];
                word[j] = word[word.length - 1 - j];
                word[word.length - 1 - j] = c;
            }
            WordGameScreen.wordList[20 + i] = new String(word);
        }
    }

    public final void update(final int deltaTime) {
        // Each branch runs only what its state needs; the stateTimer countdown and the score ramp
        // after the switch run in every state except STATE_MENU_IDLE, which returns at once.
        switch (state) {
            case STATE_PLAYING: {
                // repeat the held key
                if (repeatKey != 0) {
                    repeatTimer += deltaTime;
                    // The remainder keeps the spare time, e.g. 260 ms gathered gives one repeat
                    // and 10 ms toward the next.
                    if (repeatTimer >= PRESS_INTERVAL) {
                        repeatTimer %= PRESS_INTERVAL;
                        // Repeats feed the stored key back in, which is why the key
                        // values 1, 2, 5 and 6 match case labels of the same branches below.
                        keyPressed(repeatKey);
                    }
                }
                // During the pause after a word, the clock and the fall are skipped; when the
                // pause ends, dealLetter brings in the next letter because wordTimer is then 0.
                if (wordTimer > 0) {
                    wordTimer -= deltaTime;
                    if (wordTimer <= 0) {
                        wordTimer = 0;
                        dealLetter();
                    }
                    super.update(deltaTime);
                    break;
                }
                // The level clock runs only here, so it stops during word pauses, menus and
                // messages; it can switch to the end-level or victory state.
                updateTimer(deltaTime);
                if (hasCursor()) {
                    // hasCursor is false while dealLetter has hidden the cursor, so nothing falls
                    // then.
                    cursor.translate(0, fallCounter.advance(deltaTime));
                    // targetY is the top of the lowest free cell in the column, set by
                    // selectColumn; any overshoot is snapped back before the tile is placed.
                    if (cursor.getY() >= cursor.getTargetY()) {
                        cursor.setPosition(cursor.getX(), cursor.getTargetY());
                        // A full column gives -1, e.g. when the letter was let into a column whose
                        // targetY was -22, and the game ends.
                        final byte freeRow = findFreeRow(selectedColumn);
                        if (freeRow >= 0) {
                            // boardView turns the cursor into a placed tile stored in the grid,
                            // and solveGrid then checks for words through it.
                            final LetterTile tile = boardView.acquire(cursor);
                            letterGrid[selectedColumn][freeRow] = tile;
                            solveGrid(selectedColumn, freeRow);
                        } else {
                            setState(STATE_GAME_OVER);
                        }
                        // Runs after landing in both outcomes; if solveGrid found a word,
                        // wordTimer is now above 0 and dealLetter hides the cursor instead.
                        dealLetter();
                    }
                }
                super.update(deltaTime);
                break;
            }
            case STATE_MENU_IDLE: {
                return;
            }
            // The welcome state skips the component update and only waits on stateTimer.
            case STATE_WELCOME:
                break;
            case STATE_MENU_IN: {
                // Slides the panel in at the rate set on entry until the group's left edge reaches
                // 0.
                translate(dragCounter.advance(deltaTime), 0);
                if (getX() >= 0) {
                    setState(STATE_MENU);
                    break;
                }
                break;
            }
            case STATE_MENU: {
                // prevX lets the branch tell whether the drag or the clamp moved the group this
                // frame.
                final int prevX = this.position.x;
                translate(dragCounter.advance(deltaTime), 0);
                // Keeps this.position.x between minScrollX and 0; hitting either end finishes
                // the drag as if the key were released.
                this.position.x = MathUtil.clamp(this.position.x, minScrollX, 0);
                // Any movement marks a drag, so keyReleased will not add its nudge.
                if (prevX != this.position.x) {
                    dragging = true;
                    if (this.position.x == 0 || this.position.x == minScrollX) {
                        keyReleased(0);
                        break;
                    }
                    break;
                }
                break;
            }
            case STATE_MENU_OUT: {
                translate(dragCounter.advance(deltaTime), 0);
                // Slides back out until the panel is fully off screen; STATE_PLAYING then sets x
                // to exactly -panelWidth.
                if (getX() <= -panelWidth) {
                    setState(STATE_PLAYING);
                    break;
                }
                break;
            }
            default: {
                super.update(deltaTime);
                break;
            }
        }
        // Every nonzero stateTimer counts down here, and the welcome, level start and level end
        // states all move on through advanceState this way.
        if (stateTimer > 0) {
            if ((stateTimer -= deltaTime) <= 0) {
                advanceState();
            }
        }
        // Keeps displayedScore ramping toward targetScore in every state but STATE_MENU_IDLE.
        addScore(deltaTime, false);
    }

    public final void keyPressed(final int key) {
        // Codes 50, 52, 53, 54 and 56 are the keypad digits 2, 4, 5, 6 and 8, 48 is 0, 42 is * and
        // 35 is #; the plain values 1, 2, 5, 6 and 8 are what the key repeat and pointer taps
        // send.
        switch (state) {
            case STATE_PLAYING: {
                switch (key) {
                    case 1:
                    case 50: {
                        // A lower speedPercent slows the fall, e.g. 50 becomes 30, and at level 1
                        // the rate goes from 22 to 17.
                        setRepeatKey(1);
                        setProgress(speedPercent - MOVE_STEP);
                        break;
                    }
                    case 2:
                    case 52: {
                        setRepeatKey(2);
                        // Fails with a vibration at the grid edge or when the column is stacked
                        // above the cursor; the repeat key stays set either way.
                        moveToColumn(selectedColumn - 1);
                        break;
                    }
                    case 5:
                    case 54: {
                        setRepeatKey(5);
                        moveToColumn(selectedColumn + 1);
                        break;
                    }
                    case 6:
                    case 56: {
                        setRepeatKey(6);
                        // Raises the speed by 20 points, clamped at 100.
                        setProgress(speedPercent + MOVE_STEP);
                        break;
                    }
                    case 8:
                    case 53: {
                        // drop the letter to the bottom of its column
                        setRepeatKey(0);
                        inputLock.lock();
                        if (hasCursor()) {
                            // Moving the cursor to targetY makes the next update land it.
                            cursor.setPosition(cursor.getX(), cursor.getTargetY());
                        }
                        inputLock.unlock();
                        break;
                    }
                    case 35:
                    case 42:
                    case 48:
                    case Display.LEFT_SOFT:
                    case 16711684: {
                        setRepeatKey(0);
                        // Starts sliding the word panel in.
                        setState(STATE_MENU_IN);
                        break;
                    }
                    case Display.RIGHT_SOFT:
                    case 16711683:
                    case 16711685: {
                        setRepeatKey(0);
                        // Leaves the game through the GameMIDlet.changeScreen(14) call in
                        // setState.
                        setState(STATE_MENU_IDLE);
                        break;
                    }
                }
                break;
            }
            case STATE_GAME_OVER:
            case STATE_NEW_RECORD:
            case STATE_VICTORY: {
                // Any key moves on from the end screens.
                advanceState();
                break;
            }
            case STATE_MENU_IN: {
                switch (key) {
                    case 35:
                    case 42:
                    case 48:
                    case Display.LEFT_SOFT:
                    case Display.RIGHT_SOFT:
                    case 16711684: {
                        // A menu key during the slide-in reverses it.
                        setState(STATE_MENU_OUT);
                        break;
                    }
                }
                break;
            }
            case STATE_MENU: {
                switch (key) {
                    case 2:
                    case 52: {
                        // dragging is cleared so that releasing the key before the group moves
                        // gives the nudge in keyReleased; the rate is Display.width * 1000 / 700,
                        // e.g. 342 for a display 240 wide.
                        dragging = false;
                        dragCounter.start(Display.width * 1000 / 700);
                        break;
                    }
                    case 5:
                    case 54: {
                        dragging = false;
                        dragCounter.start(Display.width * -1000 / 700);
                        break;
                    }
                    case 8:
                    case 35:
                    case 42:
                    case 48:
                    case 53:
                    case Display.LEFT_SOFT:
                    case Display.RIGHT_SOFT:
                    case 16711683:
                    case 16711684:
                    case 16711685: {
                        setState(STATE_MENU_OUT);
                        break;
                    }
                }
                break;
            }
            case STATE_MENU_OUT: {
                switch (key) {
                    case 35:
                    case 42:
                    case 48:
                    case Display.LEFT_SOFT:
                    case Display.RIGHT_SOFT:
                    case 16711684: {
                        setState(STATE_MENU_IN);
                        break;
                    }
                }
                break;
            }
        }
    }

    public final void keyReleased(final int key) {
        // Any release stops the key repeat.
        setRepeatKey(0);
        switch (state) {
            case STATE_MENU: {
                // Without a drag, a short press still moves the group by a tenth of the display
                // width in the direction of the rate's sign, e.g. 24 pixels on a display 240 wide;
                // the clamp in update's menu branch keeps the result in range.
                if (!dragging) {
                    translate(dragCounter.get() > 0 ? Display.width * 10 / 100 : Display.width * -10 / 100, 0);
                }
                // Stops the slide.
                dragCounter.start(0);
                break;
            }
        }
    }

    private final void setRepeatKey(final int key) {
        // Only clearing resets repeatTimer, so a new hold after a release waits a full
        // PRESS_INTERVAL before its first repeat.
        repeatKey = key;
        if (key == 0) {
            repeatTimer = 0;
        }
    }

    public final void onPointerDragged(final int pX, final int pY) {
        switch (state) {
            case STATE_PLAYING: {
                // Only a drag that started on the cursor steers it, using the same
                // board-coordinate conversion as onPointerPressed.
                if (pointerDown) {
                    slideToColumn(pX + panelWidth - boardView.getX());
                    moveCursorTo(pY - boardView.getY());
                    break;
                }
                break;
            }
            case STATE_MENU: {
                // Moves the group by the change since the last pointer event; the clamp in update
                // keeps it between minScrollX and 0.
                translate(pX - lastPointerX, 0);
                lastPointerX = (short)pX;
                break;
            }
        }
    }

    public final void onPointerPressed(final int pX, final int pY) {
        switch (state) {
            case STATE_PLAYING: {
                // The board is drawn panelWidth further left than its layout position while
                // playing, so the offset is added back to get board coordinates.
                final int px = pX - (boardView.getX() - panelWidth);
                final int py = pY - boardView.getY();
                // While playing, presses that miss the falling letter are ignored.
                if (cursor.contains(px, py)) {
                    pointerDown = true;
                    final long now = System.currentTimeMillis();
                    // a quick second tap drops the letter
                    if (now - lastTapTime <= FLICK_THRESHOLD) {
                        keyPressed(8);
                    } else {
                        // A single tap steers toward the tapped column and sets the speed from how
                        // far below or above the cursor top the tap is.
                        slideToColumn(px);
                        moveCursorTo(py);
                    }
                    // Stored after either branch, so the next tap is timed from this one.
                    lastTapTime = now;
                    break;
                }
                break;
            }
            case STATE_MENU: {
                lastPointerX = (short)pX;
                break;
            }
            default: {
                // Other states treat a tap as key 8, which advances the end screens and does
                // nothing in states that have no case for it.
                keyPressed(8);
                break;
            }
        }
    }

    public final void onPointerReleased(final int pX, final int pY) {
        // Ends pointer steering; dealLetter and setState also call this, so a held drag does not
        // carry over to a new letter.
        pointerDown = false;
    }

    private final void slideToColumn(final int px) {
        // Converts pixel x to a column, e.g. 100 / 22 gives column 4.
        final byte target = (byte)(MathUtil.clamp(px, 0, boardView.getWidth()) / TILE_SIZE);
        boolean moved = true;
        // Steps one column at a time, so a column stacked above the cursor stops the slide there
        // instead of being jumped over.
        while (moved && target != selectedColumn) {
            moved = moveToColumn((selectedColumn > target) ? (selectedColumn - 1) : (selectedColumn + 1));
        }
    }

    private final void moveCursorTo(final int py) {
        // Maps the tap's distance from the cursor top to a speed, clamped to 50 pixels either way,
        // e.g. 30 below gives 80 percent and 60 above gives 0.
        setProgress(50 + MathUtil.clamp(py - cursor.getY(), -50, 50) * 50 / 50);
    }

    private final boolean moveToColumn(final int col) {
        return selectColumn(col, true);
    }

    private final boolean selectColumn(final int col, final boolean sync) {
        if (sync) {
            // dealLetter already holds inputLock and calls with sync false, so the lock is taken
            // only for calls from input.
            inputLock.lock();
        }
        try {
            // With no falling letter there is nothing to move.
            if (!hasCursor()) {
                return false;
            }
            if (col < 0 || col >= GRID_SIZE) {
                Prefs.vibrate(300);
                return false;
            }
            // Top of the lowest free cell; a full column gives -1 * 22 = -22.
            final short maxY = (short)(findFreeRow(col) * TILE_SIZE);
            // Refuses a column whose stack already reaches above the cursor; a freshly dealt
            // cursor at y -33 still passes a full column, whose -22 is below it, and that landing
            // then ends the game.
            if (maxY < cursor.getY()) {
                Prefs.vibrate(300);
                return false;
            }
            // targetY is set together with the column, so update's landing check uses the new
            // column's depth.
            cursor.setTargetY(maxY);
            selectedColumn = (byte)col;
            cursor.setPosition(col * TILE_SIZE, cursor.getY());
            return true;
        } finally {
            if (sync) {
                inputLock.unlock();
            }
        }
    }

    private final boolean hasCursor() {
        return cursor.getState() != -1;
    }

    private final byte findFreeRow(final int col) {
        byte row;
        // Scans up from the bottom row and returns the first empty one, or -1 when all 10 cells
        // are filled.
        for (row = (byte)(GRID_SIZE - 1); row >= 0 && letterGrid[col][row] != null; --row) {}
        return row;
    }

    private final void setProgress(final int percent) {
        // The fall rate is linear in the percent, e.g. level 2 (14 to 39) at 40 percent gives 14 +
        // 25 * 40 / 100 = 24.
        speedPercent = (byte)MathUtil.clamp(percent, 0, 100);
        System.out.println("percent: " + speedPercent);
        fallCounter.start(WordGameScreen.minSpeed + (WordGameScreen.maxSpeed - WordGameScreen.minSpeed) * speedPercent / 100);
    }

    private final PulseSprite findIdlePopup() {
        byte idx = 0;
        // Takes the first pop-up in state 0; otherwise the last one seen in state 3, and otherwise
        // pop-up 0.
        for (byte iter = 0; iter < 3; ++iter) {
            switch (PulseSprite.stateOf(scorePopups[iter])) {
                case 0: {
                    return scorePopups[iter];
                }
                case 3: {
                    idx = iter;
                    break;
                }
            }
        }
        return scorePopups[idx];
    }

    public final void setState(final int value) {
        final byte prevState = state;
        state = (byte)value;
        // Every state change clears the countdown and hides the message; states that show one call
        // showMessage again below.
        stateTimer = 0;
        messageBox.setVisible(false);
        messageSprite.setVisible(false);
        welcomeCopy.setVisible(false);
        switch (value) {
            case STATE_START_LEVEL: {
                showMessage(GameMIDlet.getString(37) + level);
                dealLetter();
                stateTimer = LEVEL_TIME;
                // Places the group so the board area fills the display and the word panel is off
                // to the left.
                setPosition(-panelWidth, 0);
                break;
            }
            case STATE_PLAYING: {
                setRepeatKey(0);
                setPosition(-panelWidth, 0);
                // Drops any pointer steering left over from before.
                onPointerReleased(0, 0);
                // Returning from the menu keeps the current music; otherwise a track starts only
                // if none is playing.
                if (prevState != STATE_MENU_OUT && !Prefs.isPlaying()) {
                    Prefs.play(4 + MathUtil.random(3), -1);
                }
                // The backdrop scroll is 3 plus MathUtil.random(22) percent of the larger display
                // side, e.g. a draw of 10 on a side of 320 gives 13 * 320 / 100 = 41.
                final int bgWidth = (3 + MathUtil.random(22)) * Math.max(Display.height, Display.width) / 100;
                final int bgHeight = (3 + MathUtil.random(22)) * Math.max(Display.height, Display.width) / 100;
                backdrop.setScroll(bgWidth, bgHeight);
                byte bgStyle;
                // Draws again until the style is neither 2 nor 4.
                do {
                    bgStyle = (byte) MathUtil.random(6);
                } while (bgStyle == 2 || bgStyle == 4);
                backdrop.setStyle(bgStyle);
                GameMIDlet.setCommand((byte) 0, 39);
                GameMIDlet.setCommand((byte) 2, 6);
                break;
            }
            case STATE_END_LEVEL: {
                showMessage(GameMIDlet.getString(37) + level + GameMIDlet.getString(38));
                stateTimer = LEVEL_TIME;
                // Shows the final score at once instead of ramping it.
                addScore(0, true);
                Prefs.playLoop(1);
                GameMIDlet.setCommand((byte) 0, -1);
                GameMIDlet.setCommand((byte) 2, -1);
                break;
            }
            case STATE_GAME_OVER: {
                showMessage(GameMIDlet.getString(34));
                Prefs.playLoop(2);
                GameMIDlet.setCommand((byte) 0, -1);
                GameMIDlet.setCommand((byte) 2, -1);
                break;
            }
            case STATE_MENU_IDLE: {
                GameMIDlet.changeScreen(14);
                break;
            }
            case STATE_WELCOME: {
                stateTimer = WELCOME_TIME;
                break;
            }
            case STATE_MENU_IN: {
                // The slide speed scales with panelWidth, e.g. an offset of 100 gives 100 * 1000
                // / 470 = 212.
                dragCounter.start(panelWidth * 1000 / MENU_DURATION);
                break;
            }
            case STATE_MENU: {
                // Pins the group at x 0 with the panel fully in view.
                setPosition(0, 0);
                GameMIDlet.setCommand((byte) 0, -1);
                GameMIDlet.setCommand((byte) 2, 1);
                break;
            }
            case STATE_MENU_OUT: {
                // Same speed as the slide-in, leftwards.
                dragCounter.start(-panelWidth * 1000 / MENU_DURATION);
                GameMIDlet.setCommand((byte) 0, -1);
                GameMIDlet.setCommand((byte) 2, -1);
                break;
            }
            case STATE_NEW_RECORD: {
                showMessage(GameMIDlet.getString(35));
                break;
            }
            case STATE_VICTORY: {
                showMessage(GameMIDlet.getString(34));
                Prefs.playLoop(3);
                GameMIDlet.setCommand((byte) 0, -1);
                GameMIDlet.setCommand((byte) 2, -1);
                break;
            }
        }
    }

    private final void advanceState() {
        // Called when stateTimer runs out and on any key in the end screens.
        switch (state) {
            case STATE_START_LEVEL:
            case STATE_WELCOME: {
                setState(STATE_PLAYING);
                break;
            }
            case STATE_END_LEVEL: {
                nextLevel();
                break;
            }
            case STATE_GAME_OVER:
            case STATE_VICTORY: {
                // A score that ranks in HighScores goes through the new record screen first;
                // either path ends in one GameMIDlet.submitScore call.
                if (HighScores.findRank(targetScore) >= 0) {
                    setState(STATE_NEW_RECORD);
                    break;
                }
                GameMIDlet.submitScore(targetScore);
                break;
            }
            case STATE_NEW_RECORD: {
                GameMIDlet.submitScore(targetScore);
                break;
            }
        }
    }

    /**
     * With level at 0, the first call starts level 1.
     */
    public final void nextLevel() {
        startLevel(level + 1);
    }

    public final void setPosition(final int dx, final int dy) {
        super.setPosition(dx, dy);
        // Every tile shares this static origin, the board position offset by the group's, so
        // moving the group moves all tiles with it.
        LetterTile.setOrigin(dx + boardView.getX(), dy + boardView.getY());
        switch (state) {
            case STATE_MENU: {
                // In the menu, any move made through setPosition is also clamped to the range
                // minScrollX to 0.
                this.position.x = MathUtil.clamp(this.position.x, minScrollX, 0);
                break;
            }
        }
    }

    private final void startLevel(final int newLevel) {
        level = (byte)newLevel;
        levelText.setText(GameMIDlet.getString(36) + newLevel, true);
        for (byte x = 0; x < GRID_SIZE; ++x) {
            for (byte y = 0; y < GRID_SIZE; ++y) {
                // Empties the grid for the new level.
                letterGrid[x][y] = null;
            }
        }
        // Returns the placed tiles to boardView so the view matches the empty grid.
        boardView.releaseAll();
        // Speeds grow with the level, e.g. level 1 gives 11 to 34 and level 5 gives 25 to 55.
        WordGameScreen.minSpeed = (short)(8 + 17 * newLevel / 5);
        WordGameScreen.maxSpeed = (short)(29 + 26 * newLevel / 5);
        setProgress(50);
        timeLeft = LEVEL_TIME_LIMIT;
        // Shows the full 3:00 before play starts.
        updateTimer(0);
        // Starts the cursor above the grid, one and a half tiles up.
        cursor.setPosition(0, -TILE_SIZE - HALF_TILE);
        // Empties the queue so that buildLetters fills it from index 0 with a fresh word.
        letterCount = 0;
        buildLetters();
        // With wordTimer at 0, dealLetter takes the branch that brings in a new letter.
        wordTimer = 0;
        dealLetter();
        setState(STATE_START_LEVEL);
    }

    private final void dealLetter() {
        inputLock.lock();
        // Ends any pointer steering so a drag meant for the old letter does not move the new one.
        onPointerReleased(0, 0);
        if (wordTimer <= 0) {
            // A new letter starts at x 0, y -33, and selectColumn(5) then puts it over column 5
            // with that column's landing depth.
            cursor.setPosition(0, -TILE_SIZE - HALF_TILE);
            cursor.setState(1);
            cursor.setLetter(nextLetter.getLetter());
            selectColumn(5, false);
            // Takes from the end of the queue; the next character is read before buildLetters,
            // which writes from index 0 and would overwrite the last remaining letter.
            final char nextC = letterBuffer[--letterCount];
            if (letterCount <= 0) {
                buildLetters();
            }
            nextLetter.setLetter(nextC);
        } else {
            // During a word pause the cursor is hidden; update calls this again when wordTimer
            // reaches 0.
            cursor.setState(-1);
        }
        inputLock.unlock();
    }

    private final void buildLetters() {
        // Runs once, appending one word chosen with MathUtil.random(20) from the forward half of
        // the list.
        for (byte w = 0; w < 1; ++w) {
            final char[] chars = WordGameScreen.wordList[MathUtil.random(20)].toCharArray();
            System.arraycopy(chars, 0, letterBuffer, letterCount, chars.length);
            letterCount += chars.length;
        }
        // shuffle the queued letters
        final int passes = letterCount << 2;
        for (byte p = 0; p < passes; ++p) {
            final int a = MathUtil.random(letterCount);
            final int b = MathUtil.random(letterCount);
            final char tmp = letterBuffer[a];
            letterBuffer[a] = letterBuffer[b];
            letterBuffer[b] = tmp;
        }
    }

    private final void addScore(final int deltaTime, final boolean instant) {
        if (displayedScore < targetScore) {
            // The instant path snaps to the target, as at level end.
            if (instant) {
                displayedScore = targetScore;
            } else {
                displayedScore += scoreRamp.advance(deltaTime);
                if (displayedScore >= targetScore) {
                    displayedScore = targetScore;
                    // The ramped path caps the shown value at 99999.
                    if (displayedScore > 99999) {
                        displayedScore = 99999;
                    }
                }
            }
            // The text changes only while the score is behind the target, so a caught-up score
            // costs nothing per frame.
            updateScoreText();
        }
    }

    private final void updateScoreText() {
        scoreText.setText(String.valueOf(displayedScore));
        // Right-aligns the number at scoreTextX, e.g. an x of 200 and a width of 30 put it at 170.
        scoreText.setPosition(scoreTextX - scoreText.getWidth(), scoreText.getY());
    }

    private final void updateTimer(final int deltaTime) {
        // The test for a positive timeLeft makes the end fire once; level 5 and up end in victory,
        // lower levels in STATE_END_LEVEL.
        if (timeLeft > 0) {
            if ((timeLeft -= deltaTime) <= 0) {
                timeLeft = 0;
                setState((level < 5) ? STATE_END_LEVEL : STATE_VICTORY);
            }
        }
        // Formats m:ss, e.g. 65000 ms gives 1:05 and 180000 gives 3:00.
        final int min = timeLeft / 60000;
        final int sec = (timeLeft - min * 60000) / 1000;
        final StringBuffer buffer = new StringBuffer();
        buffer.append(min);
        buffer.append(':');
        if (sec < 10) {
            buffer.append('0');
        }
        buffer.append(sec);
        timerText.setText(buffer.toString());
    }

    private final void addTarget(final int bonus) {
        targetScore += bonus;
        // Restarts the ramp at half the gap, since the shift binds after the subtraction, e.g. a
        // target of 150 over a shown 50 gives 50.
        scoreRamp.start(targetScore - displayedScore >> 1);
    }

    private final void solveGrid(final int col, final int row) {
        debugLog("ANTES");
        int start = col;
        int end = col;
        // Finds the unbroken run of letters in the row that contains the new letter.
        while (start > 0 && letterGrid[start - 1][row] != null) {
            --start;
        }
        while (end < GRID_SIZE - 1 && letterGrid[end + 1][row] != null) {
            ++end;
        }
        final int wordLen = end - start + 1;
        final char[] word = new char[wordLen];
        // try the longest horizontal words through the new letter first
        for (int len = wordLen; len >= 2; --len) {
            // Windows of this length; only those covering col are checked, e.g. a run over columns
            // 2 to 6 with the letter at 4 checks 2-4, 3-5 and 4-6 at length 3.
            final int count = wordLen - len;
            for (byte i = 0; i <= count; ++i) {
                if (start + i <= col && col < start + i + len) {
                    for (byte j = i; j < i + len; ++j) {
                        word[j - i] = letterGrid[start + j][row].getChar();
                    }
                    final byte type = lookupWord(new String(word, 0, len));
                    // A match ends the search, so at most one word is taken per landing, and the
                    // vertical pass runs only when no row word is found.
                    if (type != 0) {
                        final int wordStart = start + i;
                        final int wordEnd = wordStart + len;
                        highlightWord(len, letterGrid[wordStart][row], letterGrid[wordEnd - 1][row]);
                        // The whole row is cleared, not just the word: word letters shrink in
                        // reading order (type 2 from the right), and the rest shrink after len
                        // steps.
                        for (byte k = 0; k < GRID_SIZE; ++k) {
                            if (letterGrid[k][row] != null) {
                                int delay;
                                if (k >= wordStart && k < wordEnd) {
                                    delay = ((type == 1) ? (k - wordStart) : (wordEnd - 1 - k));
                                    letterGrid[k][row].startShrink(true, delay);
                                } else {
                                    delay = len;
                                    letterGrid[k][row].startShrink(false, len);
                                }
                                // the letters above fall one row down
                                for (int y = row - 1; y >= 0; --y) {
                                    if (letterGrid[k][y] != null) {
                                        letterGrid[k][y].startDrop(1, delay);
                                    }
                                    // Copying from the bottom up moves each cell into the one
                                    // below it before that source is overwritten.
                                    letterGrid[k][y + 1] = letterGrid[k][y];
                                }
                                // The top cell is empty after the shift.
                                letterGrid[k][0] = null;
                            }
                        }
                        debugLog("DEPOIS HORIZONTAL");
                        return;
                    }
                }
            }
        }
        int vStart = row;
        int vEnd = row;
        // Finds the unbroken run in the column through the new letter.
        while (vStart > 0 && letterGrid[col][vStart - 1] != null) {
            --vStart;
        }
        while (vEnd < GRID_SIZE - 1 && letterGrid[col][vEnd + 1] != null) {
            ++vEnd;
        }
        final int colLen = vEnd - vStart + 1;
        final char[] vword = new char[colLen];
        for (int len = colLen; len >= 2; --len) {
            final int count = colLen - len;
            for (byte i = 0; i <= count; ++i) {
                // Reads downward, so only words that span the new letter's row are tried.
                if (vStart + i <= row && row < vStart + i + len) {
                    for (byte j = i; j < i + len; ++j) {
                        vword[j - i] = letterGrid[col][vStart + j].getChar();
                    }
                    final byte type = lookupWord(new String(vword, 0, len));
                    if (type != 0) {
                        highlightWord(len, letterGrid[col][vStart], letterGrid[col][vStart + len - 1]);
                        for (byte j = i; j < i + len; ++j) {
                            // Word letters shrink top to bottom for type 1 and bottom to top for
                            // type 2, and their cells are emptied.
                            letterGrid[col][vStart + j].startShrink(true, (type == 1) ? (j - i) : (i + len - 1 - j));
                            letterGrid[col][vStart + j] = null;
                        }
                        // everything below the word is cleared too
                        for (int y = vStart + i + len; y < GRID_SIZE; ++y) {
                            letterGrid[col][y].startShrink(false, len);
                            letterGrid[col][y] = null;
                        }
                        debugLog("DEPOIS VERTICAL");
                        return;
                    }
                }
            }
        }
    }

    private final void debugLog(final String msg) {
    }

    private final void highlightWord(final int length, final LetterTile start, final LetterTile end) {
        final PulseSprite popup = findIdlePopup();
        PulseSprite.changeState(popup, (byte) 1);
        // The bonus comes from the word length, e.g. length 2 gives 25 and length 10, the full
        // grid width, gives 1000; the popup starts at the midpoint of the two end tiles.
        popup.show(start.getPosition().plus(end.getPosition()).divide(2), BONUS_TABLE[length - 2]);
        // Pauses dealing for 320 ms per letter, e.g. 1280 for a 4-letter word; update counts this
        // down.
        wordTimer = (short)(length * TUTORIAL_INTERVAL);
    }

    // 1 for a word read forwards, 2 for a reversed one, 0 if not found
    private final byte lookupWord(final String word) {
        // Linear scan over all 40 entries where the first match wins, so a palindrome counts as
        // forward, and a word and its reverse share counter i % 20.
        for (byte i = 0; i < WordGameScreen.wordList.length; ++i) {
            if (WordGameScreen.wordList[i].equals(word)) {
                wordCounter.increment(i % 20);
                return (i < 20) ? ((byte)1) : 2;
            }
        }
        return 0;
    }

    private final void showMessage(final String msg) {
        messageSprite.setVisible(true);
        welcomeCopy.setVisible(true);
        messageBox.setText("<ALN_H>" + msg);
        messageBox.setSize(Display.width, messageBox.getTextHeight());
        // x is panelWidth, which with the group at -panelWidth is the display's left edge.
        messageBox.setPosition(panelWidth, (Display.height - messageBox.getHeight() >> 1) + 15);
        messageBox.setVisible(true);
    }

    /**
     * Returns the full score, not the ramped displayed one.
     */
    public final int getScore() {
        return targetScore;
    }

    public final void layout(final int width, final int height) {
        // Width not greater than height lays out for portrait; the group is made panelWidth
        // wider so the word panel sits left of the visible board.
        if (width <= height) {
            // Board margin on each side, e.g. 10 for a display 240 wide and a board 220 wide; the
            // panel is 4 plus the counter width plus at least 30.
            final int left_offset = width - boardView.getWidth() >> 1;
            // The shift applies to the whole sum, e.g. height 320, board 220 and button 20 give
            // min(60, 94) = 60.
            final int menu_y = Math.min(height - boardView.getHeight() + pauseButton.getHeight() >> 1, height - boardView.getHeight() - 6);
            panelWidth = (short)(4 + wordCounter.getWidth() + Math.max(30, left_offset));
            super.setSize(width + panelWidth, height);
            // Short displays put the board flush with the bottom instead.
            if (height < 280) {
                boardView.moveTo(panelWidth + (width >> 1), height - boardView.getHeight());
                panel.setPosition(boardView.getPosition().difference(3, 3));
            } else {
                boardView.moveTo(panelWidth + (width >> 1), menu_y);
                panel.setPosition(boardView.getPosition().difference(3, 3));
            }
            wordCounter.setPosition(4, menu_y + titleLabel.getHeight() - 9);
            titleLabel.setMaxWidth(panel.getX());
            titleLabel.setPosition(wordCounter.getX() + (wordCounter.getWidth() >> 1), wordCounter.getY() - titleLabel.getHeight() + 7 - 9);
            wordLabel.setVisible(false);
            hintLabel.setVisible(false);
            timeLabel.setVisible(false);
            scoreLabel.setVisible(false);
            soundButton.setVisible(true);
            menuButton.setVisible(true);
            pauseButton.setVisible(true);
            soundButton.setPosition(panel.getX() + 3, Math.max(0, panel.getY() - soundButton.getHeight()));
            bonusLabel.setPosition(soundButton.getX() + 26, soundButton.getY());
            nextLetter.setPosition(soundButton.getX() + 53, Math.min(soundButton.getY() + 20, boardView.getY() - nextLetter.getHeight()));
            if (height < 280) {
                menuButton.setPosition(panel.getX() + panel.getWidth() - menuButton.getWidth() - 10, panel.getY() - 16);
                scoreText.setPosition(menuButton.getX() + 1, menuButton.getY() + 3);
                // The score's right edge is 72 pixels past its left start.
                scoreTextX = (short)(scoreText.getX() + 72);
            } else {
                menuButton.setPosition(panel.getX() + panel.getWidth() - menuButton.getWidth() - 10, panel.getY() - menuButton.getHeight());
                scoreText.setPosition(menuButton.getX() + 1, menuButton.getY() + 3);
                scoreTextX = (short)(scoreText.getX() + 72);
            }
            pauseButton.setPosition(panel.getX() + panel.getWidth() - pauseButton.getWidth() - 3, Math.max(0, panel.getY() - pauseButton.getHeight()));
            levelText.setPosition(pauseButton.getX() + 4, pauseButton.getY());
            timerTextX = (short)(pauseButton.getX() + 108);
            // The timer's left edge leaves room for text as wide as 2:00.
            timerText.setPosition(timerTextX - timerText.getFont().measure("2:00"), pauseButton.getY() + 3);
        } else {
            // Landscape centres the board vertically and shows Tag rows to its right in place of
            // the buttons.
            final int menu_y = height - boardView.getHeight() >> 1;
            wordCounter.setPosition(4, Math.min(welcomeImage.getY() + welcomeImage.getHeight(), height - wordCounter.getHeight()));
            panelWidth = (short)Math.min(4 + wordCounter.getWidth() + 30, Display.width);
            super.setSize(width + panelWidth, height);
            boardView.moveTo(panelWidth + 6 + (boardView.getWidth() >> 1), menu_y);
            panel.setPosition(boardView.getPosition().difference(3, 3));
            titleLabel.setMaxWidth(panel.getX());
            titleLabel.setPosition(Math.max(wordCounter.getX() + (wordCounter.getWidth() >> 1), welcomeImage.getX() + welcomeImage.getWidth() + 10), Math.max(wordCounter.getY() - titleLabel.getHeight() - 7, 0));
            soundButton.setVisible(false);
            menuButton.setVisible(false);
            pauseButton.setVisible(false);
            wordLabel.setVisible(true);
            hintLabel.setVisible(true);
            timeLabel.setVisible(true);
            scoreLabel.setVisible(true);
            wordLabel.setMaxWidth(getWidth());
            hintLabel.setMaxWidth(getWidth());
            scoreLabel.setMaxWidth(getWidth());
            timeLabel.setMaxWidth(getWidth());
            final int menuLabelx = panel.getX() + panel.getWidth() + 3;
            wordLabel.setLabelWidth(bonusLabel.getWidth());
            wordLabel.setPosition(menuLabelx, panel.getY() + 7);
            bonusLabel.setPosition(wordLabel.getX() + 4, wordLabel.getY());
            nextLetter.setPosition(wordLabel.getX() + 3, wordLabel.getY() + 20);
            // The label width fits seven digits, or the space left before the right edge if that
            // is smaller.
            final int menuLabelw = Math.min(getWidth() - menuLabelx - 3, hintLabel.getFont().measure("99" + String.valueOf(99999)));
            hintLabel.setLabelWidth(menuLabelw);
            hintLabel.setPosition(menuLabelx, nextLetter.getY() + nextLetter.getHeight() + 7);
            scoreText.setPosition(hintLabel.getX() + 1, hintLabel.getY() + 3);
            scoreTextX = (short)(scoreText.getX() + menuLabelw);
            scoreLabel.setLabelWidth(menuLabelw);
            scoreLabel.setPosition(menuLabelx, hintLabel.getY() + hintLabel.getHeight() + 7);
            levelText.setPosition(scoreLabel.getX() + 4, scoreLabel.getY());
            final int digitsW = timeLabel.getFont().measure("02:000");
            final int colonW = timeLabel.getFont().measure("2");
            timeLabel.setLabelWidth(digitsW);
            timeLabel.setPosition(menuLabelx, scoreLabel.getY() + scoreLabel.getHeight() + 7);
            timerTextX = (short)(timeLabel.getX() + digitsW + colonW);
            timerText.setPosition(timerTextX - digitsW, timeLabel.getY() + 3);
        }
        messageSprite.moveTo(panelWidth + (Display.width >> 1), (Display.height - messageSprite.getHeight() >> 1) + 22);
        welcomeCopy.setPosition(panelWidth + (Display.width - welcomeCopy.getWidth() >> 1), (height - welcomeCopy.getHeight() >> 1) - 22);
        // backdrop pieces are snapped to the 6 pixel tile grid
        final int boardY = boardView.getY();
        // Rounds up to the next multiple of 6, adding a full 6 when the value is already aligned,
        // e.g. 50 gives 54 and 48 gives 54.
        backdropTop.setSize(getWidth(), boardY + 6 - boardY % 6);
        backdropLeft.setPosition(0, backdropTop.getHeight());
        final int boardHeight = boardView.getHeight();
        backdropLeft.setSize(panel.getX() + 3, boardHeight + 6 - boardHeight % 6);
        // The right side shares the left side's child.
        backdropRight.setChild(backdropLeft.getChild());
        final int boardRight = boardView.getX() + boardView.getWidth();
        // Rounded down to a multiple of 6, e.g. 233 gives 228.
        backdropRight.setPosition(boardRight - boardRight % 6, backdropTop.getHeight());
        final int leftPanelBottom = backdropLeft.getY() + backdropLeft.getHeight() - 6 - 3;
        // The bottom piece starts at the left piece's lower edge less 9, rounded up the same way,
        // and runs to the bottom.
        backdropBottom.setPosition(0, leftPanelBottom + 6 - leftPanelBottom % 6);
        backdropBottom.setSize(getWidth(), getHeight() - backdropBottom.getY());
        // This is the lower bound used when clamping this.position.x in the menu.
        minScrollX = (short)(Display.width - panel.getX());
        // Re-aligns the score to the new scoreTextX.
        updateScoreText();
    }

    public final void onShow() {
        // Showing the screen while in STATE_PLAYING switches to STATE_MENU_IDLE, which calls
        // GameMIDlet.changeScreen(14).
        if (state == STATE_PLAYING) {
            setState(STATE_MENU_IDLE);
        }
    }

    public final void onHide() {
    }

    public final void onResize(final int width, final int height) {
        // Only a size different from Display's current one triggers a new layout.
        if (width != Display.width || height != Display.height) {
            layout(width, height);
        }
    }

    static BitmapFont getFont() {
        return WordGameScreen.font;
    }

    static BoardView getBoardView(final WordGameScreen screen) {
        return screen.boardView;
    }

    /**
     * Routes a bonus to addTarget, which raises targetScore and restarts the score ramp.
     */
    static void addBonus(final WordGameScreen screen, final int bonus) {
        screen.addTarget(bonus);
    }

    static Tag getTitleLabel(final WordGameScreen screen) {
        return screen.titleLabel;
    }

    static String[] getWordList() {
        // Returns the shared array itself, so changes made by callers affect lookups here.
        return WordGameScreen.wordList;
    }
}
