/*
 * Shows a logo screen in which a light image sweeps right and then back left across the logo,
 * clipped to the logo's rectangle, after which the screen waits and moves on to nextScreen. The
 * stages are: 0 waits 600 ms, 1 slides right after playing the sound and hiding the transparency
 * overlay, 2 slides left, 3 waits 2100 ms, and 4 is done. resize lays out every piece around the
 * centered logo and sets slideMin, slideMax and the light's starting x, so it must run before
 * sliding; the constructor calls it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Splash extends ComponentList implements Lifecycle {
	private final int bgColor = 0x1A9DBA;
	private final Accumulator slideTimer;
	private final int nextScreen;
	private final int startOffset;
	private int slideMin;
	private int slideMax;
	private final short gamesOffsetX;
	private final short gamesOffsetY;
	private final short turtleOffsetX;
	private final short turtleOffsetY;
	private final ImageLoader nanoImage;
	private final ImageLoader lightImage;
	private final ImageLoader gamesImage;
	private final ImageLoader turtleImage;
	private final Rect lightClip = new Rect();
	private final BitmapFont creditsFont;
	private final Wrapper backdrop;
	private final Wrapper glow;
	private final Wrapper transparency;
	private final WrappedText creditsText;
	private final int slideDistance;
	private final byte stageIdle = 0;
	private final byte stageSlideRight = 1;
	private final byte stageSlideLeft = 2;
	private final byte stageWaitEnd = 3;
	private final byte stageDone = 4;
	private final short waitStart = (short) (10 * 60);
	private final short waitEnd = (short) (35 * 60);
	private final byte soundId;
	private final byte soundLoops;
	private final byte variant;
	private byte stage;
	private int stageTime;
	
	public Splash(int nextScreen, byte variant, String path, int textId,
			int soundId, int soundLoops) {
		super(10);
		this.backdrop = new Wrapper(null);
		this.backdrop.setSize(size);
		this.backdrop.setColor(0x000000);
		addItem(this.backdrop);
		this.nextScreen = nextScreen;
		this.soundId = (byte) soundId;
		this.soundLoops = (byte) soundLoops;
		this.nanoImage = new ImageLoader(path + "nano.png");
		this.nanoImage.setAnchor(this.nanoImage.getSize().x >> 1, 0);
		this.variant = variant;
		// The two variants use different artwork offsets and slide amounts: 115 for variant 0 and
		// 157 otherwise.
		if(variant == 0) {
			slideDistance = (56 * 2) + 3;
			startOffset = 0;
			gamesOffsetX = 26;
			gamesOffsetY = 10;
			turtleOffsetX = 24;
			turtleOffsetY = -32;
		}
		else {
			slideDistance = (76 * 2) + 5;
			startOffset = 8;
			gamesOffsetX = 65;
			gamesOffsetY = 25;
			turtleOffsetX = 59;
			turtleOffsetY = -69;
		}
		// Stage 2 restarts this accumulator with the negated distance so the light moves back to
		// the left.
		this.slideTimer = new Accumulator(slideDistance);
		this.lightImage = new ImageLoader(path + "light.png");
		this.lightImage.setClip(lightClip);
		// A block filled with bgColor is sized to the logo and, through resize, placed behind it.
		this.glow = new Wrapper(null);
		this.glow.setColor(bgColor);
		this.glow.setSize(this.nanoImage.getSize());
		addItem(this.glow);
		addItem(this.lightImage);
		addItem(this.nanoImage);
		this.gamesImage = new ImageLoader(path + "games.png");
		this.gamesImage.setPosition(nanoImage.getPosition().x + gamesOffsetX,
				nanoImage.getPosition().y + gamesOffsetY);
		addItem(this.gamesImage);
		this.turtleImage = new ImageLoader(path + "turtle.png");
		this.turtleImage.setPosition(nanoImage.getPosition().x + turtleOffsetX,
				nanoImage.getPosition().y + turtleOffsetY);
		addItem(this.turtleImage);
		this.creditsFont = BitmapFont.loadNamed(path + "font_credits.png",
				path + "font_credits.dat");
		this.creditsText = new WrappedText(this.creditsFont,
				MIDletBase.getString(textId), (Display.width * 3) >> 2);
		addItem(this.creditsText);
		this.transparency = new Wrapper(new ImageLoader(path
				+ "transparency.png"));
		addItem(this.transparency);
		resize(Display.width, Display.height);
		setStage(stageIdle);
	}
	
	private final void setStage(final int value) {
		// Values outside 0..4 return early and leave the stage unchanged. Case 1 falls through
		// into case 2, and the value check keeps the reversal for stage 2 only, so stage 1 slides
		// with the accumulator's initial setting.
		switch(value) {
		default:
			return;
		case 0:
			break;
		case 1:
			// A negative soundId plays no sound.
			if(soundId >= 0) {
				Prefs.play(soundId, soundLoops);
			}
			this.transparency.setVisible(false);
		case 2:
			if(value == stageSlideLeft) {
				slideTimer.start(-slideDistance);
			}
			break;
		case 3:
			break;
		case 4:
			break;
		}
		this.stage = (byte) value;
		stageTime = 0;
	}
	
	public final void update(int millis) {
		super.update(millis);
		stageTime += millis;
		switch(stage) {
		case 0:
			if(stageTime >= waitStart) {
				setStage(stage + 1);
			}
			break;
		case 1:
			// The light moves by the accumulator's step until its x reaches slideMax, the logo's
			// right edge, where it is clamped and stage 2 begins.
			lightImage.translate(slideTimer.advance(millis), 0);
			if(lightImage.getPosition().x >= slideMax) {
				lightImage.setPosition(slideMax, lightImage.getPosition().y);
				setStage(stage + 1);
			}
			break;
		case 2:
			lightImage.translate(slideTimer.advance(millis), 0);
			// slideMin is the logo's x plus startOffset (0 or 8), so the return sweep stops at or
			// just inside the logo's left edge.
			if(lightImage.getPosition().x <= slideMin) {
				lightImage.setPosition(slideMin, lightImage.getPosition().y);
				setStage(stage + 1);
			}
			break;
		case 3:
			if(stageTime >= waitEnd) {
				// Setting stage 4 before changeScreen means any later update matches no case
				// and does nothing.
				setStage(stageDone);
				MIDletBase.changeScreen(nextScreen);
			}
			break;
		}
	}

	public final void onShow() {
	}

	public final void onHide() {
	}

	public final void onResize(final int width, final int height) {
		// Layout is redone only when the new size differs from the current one.
		if(width == size.x && height == size.y) {
			return;
		}
		resize(width, height);
	}
	
	public final void resize(int width, int height) {
		super.setSize(width, height);
		final int centerX = width >> 1;
		final int centerY = height >> 1;
		backdrop.setSize(size);
		if(variant == 0) {
			// Variant 0 places the logo 6 pixels above center.
			nanoImage.moveTo(centerX, centerY - 6);
		}
		else {
			nanoImage.moveTo(centerX, centerY);
		}
		// The light's clip is set to the logo's rectangle, so the light shows only over the logo.
		lightClip.set(nanoImage.getX(), nanoImage.getY(), nanoImage.getWidth(),
				nanoImage.getHeight());
		slideMin = nanoImage.getPosition().x + startOffset;
		slideMax = nanoImage.getPosition().x + nanoImage.getSize().x;
		// The light starts with its right edge at the logo's left edge, fully outside the clip.
		lightImage.setPosition(nanoImage.getPosition().x -
				lightImage.getSize().x, nanoImage.getPosition().y);
		glow.moveTo(nanoImage.getPosition());
		gamesImage.setPosition(nanoImage.getPosition().x + gamesOffsetX,
				nanoImage.getPosition().y + gamesOffsetY);
		turtleImage.setPosition(nanoImage.getPosition().x + turtleOffsetX,
				nanoImage.getPosition().y + turtleOffsetY);
		// The text first gets a width of three quarters of the screen, then its height is fitted
		// to its content. Its bottom centre is then placed at the middle of the bottom edge.
		creditsText.setSize((size.x * 3) >> 2, 0);
		creditsText.setSize(creditsText.getWidth(), creditsText.getTextHeight());
		creditsText.setAnchorFlags(Graphics.BOTTOM | Graphics.HCENTER);
		creditsText.moveTo(size.x >> 1, size.y);
		this.transparency.setSize(width, height);
	}
}
