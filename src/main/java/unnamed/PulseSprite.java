/*
 * Pops up a score number on the puzzle board. show adds the value to the owner's score, places the
 * label and starts a grow-in. In update, state 1 grows for 210 ms by widening a centered clip,
 * state 2 drifts vertically for 1000 to 2699 ms with a clip covering the owner's width and the
 * full screen height, state 3 shrinks over 210 ms, and state 0 hides the label. The static stateOf
 * and changeState let other classes read and set the state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class PulseSprite extends TextLabel implements Updatable {
	/**
	 * For screen height 320 these are -20 and 40, so the drift amount passed to start ranges from
	 * -20 to -59.
	 */
	private static final short driftBase =
		(short) -(Display.height >> 4);
	private static final short driftSpread = (short) (Display.height >> 3);
	private short timer;
	private final Accumulator slideTimer = new Accumulator();
	private byte state;
	private final ComponentList owner;
  
	public PulseSprite(final ComponentList owner) {
		super(WordPuzzleScreen.getFont(), null);
		this.owner = owner;
		setClip(new Rect());
		setState((byte) 0);
	}
	
	public final void update(int millis) {
		switch(state) {
			case 1:
				this.timer += millis;
				if(this.timer >= 10 * 21) {
					setState((byte) 2);
				}
				else {
					// The clip grows linearly from the center; for example, at timer 105 a 20-wide
					// label shows a centered clip 10 pixels wide.
					final int w = (getWidth() * this.timer) / (10 * 21);
					final int h = (getHeight() * this.timer) / (10 * 21);
					this.clipArea.set(this.owner.getX() + getScreenX() - (w >> 1), this.owner.getY() + getScreenY() - (h >> 1),
							w, h);
				}
				break;
			case 2:
				this.timer -= millis;
				if(this.timer > 0) {
					translate(0, this.slideTimer.advance(millis));
				}
				else {
					setState((byte) 3);
				}
				break;
			case 3:
				this.timer -= millis;
				if(this.timer > 0) {
					// This mirrors the grow-in, with timer counting down from 210 to 0.
					final int w = (getWidth() * this.timer) / (10 * 21);
					final int h = (getHeight() * this.timer) / (10 * 21);
					this.clipArea.set(this.owner.getX() + getScreenX() - (w >> 1), this.owner.getY() + getScreenY() - (h >> 1),
							w, h);
				}
				else {
					setState((byte) 0);
				}
				break;
		}
    }
	
	public final void show(final Point offset, final int value) {
		// The caller's Point is changed in place: the board position, offset by 5,5, is added to
		// it before drawing.
		offset.translate(WordPuzzleScreen.getBoard((WordPuzzleScreen) owner).getPosition().plus(5, 5));
		setText(String.valueOf(value));
		setAnchorFlags(Graphics.HCENTER | Graphics.VCENTER);
		WordPuzzleScreen.addScoreTo((WordPuzzleScreen) owner, value);
		moveTo(offset);
		setState((byte) 1);
	}
	
	private final void setState(byte id) {
		switch(id) {
			case 0:
				setVisible(false);
				break;
			case 1:
				setVisible(true);
				this.slideTimer.start(driftBase - MathUtil.random(driftSpread));
				this.timer = 0;
				this.clipArea.set(0, 0, 0, 0);
				break;
			case 2:
				// Picks a drift time from 1000 to 2699 ms, so pops do not all move in step.
				this.timer = (short) (1000 + MathUtil.random(1700));
				this.clipArea.set(0, 0, this.owner.getWidth(), Display.height);
				break;
			case 3:
				this.timer = (short) (10 * 21);
				break;
		}
		this.state = id;
	}

	static byte stateOf(final PulseSprite sprite) {
		return sprite.state;
	}

	static void changeState(final PulseSprite sprite, final byte id) {
		sprite.setState(id);
	}
}
