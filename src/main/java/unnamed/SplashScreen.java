/*
 * Runs a timed intro. Recolored sparkle images appear one by one over 2000 ms, then the three logo
 * parts appear, one per phase, each with a vibration, while the whole group shakes by flipping its
 * offset. Phase 4 navigates away, and onHide then plays a cue. setPhase resets elapsed for each
 * phase, so update must be called every frame with the frame time in milliseconds.
 */
package unnamed;

import screens.GameMIDlet;

public final class SplashScreen extends ComponentList implements Lifecycle,
		Updatable {
	/**
	 * Row 0 lists the colors in the b_ images, and rows 1 to 3 give replacements matched by
	 * column, producing three recolored copies of each image.
	 */
	private final int[][] palettes = {
		{2771470, 3233297, 3431442, 3695635, 4025365, 4619544, 5411100,
			6731043},
		{4260875, 4916237, 5309710, 5768718, 6161680, 7210770, 8259349,
			10357018},
		{413236, 481089, 483649, 614735, 617809, 751971, 950145,
			1220513},
		{5590536, 6183690, 6578698, 7105034, 7696908, 8881165, 10328335,
			12893971}
	};
	private final short fadeInTicks = 2000;
	/**
	 * Each of phases 1 to 3 lasts 420 ms, and its first 210 ms are spent shaking.
	 */
	private final short phaseTicks = 7 * 60;
	private final short shakeTicks = 7 * 30;
	private final short vibrateTicks = 10 * 30;
	private short elapsed;     // time spent in the current phase
	private final Wrapper background;
	private final ImageLoader[] splashLogos;
	private final ImageLoader[] sparkles;
	private byte phase;
	
	public SplashScreen() {
		super(120);
		this.background = new Wrapper(new ImageLoader("/bkg.png"));
		addItem(this.background);
		onResize(Display.width + 4, Display.height + 4);
		int xOffset = 0; 
		int yOffset = 0;
		int span = 66; // offset of the third logo part
		// Language 0 uses p_0 and p_1, while other languages use p_3 and p_4; the third part is
		// always p_2.
		byte baseIndex = (byte) (GameMIDlet.getLanguage() == 0 ? 0 : 3);
		splashLogos = new ImageLoader[3];
		for(byte i = 2; i >= 0; i--) {
			splashLogos[i] = new ImageLoader("/splash/p_"
					+ (i < 2 ? (i + baseIndex) : i) + ".png");
			splashLogos[i].setVisible(false);
			addItem(splashLogos[i]);
		}
		// Centers the span plus the width of the third part; for example, group width 244 with a
		// 50-wide part gives (244 - 116) / 2 = 64. y sits at a quarter of the height.
		xOffset = (size.x - (span + splashLogos[2].getWidth())) >> 1;
		yOffset = size.y >> 2;
		splashLogos[0].setPosition(xOffset, yOffset);
		splashLogos[1].setPosition(splashLogos[0].getX() + 29, splashLogos[0].getY());
		splashLogos[2].setPosition(splashLogos[0].getX() + span, splashLogos[0].getY() + 8);
		// Four base images times four palettes give 16 assets and 48 sparkles.
		ImageLoader[] assets = new ImageLoader[4 * palettes.length];
		sparkles = new ImageLoader[assets.length * 3];
		Rect[] bounds = new Rect[assets.length];
		int pos = 0;
		for(int i = 0; i < 4; i++) {
			String filename = "/b_" + i + ".png";
			assets[pos] = new ImageLoader(filename);
			for(byte j = 0; j < palettes.length; j++) {
				if(j > 0) {
					ColorStep[] excl = new ColorStep[palettes[j].length];
					for(byte k = 0; k < excl.length; k++) {
						excl[k] = new ColorStep(palettes[0][k],
								palettes[j][k]);
					}
					ImageSource src = new ImageSource(filename);
					assets[pos] = new ImageLoader(src.build(excl));
				}
				// Each bound extends half the image width past the screen on every side.
				bounds[pos] = new Rect(-(assets[pos].getWidth() >> 1),
						-(assets[pos].getHeight() >> 1),
						Display.width + assets[pos].getWidth(),
						Display.height + assets[pos].getHeight());
				pos++;
			}
		}
		pos = 4 * palettes.length * 3;
		for(byte i = 0; i < pos; i++) {
			int idx = MathUtil.random(assets.length);
			ImageLoader img = new ImageLoader(assets[idx]);
			int randomX;
			int randomY;
			do {
				randomX =	(bounds[idx].x + MathUtil.random(bounds[idx].width)) +
						(img.getWidth() >> 1);
				randomY = (bounds[idx].y + MathUtil.random(bounds[idx].height)) +
						(img.getHeight() >> 1);
			}
			// Picks a random point within the asset's bounds and retries while that point falls
			// inside any logo part, so sparkles avoid covering the logo.
			while(this.splashLogos[0].contains(randomX, randomY) ||
					this.splashLogos[1].contains(randomX, randomY) ||
					this.splashLogos[2].contains(randomX, randomY));
			img.setPosition(randomX - (img.getWidth() >> 1),
					randomY - (img.getHeight() >> 1));
			// About half of the sparkles get transform 2.
			if(MathUtil.random(128) < 64) {
				img.setTransform(2);
			}
			addItem(img);
			img.setVisible(false);
			sparkles[i] = img;
		}
		// The logo parts are added again after the sparkles.
		for(byte i = 2; i >= 0; i--) {
			addItem(splashLogos[i]);
		}
	}
	
	public final void update(int millis) {
		elapsed += millis;
		switch(phase) {
		case 0:
			// For example, at elapsed 1000 of 2000 with 48 sparkles, the first 24 are visible; all
			// are by the end of the phase.
			int c = (Math.min(elapsed, fadeInTicks) * sparkles.length) / fadeInTicks;
			for(byte ptr = 0; ptr < c; ptr++) {
				sparkles[ptr].setVisible(true);
			}
			if(elapsed >= fadeInTicks) {
				setPhase(1);
			}
			break;
		case 1:
		case 2:
		case 3:
			if(elapsed >= phaseTicks) {
				setPhase(phase + 1);
			}
			else if(elapsed <= shakeTicks) {
				// During the first 210 ms of a phase, each update flips the offset between -2 and
				// 2 on both axes; after that it rests at 2,2 until 420 ms.
				setPosition(position.x >= 0 ? -2 : 2, position.y >= 0 ? -2 : 2);
			}
			else {
				setPosition(2, 2);
			}
			break;
		case 4:
			break;
		}
	}

	private final void setPhase(int value) {
		phase = (byte) value;
		elapsed = 0;
		switch(phase) {
		case 1:
		case 2:
		case 3:
			splashLogos[phase - 1].setVisible(true);
			Prefs.vibrate(vibrateTicks);
			break;
		case 4:
			// Phase 4 also parks the group at 2,2 so it stays still.
			GameMIDlet.setCommand( (byte) 1, 33, 0);
			setPosition(2, 2);
			break;
		}
	}

	public final void onHide() {
		if(phase == 4) {
			Prefs.play(18, 1);
		}
	}

	public final void onShow() {
	}
	
	/**
	 * Keeps the background covering the whole group; the constructor sizes the group to the screen
	 * plus 4, so the 2-pixel shake never exposes an edge.
	 */
	public final void onResize(final int width, final int height) {
		super.setSize(width, height);
		background.setSize(size);
	}
}
