/*
 * Runs a falling-letter word game in which letters from a shuffled word drop into a 10x10 grid,
 * and a landed letter that completes a listed word, forwards or reversed, in its row or column
 * clears tiles, shows a bonus and pauses play. update advances a byte state machine each frame
 * (level intro, play, swipe to the word list, results), while keyPressed and keyReleased move the
 * cursor, change its speed or switch state. updateLock is held around cursor changes in both key
 * handling and advanceLetter. loadResources must run before construction because the constructor
 * reads the static font and messageImage, and initWordList must run before a level starts because
 * fillLetterPool reads wordList.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import screens.GameMIDlet;

public final class WordPuzzleScreen extends ComponentList implements Updatable, Lifecycle, KeyHandler {

  /**
   * Indexed by word length minus 2 in showBonus, so a 2-letter word maps to 25 and a 10-letter
   * word to 1000; the nine entries cover every length a 10-cell row or column can hold.
   */
  private final short[]          scoreSteps    = { 25, 50, 100, 150, 200, 300, 375, 500, 1000 };

  /**
   * Values held in state; setState runs each state's entry actions and handleStateEnd picks the
   * successor when stateTimer expires or a result screen gets a key.
   */
  private static final byte      ST_LEVEL      = 1;
  private static final byte      ST_PLAY       = 2;
  private static final byte      ST_WIN_LEVEL  = 3;
  private static final byte      ST_GAME_OVER  = 4;
  private static final byte      ST_MENU       = 5;
  private static final byte      ST_PAUSE      = 6;
  private static final byte      ST_SWIPE_IN   = 7;
  private static final byte      ST_WORD_LIST  = 8;
  private static final byte      ST_SWIPE_OUT  = 9;
  private static final byte      ST_NEW_RECORD = 10;
  private static final byte      ST_VICTORY    = 11;

  /**
   * Tile coordinates use 10 units per cell, so column c sits at x = c * 10 and row r at y = r *
   * 10.
   */
  private static final int       COL_COUNT     = 10;

  private static final int       ROW_COUNT     = 10;

  /**
   * Milliseconds per level: 180000 is three minutes, which updateTimer shows as 3:00.
   */
  private static final int       TIME_TOTAL    = 180000;

  /**
   * Given a random scroll and style every time ST_PLAY is entered.
   */
  private final BackgroundLayer  background;

  private final ImageLoader      barImage;

  /**
   * The falling tile; state -1 means no letter is falling, which hasCursor reports as false, used
   * while a match's delay runs.
   */
  private final LetterTile       cursor;

  /**
   * Preview tile whose letter advanceLetter copies into the cursor before refilling it from the
   * pool.
   */
  private final LetterTile       nextLetter;

  private static final byte      WORD_COUNT    = 20;

  // Words followed by their reversed spellings
  private static final String[]  wordList      = new String[WORD_COUNT * 2];

  /**
   * Static and set by loadResources; the constructor passes it to both labels, so it must be
   * loaded first.
   */
  private static BitmapFont      font;

  private static ImageLoader     messageImage;

  /**
   * The four strips share one background image and frame the board; layout sizes them to a 6 pixel
   * grid.
   */
  private final Wrapper          bgTop;

  private final Wrapper          bgBottom;

  private final Wrapper          bgLeft;

  private final Wrapper          bgRight;

  private final TextLabel        timerLabel;

  /**
   * Falling speed of the cursor, restarted by setPercent.
   */
  private final Accumulator      accMove       = new Accumulator();

  /**
   * Horizontal speed used for swipe-in, swipe-out and scrolling the word list.
   */
  private final Accumulator      accScroll     = new Accumulator();

  /**
   * Per-level speed range set in startLevel; setPercent blends between velSlow and velFast.
   */
  private static short           velSlow;

  private static short           velFast;

  private final FramePanel       viewport;

  /**
   * Pool of landed tiles; grid cells hold tiles obtained from board.acquire(cursor), and
   * startLevel returns them all with releaseAll.
   */
  private final SpritePool       board;

  private final WrappedText      messageText;

  private final ImageLoader      logoImage;

  private final ImageLoader      messageBox;

  private final MenuItem         hudLabel;

  /**
   * Width added to the left of the display area; play keeps the screen at x = -panelWidth and the
   * word list shows it at x = 0.
   */
  private short                  panelWidth;

  /**
   * Lower clamp bound for x while in ST_WORD_LIST.
   */
  private short                  minScrollX;

  // Right edge the score label is aligned to
  private short                  scoreLabelX;

  private final TextLabel        scoreLabel;

  /**
   * Three reusable bonus popups chosen by pickIndicator.
   */
  private final PulseSprite[]    indicators    = new PulseSprite[3];

  /**
   * Shuffled letters of one word; poolLength counts letters not yet used, and advanceLetter takes
   * them from the end.
   */
  private final char[]           letterPool    = new char[9];

  private byte                   poolLength;

  /**
   * Counts found words per word index; matchWord increments it.
   */
  private final CounterPanel     wordCounter;

  /**
   * Indexed [column][row] with row 0 at the top and row 9 at the bottom; null is an empty cell.
   */
  private final LetterTile[][]   grid          = new LetterTile[COL_COUNT][ROW_COUNT];

  private final Lock             updateLock    = new Lock();

  /**
   * Count-up speed of the displayed score toward targetScore.
   */
  private final Accumulator      accScore      = new Accumulator();

  private int                    timeLeft;

  /**
   * Milliseconds of pause after a match, set to length * 320 in showBonus; while positive the
   * clock and cursor are frozen.
   */
  private short                  delay;

  /**
   * Displayed score, which counts up toward targetScore; getScore reports targetScore.
   */
  private int                    score;

  private int                    targetScore;

  private byte                   state;

  private byte                   prevState     = -1;

  /**
   * When it counts down past zero, update calls handleStateEnd.
   */
  private short                  stateTimer;

  /**
   * When it runs out, update calls setTimerVisible(false).
   */
  private short                  transitionTimer;

  private byte                   level;

  /**
   * Speed blend from 0 (velSlow) to 100 (velFast), always clamped by setPercent.
   */
  private byte                   percent;

  /**
   * Column of the falling cursor; changed only when tryMoveColumn succeeds.
   */
  private byte                   col;

  /**
   * Canvas key code replayed every REPEAT_INTERVAL ms while held; 0 means none.
   */
  private int                    repeatKey;

  private short                  repeatTimer;

  /**
   * Set when a word-list scroll actually moved the screen; keyReleased nudges only when it is
   * false.
   */
  private boolean                swiping;

  private static final int       REPEAT_INTERVAL = 250;

  /**
   * Adds items in a fixed order (background strips, HUD, viewport, bar, board, labels, indicators,
   * counter, logo, message box, text) and then calls layout so every position fits the current
   * display.
   */
  public WordPuzzleScreen() {
    super(28);

    // Background
    ImageLoader bkg = new ImageLoader("/bkg.png");
    this.bgTop = new Wrapper(bkg);
    this.bgBottom = new Wrapper(bkg);
    this.bgLeft = new Wrapper(bkg);
    this.bgRight = new Wrapper(bkg);

    this.addItem(this.bgTop);
    this.addItem(this.bgBottom);
    this.addItem(this.bgLeft);
    this.addItem(this.bgRight);

    // The logo file name is built from the current language code.
    this.logoImage = new ImageLoader("/cae_bien_" +
        GameMIDlet.getLanguage() + ".png");
    this.hudLabel = new MenuItem(2, 112, (byte) 1, 39);
    this.hudLabel.setText(GameMIDlet.getString(39) + ": 0");
    this.addItem(this.hudLabel);

    // Layers
    this.background = new BackgroundLayer(new ImageLoader("/bkg_0.png"), 0, 0);
    this.viewport = new FramePanel((byte) 0, this.background);
    this.addItem(this.viewport);
    this.barImage = new ImageLoader("/bar.png");
    this.addItem(this.barImage);
    this.cursor = new LetterTile();
    // State 1 makes hasCursor true, as any state other than -1 does.
    this.cursor.setState(1);
    this.board = new SpritePool(this.cursor);
    this.addItem(this.board);
    // Six units larger than the board leaves a 3-unit frame on each side, matching the 3-unit
    // offset applied in layout.
    this.viewport.setSize(this.board.getSize().plus(6, 6));
    this.scoreLabel = new TextLabel(font, "0");
    this.addItem(this.scoreLabel);
    this.nextLetter = new LetterTile();
    this.nextLetter.setState(0);
    this.nextLetter.setFrameIndex(3);
    this.addItem(nextLetter);
    this.timerLabel = new TextLabel(font, "0");
    this.addItem(this.timerLabel);

    for (byte i = 0; i < this.indicators.length; ++i) {
      this.indicators[i] = new PulseSprite(this);
      this.addItem(this.indicators[i]);
    }

    this.wordCounter = new CounterPanel(this);
    this.addItem(this.wordCounter);
    this.addItem(this.logoImage);
    this.messageBox = new ImageLoader(messageImage);
    this.messageBox.setAnchorFlags(Graphics.TOP | Graphics.HCENTER);
    this.addItem(this.messageBox);
    this.messageText = new WrappedText(GameMIDlet.getFont(0), "",
        this.getWidth());
    this.addItem(this.messageText);

    this.layout(Display.width, Display.height);
  }

  /**
   * Loads the static resources the constructor depends on, so it has to be called before any
   * instance is built.
   */
  public static final void loadResources() {
    font = GameMIDlet.getFont(1);
    messageImage = new ImageLoader("/bkg_msg.png");
  }

  /**
   * Loads 20 words into the first half of wordList and stores each reversed spelling at index 20 +
   * i, so matchWord can map both halves back to the same word. A 3-letter word has mid = 1, so
   * only arr[0] and arr[2] swap and the middle letter stays.
   */
  public static final void initWordList() {
    char c;
    String[] lines = new String[WordPuzzleScreen.WORD_COUNT];

    GameMIDlet.loadStrings(lines, GameMIDlet.getWordsPath());
    System.arraycopy(lines, 0, WordPuzzleScreen.wordList, 0,
        WordPuzzleScreen.WORD_COUNT);

    for (byte i = 0; i < WordPuzzleScreen.WORD_COUNT; ++i) {
      char[] arr = WordPuzzleScreen.wordList[i].toCharArray();
      int mid = arr.length >> 1;

      for (byte j = 0; j < mid; ++j) {
        c = arr[j];
        arr[j] = arr[arr.length - 1 - j];
        arr[arr.length - 1 - j] = c;
      }

      WordPuzzleScreen.wordList[WordPuzzleScreen.WORD_COUNT + i] =
          new String(arr);
    }
  }

  /**
   * Advances the current state by delta milliseconds; ST_MENU returns at once, so it skips the
   * shared timers and score count-up at the end.
   */
  public final void update(int delta) {
    switch (this.state) {
      case ST_PLAY:
        // Key repeat while a direction is held
        if (this.repeatKey != 0) {
          // Keeping the remainder holds the cadence steady: with 60 ms frames the timer goes 240
          // to 300, fires one repeat and keeps 50.
          this.repeatTimer += delta;
          if (this.repeatTimer >= REPEAT_INTERVAL) {
            this.repeatTimer %= REPEAT_INTERVAL;
            this.keyPressed(this.repeatKey);
          }
        }

        // While a match pause runs, the clock and the cursor stay frozen; when it ends,
        // advanceLetter sees delay 0 and spawns the next letter.
        if (this.delay > 0) {
          this.delay -= delta;
          if (this.delay <= 0) {
            this.delay = 0;
            this.advanceLetter();
          }

          super.update(delta);
          break;
        }

        // May switch to ST_WIN_LEVEL or ST_VICTORY when time runs out; the rest of this frame
        // still runs.
        this.updateTimer(delta);

        if (this.hasCursor()) {
          this.cursor.translate(0, this.accMove.advance(delta));
          // Landing happens once the cursor reaches the target row set by tryMoveColumn, and it is
          // snapped back onto it.
          if (this.cursor.getY() >= this.cursor.getTargetY()) {
            this.cursor.setPosition(this.cursor.getX(),
                this.cursor.getTargetY());

            // Find free row
            byte row = this.findFreeRow(this.col);
            if (row >= 0) {
              // resolveMatch may set delay, in which case the advanceLetter below hides the cursor
              // instead of spawning a new letter.
              this.grid[this.col][row] = this.board.acquire(this.cursor);

              // Find runs
              this.resolveMatch(this.col, row);
            } else {
              // Player loses
              this.setState(ST_GAME_OVER);
            }

            this.advanceLetter();
          }
        }

        super.update(delta);
        break;

      case ST_MENU:
        return;

      case ST_PAUSE:
        break;

      case ST_SWIPE_IN:
        // A positive speed moves the screen right from -panelWidth until the panel is fully shown
        // at x = 0.
        this.translate(this.accScroll.advance(delta), 0);
        if (this.getX() >= 0) {
          this.setState(ST_WORD_LIST);
        }

        break;

      case ST_WORD_LIST:
        // x is clamped to the range minScrollX to 0. Reaching either end acts as a key release,
        // which stops the scroll.
        int scroll = this.position.x;
        this.translate(this.accScroll.advance(delta), 0);
        this.position.x = MathUtil.clamp(this.position.x, this.minScrollX, 0);
        if (scroll != this.position.x) {
          this.swiping = true;

          if (this.position.x == 0 || this.position.x == this.minScrollX) {
            this.keyReleased(0);
          }
        }

        break;

      case ST_SWIPE_OUT:
        // A negative speed moves back until x reaches -panelWidth; ST_PLAY then snaps to that
        // exact position.
        this.translate(this.accScroll.advance(delta), 0);
        if (this.getX() <= -this.panelWidth) {
          this.setState(ST_PLAY);
        }

        break;

      default:
        super.update(delta);
    }

    if (this.transitionTimer > 0) {
      this.transitionTimer -= delta;
      if (this.transitionTimer <= 0) {
        this.setTimerVisible(false);
      }
    }

    // Timed states are ST_LEVEL and ST_WIN_LEVEL (3000 ms) and ST_PAUSE (450 ms); the result
    // states wait for a key instead.
    if (this.stateTimer > 0) {
      this.stateTimer -= delta;
      if (this.stateTimer <= 0) {
        this.handleStateEnd();
      }
    }

    this.updateScore(delta, false);
  }

  /**
   * Also called by update to replay a held direction, so a repeated press runs exactly the same
   * path as the first.
   */
  public final void keyPressed(int key) {
    switch (this.state) {
      case ST_PLAY:
        switch (key) {
          // Up, '2'
          case Canvas.UP:
          case Canvas.KEY_NUM2:
            this.setRepeatKey(Canvas.UP);
            // Up lowers the falling speed by 20 percent and Down raises it, so five presses cover
            // the whole range; setPercent clamps at both ends.
            this.setPercent(this.percent - 20);
            break;

          // Left, '4'
          case Canvas.LEFT:
          case Canvas.KEY_NUM4:
            this.setRepeatKey(Canvas.LEFT);
            // Out-of-range or blocked moves only vibrate and leave col unchanged.
            this.moveColumn(this.col - 1);
            break;

          // Right, '6'
          case Canvas.RIGHT:
          case Canvas.KEY_NUM6:
            this.setRepeatKey(Canvas.RIGHT);
            this.moveColumn(this.col + 1);
            break;

          // Down, '8'
          case Canvas.DOWN:
          case Canvas.KEY_NUM8:
            this.setRepeatKey(Canvas.DOWN);
            this.setPercent(this.percent + 20);
            break;

          // Fire, '5': drop the letter
          case Canvas.FIRE:
          case Canvas.KEY_NUM5:
            this.setRepeatKey(0);

            // The lock stops advanceLetter from replacing the cursor between the check and the
            // snap; the next update sees y at the target and lands the tile.
            this.updateLock.lock();
            if (this.hasCursor()) {
              this.cursor.setPosition(this.cursor.getX(), this.cursor.getTargetY());
            }
            this.updateLock.unlock();

            break;

          // '#', '*', '0' and soft keys
          case Canvas.KEY_POUND:
          case Canvas.KEY_STAR:
          case Canvas.KEY_NUM0:
          case Display.LEFT_SOFT:
          case 16711684:
            this.setRepeatKey(0);
            // These keys and the matching numeric codes slide the word list in, while the right
            // soft key group opens the menu.
            this.setState(ST_SWIPE_IN);
            break;

          case Display.RIGHT_SOFT:
          case 16711683:
          case 16711685:
            this.setRepeatKey(0);
            this.setState(ST_MENU);
            break;

          default:
            break;
        }

        break;

      case ST_GAME_OVER:
      case ST_NEW_RECORD:
      case ST_VICTORY:
        // Any key ends a result screen early.
        this.handleStateEnd();
        break;

      case ST_SWIPE_IN:
        switch (key) {
          case Canvas.KEY_POUND:
          case Canvas.KEY_STAR:
          case Canvas.KEY_NUM0:
          case Display.LEFT_SOFT:
          case Display.RIGHT_SOFT:
          case 16711684:
            // Pressing a toggle key mid-swipe reverses the direction.
            this.setState(ST_SWIPE_OUT);
            break;

          default:
            break;
        }

        break;

      case ST_WORD_LIST:
        switch (key) {
          case Canvas.LEFT:
          case Canvas.KEY_NUM4:
            this.swiping = false;
            // Left gives a positive speed, scrolling toward x = 0; Right gives a negative one
            // toward minScrollX. Clearing swiping lets keyReleased tell a tap from a scroll.
            this.accScroll.start(Display.width * 1000 / 700);

            break;

          case Canvas.RIGHT:
          case Canvas.KEY_NUM6:
            this.swiping = false;
            this.accScroll.start(Display.width * -1000 / 700);

            break;

          case Canvas.FIRE:
          case Canvas.KEY_POUND:
          case Canvas.KEY_STAR:
          case Canvas.KEY_NUM0:
          case Canvas.KEY_NUM5:
          case Display.LEFT_SOFT:
          case Display.RIGHT_SOFT:
          case 16711683:
          case 16711684:
          case 16711685:
            this.setState(ST_SWIPE_OUT);
            break;

          default:
            break;
        }

        break;

      case ST_SWIPE_OUT:
        switch (key) {
          case Canvas.KEY_POUND:
          case Canvas.KEY_STAR:
          case Canvas.KEY_NUM0:
          case Display.LEFT_SOFT:
          case Display.RIGHT_SOFT:
          case 16711684:
            this.setState(ST_SWIPE_IN);
            break;

          default:
            break;
        }

        break;

      default:
        break;
    }
  }

  /**
   * Always stops key repeat. In the word list, a release with no movement nudges the screen by 10
   * percent of the display width in the current scroll direction (24 pixels on a 240 wide
   * display); the next update clamps the result. update also calls this at either end, when
   * swiping is already true, so no nudge follows.
   */
  public final void keyReleased(int key) {
    this.setRepeatKey(0);

    switch (this.state) {
      case ST_WORD_LIST:
        if (!this.swiping) {
          this.translate(
              this.accScroll.get() > 0 ? Display.width * 10 / 100 : Display.width * -10 / 100,
              0);
        }

        this.accScroll.start(0);

        break;

      default:
        break;
    }
  }

  /**
   * Clearing the key also resets the timer, so the next held key waits a full interval before
   * repeating.
   */
  private final void setRepeatKey(int key) {
    this.repeatKey = key;
    if (key == 0) {
      this.repeatTimer = 0;
    }
  }

  private final boolean moveColumn(int nextCol) {
    return this.tryMoveColumn(nextCol, true);
  }

  /**
   * lockUpdate is false only when the caller already holds updateLock, as advanceLetter does. A
   * move is refused when no cursor exists, the column is outside 0 to 9, or the column's free row
   * lies above the cursor: a free row of 4 gives target y 40, so a cursor already at y 55 cannot
   * enter.
   */
  private final boolean tryMoveColumn(int nextCol, boolean lockUpdate) {
    if (lockUpdate) {
      this.updateLock.lock();
    }

    try {
      if (!this.hasCursor()) {
        return false;
      }

      if (nextCol < 0 || nextCol >= COL_COUNT) {
        Prefs.vibrate(300);
        return false;
      }

      short y = (short) (this.findFreeRow(nextCol) * 10);
      if (y < this.cursor.getY()) {
        Prefs.vibrate(300);
        return false;
      }

      // The target row is recomputed for the new column so landing uses that column's stack
      // height.
      this.cursor.setTargetY(y);

      this.col = (byte) nextCol;
      this.cursor.setPosition(nextCol * 10, this.cursor.getY());
      return true;
    } finally {
      if (lockUpdate) {
        this.updateLock.unlock();
      }
    }
  }

  private final boolean hasCursor() {
    return this.cursor.getState() != -1;
  }

  /**
   * Scans upward from the bottom row and returns the first empty row, or -1 when all ten are
   * filled; with rows 7 to 9 filled it returns 6.
   */
  private final byte findFreeRow(int col) {
    byte r = ROW_COUNT - 1;

    for (; r >= 0; --r) {
      if (this.grid[col][r] == null) {
        break;
      }
    }

    return r;
  }

  /**
   * Speed = velSlow + (velFast - velSlow) * percent / 100. At level 1 velSlow is 5 and velFast is
   * 15, so 50 percent gives 5 + 10 * 50 / 100 = 10.
   */
  private final void setPercent(int value) {
    this.percent = (byte) MathUtil.clamp(value, 0, 100);

    System.out.println("percent: " + this.percent);

    this.accMove.start(
        velSlow + ((velFast - velSlow) * this.percent / 100));
  }

  /**
   * Returns the first indicator in state 0; otherwise the last one in state 3; otherwise index 0.
   */
  private final PulseSprite pickIndicator() {
    byte pri = 0;

    for (byte i = 0; i < this.indicators.length; ++i) {
      switch (PulseSprite.stateOf(this.indicators[i])) {
        case 0:
          return this.indicators[i];

        case 3:
          pri = i;

          break;

        default:
          break;
      }
    }

    return this.indicators[pri];
  }

  /**
   * Every state starts with its timers cleared and the message, its box and the logo hidden; the
   * cases below turn on what they need.
   */
  public final void setState(int state) {
    // The previous state is kept locally for the music check in ST_PLAY.
    byte prevState = this.state;
    this.state = (byte) state;
    this.stateTimer = 0;
    this.messageText.setVisible(false);
    this.messageBox.setVisible(false);
    this.logoImage.setVisible(false);
    this.setTimerVisible(false);
    this.transitionTimer = 0;

    switch (state) {
      case ST_LEVEL:
        // Shows the level number for 3000 ms before handleStateEnd moves to play; the position
        // keeps the word panel off screen.
        this.showMessage(GameMIDlet.getString(37) + this.level);
        this.advanceLetter();

        this.stateTimer = 3000;

        this.setPosition(-this.panelWidth, 0);
        break;

      case ST_PLAY:
        this.setRepeatKey(0);
        this.setPosition(-this.panelWidth, 0);
        this.transitionTimer = 3000;

        this.setTimerVisible(true);

        // Music restarts only when not coming back from the word list swipe and nothing is already
        // playing.
        if (prevState != ST_SWIPE_OUT && !Prefs.isPlaying()) {
          Prefs.play(4 + MathUtil.random(3), -1);
        }

        // Each scroll component is (3 + random roll) percent of the larger display side; with a
        // 320 side and a roll of 10 that is 13 * 320 / 100 = 41.
        int dx = (3 + MathUtil.random(22)) *
            Math.max(Display.height, Display.width) / 100;
        int dy = (3 + MathUtil.random(22)) *
            Math.max(Display.height, Display.width) / 100;

        this.background.setScroll(dx, dy);

        byte mode = -1;

        // Rerolls until the style is neither 2 nor 4.
        do {
          mode = (byte) MathUtil.random(6);
        } while (mode == 2 || mode == 4);

        this.background.setStyle(mode);

        GameMIDlet.setCommand((byte) 0, 39);
        GameMIDlet.setCommand((byte) 2, 6);

        break;

      case ST_WIN_LEVEL:
        this.showMessage(GameMIDlet.getString(37) + this.level + GameMIDlet.getString(38));
        this.stateTimer = 3000;

        // Jumps the displayed score straight to the final total.
        this.updateScore(0, true);
        Prefs.playLoop(1);

        GameMIDlet.setCommand((byte) 0, -1);
        GameMIDlet.setCommand((byte) 2, -1);
        break;

      case ST_GAME_OVER:
        // No stateTimer is set here, so the screen stays until keyPressed calls handleStateEnd.
        this.showMessage(GameMIDlet.getString(34));
        Prefs.playLoop(2);

        GameMIDlet.setCommand((byte) 0, -1);
        GameMIDlet.setCommand((byte) 2, -1);
        break;

      case ST_MENU:
        GameMIDlet.changeScreen(14);

        break;

      case ST_PAUSE:
        this.setTimerVisible(true);
        this.stateTimer = 450;
        break;

      case ST_SWIPE_IN:
        // The swipe speed scales with panelWidth, so a wider panel moves faster; a panelWidth of
        // 94 gives 94 * 1000 / 470 = 200.
        this.accScroll.start(this.panelWidth * 1000 / 470);

        break;

      case ST_WORD_LIST:
        this.setPosition(0, 0);

        GameMIDlet.setCommand((byte) 0, -1);
        GameMIDlet.setCommand((byte) 2, 1);

        break;

      case ST_SWIPE_OUT:
        this.accScroll.start(-this.panelWidth * 1000 / 470);

        GameMIDlet.setCommand((byte) 0, -1);
        GameMIDlet.setCommand((byte) 2, -1);
        break;

      case ST_NEW_RECORD:
        this.showMessage(GameMIDlet.getString(35));

        break;

      case ST_VICTORY:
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
   * Picks the successor state: level intro and pause return to play, and a level win starts the
   * next level. Game over and victory go to ST_NEW_RECORD when the total ranks in the high scores,
   * and otherwise submit it directly.
   */
  private final void handleStateEnd() {
    switch (this.state) {
      case ST_LEVEL:
      case ST_PAUSE:
        this.setState(ST_PLAY);
        break;

      case ST_WIN_LEVEL:
        this.nextLevel();
        break;

      case ST_GAME_OVER:
      case ST_VICTORY:
        if (HighScores.findRank(this.targetScore) >= 0) {
          this.setState(ST_NEW_RECORD);
          break;
        }

        GameMIDlet.submitScore(this.targetScore);
        break;

      case ST_NEW_RECORD:
        GameMIDlet.submitScore(this.targetScore);
        break;

      default:
        break;
    }
  }

  public final void nextLevel() {
    this.startLevel(this.level + 1);
  }

  /**
   * Keeps the static tile origin in step with the screen offset plus the board position; in the
   * word list x is also held between minScrollX and 0.
   */
  public final void setPosition(int x, int y) {
    super.setPosition(x, y);

    LetterTile.setOrigin(x + this.board.getX(), y + this.board.getY());

    switch (this.state) {
      case ST_WORD_LIST:
        this.position.x = MathUtil.clamp(this.position.x, this.minScrollX, 0);

        break;

      default:
        break;
    }
  }

  /**
   * Clears the grid and pool, then sets speeds from the level: level 5 gives velSlow 4 + 35 / 5 =
   * 11 and velFast 13 + 60 / 5 = 25. Then it resets the clock and letter pool and enters ST_LEVEL.
   */
  private final void startLevel(int lvl) {
    this.level = (byte) lvl;

    // Grid clearing
    for (byte i = 0; i < COL_COUNT; ++i) {
      for (byte j = 0; j < ROW_COUNT; ++j) {
        this.grid[i][j] = null;
      }
    }

    this.board.releaseAll();

    WordPuzzleScreen.velSlow = (short) (4 + 7 * lvl / 5);
    WordPuzzleScreen.velFast = (short) (13 + 12 * lvl / 5);

    this.setPercent(50);

    this.timeLeft = TIME_TOTAL;
    // A zero delta only refreshes the label to 3:00, since timeLeft is positive.
    this.updateTimer(0);

    this.cursor.setPosition(0, -15);
    // Resetting the length makes fillLetterPool write from index 0.
    this.poolLength = 0;
    this.fillLetterPool();
    this.delay = 0;
    this.advanceLetter();

    this.setState(ST_LEVEL);
  }

  /**
   * With no pending delay it respawns the cursor above the board at column 5 with the preview
   * letter, then pops the next preview from the pool end and refills the pool when it empties.
   * With a delay pending it hides the cursor, and update calls again once the delay reaches zero.
   */
  private final void advanceLetter() {
    char c;
    this.updateLock.lock();

    if (this.delay <= 0) {
      this.cursor.setPosition(0, -15);
      this.cursor.setState(1);
      this.cursor.setLetter(this.nextLetter.getLetter());

      // false because updateLock is already held here.
      this.tryMoveColumn(5, false);

      c = this.letterPool[--this.poolLength];
      if (this.poolLength <= 0) {
        this.fillLetterPool();
      }
      this.nextLetter.setLetter(c);
    } else {
      this.cursor.setState(-1);
    }

    this.updateLock.unlock();
  }

  /**
   * Appends the letters of one random word from the first 20 entries, which are the forward
   * spellings, then makes 4 * length random swaps: a 5-letter pool gets 20 swaps.
   */
  private final void fillLetterPool() {
    for (byte k = 0; k < 1; ++k) {
      char[] arr = WordPuzzleScreen.wordList[MathUtil.random(
          WordPuzzleScreen.WORD_COUNT)].toCharArray();

      System.arraycopy(arr, 0, this.letterPool, this.poolLength, arr.length);
      this.poolLength += arr.length;
    }

    // Letter shuffle
    int end = this.poolLength << 2;

    for (byte i = 0; i < end; ++i) {
      int src = MathUtil.random(this.poolLength);
      int dst = MathUtil.random(this.poolLength);
      char c = this.letterPool[src];
      this.letterPool[src] = this.letterPool[dst];
      this.letterPool[dst] = c;
    }
  }

  /**
   * skip jumps straight to targetScore; otherwise the display counts up and settles on targetScore,
   * shown at most as 99999.
   */
  private final void updateScore(int delta, boolean skip) {
    if (this.score < this.targetScore) {
      if (skip) {
        this.score = this.targetScore;
      } else {
        // The accumulator gives this frame's step; addScore set its speed.
        this.score += this.accScore.advance(delta);
        if (this.score >= this.targetScore) {
          this.score = this.targetScore;

          // Overflow check
          if (this.score > 99999) {
            this.score = 99999;
          }
        }
      }

      this.refreshScoreLabel();
    }
  }

  /**
   * Right-aligns the text at scoreLabelX: with scoreLabelX 200 and a 24-pixel width the label sits
   * at x 176.
   */
  private final void refreshScoreLabel() {
    this.scoreLabel.setText(String.valueOf(this.score));
    this.scoreLabel.setPosition(this.scoreLabelX - this.scoreLabel.getWidth(),
        this.scoreLabel.getY());
  }

  /**
   * Counts the clock down, ends the level when it hits zero (levels below 5 win the level, later
   * ones end in victory), and formats m:ss, so 65000 ms gives "1:05". The label is centred in a
   * 27-pixel slot 50 pixels into the bar; a 15-pixel width gives an offset of 50 + 6.
   */
  private final void updateTimer(int delta) {
    if (this.timeLeft > 0) {
      this.timeLeft -= delta;
      if (this.timeLeft <= 0) {
        this.timeLeft = 0;
        this.setState(this.level < 5 ? ST_WIN_LEVEL : ST_VICTORY);
      }
    }

    int minutes = this.timeLeft / 60000;
    int seconds = (this.timeLeft - minutes * 60000) / 1000;

    StringBuffer buffer = new StringBuffer();
    buffer.append(minutes).append(':');
    if (seconds < 10) {
      buffer.append('0');
    }
    buffer.append(seconds);

    this.timerLabel.setText(buffer.toString());
    this.timerLabel.setPosition(this.barImage.getX() + 50 +
        (27 - this.timerLabel.getWidth() >> 1),
        this.timerLabel.getY());
  }

  /**
   * Reached from other classes through addScoreTo. The count-up speed is half the remaining gap: a
   * score of 100 with the target raised to 300 starts at 100.
   */
  private final void addScore(int value) {
    this.targetScore += value;
    this.accScore.start((this.targetScore - this.score) >> 1);
  }

  /**
   * Checks the row first, then the column, of the landed tile. Only words containing that tile are
   * tried, longest first, and the first match found is the only one resolved.
   */
  private final void resolveMatch(int col, int row) {
    String word;

    this.logStep("ANTES");

    int start = col;
    int stop = col;

    // Horizontal match
    while (start > 0 && this.grid[start - 1][row] != null) --start;
    while (stop < COL_COUNT - 1 && this.grid[stop + 1][row] != null) ++stop;

    char[] arr = new char[stop - start + 1];
    for (int len = arr.length; len >= 2; --len) {
      int phase = arr.length - len;

      for (byte p = 0; p <= phase; ++p) {
        if (!(start + p <= col && col < start + p + len)) {
          continue;
        }

        for (byte i = p; i < p + len; ++i) {
          arr[i - p] = this.grid[start + i][row].getChar();
        }
        word = new String(arr, 0, len);

        // 1: read forwards, 2: read backwards
        byte dirWord = this.matchWord(word);
        if (dirWord != 0) {
          int x1 = start + p;
          int x2 = x1 + len;

          // Bonus display
          this.showBonus(len,
              this.grid[x1][row],
              this.grid[x2 - 1][row]);

          // The whole row goes: matched tiles shrink with their reading-order position as offset,
          // other tiles in the row use len, and every column above moves down one row with a drop
          // animation.
          for (byte i = 0; i < COL_COUNT; ++i) {
            if (this.grid[i][row] == null) {
              continue;
            }

            int offset;
            if (i >= x1 && i < x2) {
              // Offsets follow reading direction: for a reversed match over 3 to 5 the tile at 5
              // gets 0 and the tile at 3 gets 2.
              offset = dirWord == 1 ? i - x1 : x2 - 1 - i;
              this.grid[i][row].startShrink(true, offset);
            } else {
              offset = len;
              this.grid[i][row].startShrink(false, len);
            }

            // Shift
            for (int j = row - 1; j >= 0; --j) {
              if (this.grid[i][j] != null) {
                this.grid[i][j].startDrop(1, offset);
              }

              this.grid[i][j + 1] = this.grid[i][j];
            }

            this.grid[i][0] = null;
          }

          this.logStep("DEPOIS HORIZONTAL");

          return;
        }
      }
    }

    // Vertical match
    start = row;
    stop = row;
    while (start > 0 && this.grid[col][start - 1] != null) --start;
    while (stop < ROW_COUNT - 1 && this.grid[col][stop + 1] != null) ++stop;

    arr = new char[stop - start + 1];
    for (int len = arr.length; len >= 2; --len) {
      int phase = arr.length - len;

      for (byte p = 0; p <= phase; ++p) {
        if (!(start + p <= row && row < start + p + len)) {
          continue;
        }

        for (byte i = p; i < p + len; ++i) {
          arr[i - p] = this.grid[col][start + i].getChar();
        }

        word = new String(arr, 0, len);
        byte dirWord = this.matchWord(word);
        if (dirWord != 0) {
          // Bonus display
          this.showBonus(len,
              this.grid[col][start],
              this.grid[col][start + len - 1]);

          // Matched tiles shrink in reading order (top to bottom for a forward match) and leave
          // the grid.
          for (byte i = p; i < p + len; ++i) {
            int px = dirWord == 1 ? i - p : p + len - 1 - i;
            this.grid[col][start + i].startShrink(true, px);

            // Remove the matched tile
            this.grid[col][start + i] = null;
          }

          // Clear every tile below the word
          for (int i = start + p + len; i < ROW_COUNT; ++i) {
            this.grid[col][i].startShrink(false, len);
            this.grid[col][i] = null;
          }

          this.logStep("DEPOIS VERTICAL");

          return;
        }
      }
    }
  }

  private final void logStep(String msg) {
    // Debug trace hook, does nothing
  }

  /**
   * Shows the bonus from scoreSteps at the midpoint of the first and last tiles and pauses play
   * for len * 320 ms: a 4-letter word gives 150 and a 960 ms pause.
   */
  private final void showBonus(int len, LetterTile from, LetterTile to) {
    PulseSprite indicator = this.pickIndicator();
    PulseSprite.changeState(indicator, (byte) 1);

    int scoreIndex = len - 2;
    indicator.show(new Point((from.getX() + to.getX()) >> 1, (from.getY() + to.getY()) >> 1), this.scoreSteps[scoreIndex]);

    this.delay = (short) (len * 320);
  }

  /**
   * Searches all 40 entries in order. i % 20 credits both spellings to one word: index 23 counts
   * word 3 and returns 2, meaning reversed. A palindrome always matches its forward entry first.
   */
  private final byte matchWord(String w) {
    for (byte i = 0; i < WordPuzzleScreen.wordList.length; ++i) {
      if (!WordPuzzleScreen.wordList[i].equals(w)) {
        continue;
      }

      this.wordCounter.increment(i % WordPuzzleScreen.WORD_COUNT);

      return (byte) (i < WordPuzzleScreen.WORD_COUNT ? 1 : 2);
    }

    return 0;
  }

  /**
   * Shows the box, logo and a text the width of the display, starting at panelWidth so it covers
   * the play area, centred vertically and lowered by 7.
   */
  private final void showMessage(String text) {
    this.messageBox.setVisible(true);
    this.logoImage.setVisible(true);

    this.messageText.setText("<ALN_H>" + text);
    this.messageText.setSize(Display.width, this.messageText.getTextHeight());
    this.messageText.setPosition(this.panelWidth, 7 +
        (Display.height - this.messageText.getHeight() >> 1));
    this.messageText.setVisible(true);
    this.setTimerVisible(true);
  }

  /**
   * Only displays under 120 pixels tall react, by hiding the score label while visible is true; on
   * taller displays this does nothing.
   */
  private final void setTimerVisible(boolean visible) {
    if (Display.height < 120) {
      this.scoreLabel.setVisible(!visible);
    }
  }

  /**
   * Returns the real total, not the counting display value.
   */
  public final int getScore() {
    return this.targetScore;
  }

  /**
   * The screen is laid out panelWidth wider than the display. Play sits at -panelWidth, and the
   * word list panel is revealed at 0.
   */
  public final void layout(int screenWidth, int screenHeight) {
    // Horizontal margin beside the board
    int innerX = screenWidth - this.board.getWidth() >> 1;
    // Centres the viewport together with the bar, but never lower than the viewport's
    // bottom-aligned position.
    int innerY = Math.min(screenHeight - this.viewport.getHeight() +
      this.barImage.getHeight() >> 1,
      screenHeight - this.viewport.getHeight());

    this.panelWidth = (short) (4 + wordCounter.getWidth() + Math.max(30, innerX));
    super.setSize(screenWidth + this.panelWidth, screenHeight);

    this.barImage.setPosition(this.panelWidth +
        (Display.width - this.barImage.getWidth() >> 1),
        Math.max(innerY - this.barImage.getHeight(), 0));

    // Labels
    this.nextLetter.setPosition(this.barImage.getPosition().plus(36, 0));

    this.scoreLabel.setPosition(this.barImage.getPosition().plus(80, -2));
    this.scoreLabelX = (short) (this.scoreLabel.getX() + 45);

    this.timerLabel.setPosition(this.barImage.getPosition().plus(50, -2));

    this.board.moveTo(this.panelWidth + (screenWidth >> 1), innerY + 3);
    // If the board would overlap the bar, it is pinned to the bottom of the screen.
    if (this.board.getY() <= this.barImage.getY() + this.barImage.getHeight()) {
      this.board.setPosition(this.board.getX(), screenHeight -
          this.board.getHeight());
    }

    // Viewport based layouting
    this.viewport.setPosition(this.board.getPosition().difference(3, 3));

    this.hudLabel.setRightEdge(this.board.getX());
    this.hudLabel.setPosition(4 + (this.wordCounter.getWidth() >> 1), Math.max(0,
      this.board.getY() - this.hudLabel.getHeight() + 6 + 5));
    this.wordCounter.setPosition(4, Math.min(
      this.hudLabel.getY() + this.hudLabel.getHeight() - 9,
      screenHeight - this.wordCounter.getHeight()));

    this.messageBox.moveTo(this.panelWidth + (Display.width >> 1), 10 +
        (Display.height - this.messageBox.getHeight() >> 1));
    this.logoImage.setPosition(this.panelWidth + (Display.width -
        this.logoImage.getWidth() >> 1), (screenHeight -
        this.logoImage.getHeight() >> 1) - 10);

    // Background strips, snapped to the 6 pixel tile grid
    int yRest = this.board.getY() % 6;
    // Heights round up past the next multiple of 6: a board y of 40 has rest 4 and gives 42; a y
    // of 42 gives 48.
    this.bgTop.setSize(this.getWidth(),
        this.board.getY() + 6 - yRest);
    this.bgLeft.setPosition(0, this.bgTop.getHeight());

    yRest = this.board.getHeight() % 6;
    this.bgLeft.setSize(this.viewport.getX() + 3,
        this.board.getHeight() + 6 - yRest);
    this.bgRight.setSize(this.bgLeft.getSize());

    yRest = (this.board.getX() + this.board.getWidth()) % 6;
    this.bgRight.setPosition((this.board.getX() + this.board.getWidth()) - yRest, this.bgTop.getHeight());

    yRest = (this.bgLeft.getY() + this.bgLeft.getHeight() - 6 - 3) % 6;
    this.bgBottom.setPosition(0, this.bgLeft.getY() + this.bgLeft.getHeight() - 6 - 3 + 6 - yRest);
    this.bgBottom.setSize(this.getWidth(),
        this.getHeight() - this.bgBottom.getY());

    // The clamp bound applied in update and setPosition during ST_WORD_LIST.
    this.minScrollX = (short) (Display.width - this.viewport.getX());

    // Re-aligns the score to the new scoreLabelX.
    this.refreshScoreLabel();
  }

  /**
   * Coming back to the screen mid-play switches to ST_MENU, which opens the in-game menu.
   */
  public final void onShow() {
    switch (this.state) {
      case ST_PLAY:
        this.setState(ST_MENU);
        break;

      default:
        break;
    }
  }

  public final void onHide() {
  }

  /**
   * Relayout happens only when the size differs from the display size.
   */
  public final void onResize(int screenWidth, int screenHeight) {
    if (screenWidth != Display.width || screenHeight != Display.height) {
      this.layout(screenWidth, screenHeight);
    }
  }

  static BitmapFont getFont() {
    return WordPuzzleScreen.font;
  }

  /**
   * Static accessors expose private members to other classes in the package without making them
   * public.
   */
  static SpritePool getBoard(WordPuzzleScreen instance) {
    return instance.board;
  }

  static void addScoreTo(WordPuzzleScreen instance, int value) {
    instance.addScore(value);
  }

  static MenuItem getHudLabel(WordPuzzleScreen instance) {
    return instance.hudLabel;
  }

  /**
   * Returns the shared array itself, so any writes through it change what matchWord compares
   * against.
   */
  static String[] getWordList() {
    return WordPuzzleScreen.wordList;
  }
}
