/*
 * Draws one letter cell from a horizontal strip of 11-pixel-wide glyphs in one of four color
 * variants, and animates it through a small state machine driven by update. loadImages must run
 * before any paint, because paint indexes the shared static images array by frameIndex. setState
 * picks the variant and the clip. States 0 and 1 show variants 0 and 1, and states 2 and 3 shrink
 * the cell toward its bottom center over the last 320 ms of a countdown. State 4 drops the tile
 * until it reaches a target y and then settles into state 0, while -1 hides it.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import screens.GameMIDlet;

public final class LetterTile extends Widget implements Updatable {
	/**
	 * Row 0 holds the source colors found in the glyph strip, and rows 1 to 3 hold replacement
	 * colors matched by column; each replacement row builds one recolored variant.
	 */
	private static final int[][] colorTable = {
		{4250364, 707831, 48615, 171713, 32672},
		{16721772, 15597645, 14024773, 11927611, 9830448},
		{8583002, 6016563, 5355821, 4496422, 3768608},
		{16420162, 16345607, 14769926, 12406789, 10240516}
	}; 
	private byte letter;
	private byte frameIndex;
	private static Image[] images;
	private byte state;
	private short targetY;
	private final Accumulator ticker = new Accumulator();
	private short countdown;
	private static final Point origin = new Point();
	
	public static final void loadImages() throws IOException {
		if(images == null) {
			GameMIDlet.setStep(14);
			// Only slots 0 to 3 are filled below and the rest stay null, so frameIndex must stay
			// within 0..3.
			images = new Image[26];
			GameMIDlet.setStep(15);
			images[0] = Image.createImage("/chars.png");
			for(byte i = 1; i < 4; i++) {
				ColorStep[] table = new ColorStep[colorTable[i].length];
				for(byte idx = 0; idx < table.length; idx++) {
					table[idx] = new ColorStep(colorTable[0][idx],
							colorTable[i][idx]);
				}
				ImageSource source = new ImageSource("/chars.png");
				images[i] = source.build(table);
			}
			GameMIDlet.setStep(16);
		}
	}
	
	public LetterTile() {
		setSize(11, 11);
		setAnchorFlags(Graphics.HCENTER | Graphics.VCENTER);
		setFrameIndex(0);
		setState(-1);
	}
	
	public final void setLetter(final char c)
      {
        // 'A' maps to 0 and 'Z' to 25; any other character gives an index outside 0..25.
        setLetter ((byte) (c - 'A'));
      }
	
	public final void setLetter(byte letter) {
		this.letter = letter;
	}
	
	public final void setFrameIndex(int i) {
		this.frameIndex = (byte)i;
	}
	
	public final byte getLetter() {
		return letter;
	}
	
	public final char getChar() {
		return (char) ('A' + letter);
	}
	
	public final void paint(Graphics g) {
		if(!visible) {
			return;
		}
		
		pushClip(g);
		
		// shift by the parent's offset and clip
		clipOrigin.translate(position);
		Rect area = clipStack[clipDepth];
		area.clip(clipOrigin.x, clipOrigin.y, size.x, size.y);

		if(area.width > 0 && area.height > 0) {
			g.setClip(area.x, area.y, area.width, area.height);
			// Shifting the whole strip left by letter * 11 while clipping to the 11x11 cell leaves
			// only that glyph visible; for example, letter 2 ('C') draws the strip 22 pixels to
			// the left.
			g.drawImage(images[frameIndex], clipOrigin.x - (letter * 11), clipOrigin.y,
					0);
		}
		// restore offset back
		clipOrigin.minus(position);

		popClip(g);
	}

	protected final void paintContent(final Graphics g) {
	}
	
	public final byte getState() {
		return this.state;
	}
	
	public final void setState(int id) {
		this.state = (byte) id;
		// Clears any earlier shrink clip, so states 0, 1 and 4 draw unclipped.
		this.setClip(null);
		this.setVisible(id != -1);
		switch(id) {
			case 0:
				this.setFrameIndex(0);
				break;
			case 1:
				this.setFrameIndex(1);
				break;
			case 2:
				this.setFrameIndex(2);
				// fall through
			case 3:
				// State 2 sets variant 2 and then shares this clip with state 3, which keeps
				// whatever frame was set before; the clip starts at the point last given to
				// setOrigin plus the offset.
				this.setClip(new Rect(origin.x + position.x,
						origin.y + position.y,
						size.x, size.y));
				break;
			case 4:
				ticker.start(16);
				break;
		}
	}
	
	public final void update(final int millis) {
		switch(this.state) {
			case 2:
			case 3:
				// A countdown above 320 only waits, and at 0 or below the tile hides. In between,
				// the clip scales linearly: countdown 160 gives width 11 * 160 / 320 = 5, centered
				// at x + 3 and anchored to the bottom.
				this.countdown -= millis;
				if(this.countdown > 320) {
					break;
				}
				else if(this.countdown <= 0) {
					setState(-1);
					break;
				}
				else {
					this.clipArea.width = (this.size.x * this.countdown) / 320;
					this.clipArea.x = this.origin.x + this.position.x +
							((this.size.x - this.clipArea.width) >> 1);
					this.clipArea.height = (this.size.y * this.countdown) / 320;
					this.clipArea.y = this.origin.y + this.position.y +
						this.size.y - this.clipArea.height;
				}
				break;
			case 4:
				if(this.countdown > 0) {
					this.countdown -= millis;
				}
				else {
					// Once the delay has run out, the ticker moves the tile down until it passes
					// targetY; it then snaps to that y and becomes state 0.
					translate(0, ticker.advance(millis));
					if(getY() >= this.targetY) {
						setPosition(getX(), this.targetY);
						setState(0);
					}
				}
				break;
		}
	}
	
	public final void setTargetY(final int y) {
		this.targetY = (short) y;
	}
	
	public final short getTargetY() {
		return this.targetY;
	}
	
	public final void startDrop(final int rows, final int delay) {
		// delay is counted in 320 ms units, and the target lies rows * 10 pixels below the
		// current y, so 3 rows drop the tile 30 pixels.
		this.countdown = (short) ((delay * 320));
		setTargetY(getY() + (rows * 10));
		setState(4);
	}
	
	public final void startShrink(final boolean highlight, final int delay) {
		// The extra unit makes the wait delay * 320 ms, followed by 320 ms of shrinking; delay 0
		// starts shrinking at once.
		this.countdown = (short) ((delay + 1) * 320);
		setState(highlight ? 2 : 3);
	}

	public static final void setOrigin(final int x, final int y) {
		origin.set(x, y);
	}
}
