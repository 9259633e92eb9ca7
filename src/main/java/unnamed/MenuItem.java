/*
 * Builds a horizontal tag bar from four images of one style: a first piece, a tiled value area
 * overlaid by a text label, a third piece after the value area, and a tiled filler that runs to
 * the bar's right end. loadTags must run first, since the constructor copies the static images for
 * the chosen style. setPosition does the layout and stretches the bar from x to the screen width,
 * or to the right edge set by setSelectedIndex.
 */
package unnamed;

import screens.GameMIDlet;

public final class MenuItem extends ComponentList {
	private static ImageLoader[] frames = new ImageLoader[3];
	private static ImageLoader[] counts = new ImageLoader[3];
	private static ImageLoader[] labels = new ImageLoader[3];
	private static ImageLoader[] icons = new ImageLoader[3];
	private final ImageLoader titleText;
	private final Wrapper valueText;
	private final ImageLoader iconSprite;
	private final Wrapper footerText;
	private final TextLabel textBox;
	private int selectedIndex = -1;
	
	public MenuItem(final int title, final int count,
			final byte color, final int customText) {
		this(title, count, color);
		setValue(customText);
	}
	
	/**
	 * title selects the style 0..2 by indexing the static arrays, and count sets the width of the
	 * value area in pixels.
	 */
	public MenuItem(final int title, final int count, final byte color) {
		super(5);
		this.titleText = new ImageLoader(frames[title]);
		this.iconSprite = new ImageLoader(labels[title]);
		// The value area starts right after the first piece, and the text box covers that same
		// rectangle.
		this.valueText = new Wrapper(new ImageLoader(counts[title]));
		this.valueText.setPosition(titleText.getWidth(), 0);
		this.valueText.setSize(count, valueText.getChild().getHeight());
		this.footerText = new Wrapper(new ImageLoader(icons[title]));
		this.textBox = new TextLabel(GameMIDlet.getFont(color), null);
		this.textBox.moveTo(this.valueText.getPosition());
		this.textBox.setSize(this.valueText.getSize());
		addItem(this.titleText);
		addItem(this.iconSprite);
		addItem(this.valueText);
		addItem(this.footerText);
		addItem(this.textBox);
		// The width stays 0 until setPosition computes it.
		setSize(0, this.iconSprite.getHeight());
	}
	
	/**
	 * A non-negative value becomes the bar's right-edge x in setPosition, while -1 means the
	 * screen width.
	 */
	public final void setSelectedIndex(int length) {
		this.selectedIndex = length;
	}
	
	public static final void loadTags() {
		// load tag images
		final String[] prefix = new String[] {
				"/tags/b_", "/tags/o_", "/tags/r_"
			};
		for(byte i = 0; i < 3; i++) {
			// For example, style 1 loads /tags/o_0.png through /tags/o_3.png.
			frames[i] = new ImageLoader(prefix[i] + 0 + ".png");
			counts[i] = new ImageLoader(prefix[i] + 1 + ".png");
			labels[i] = new ImageLoader(prefix[i] + 2 + ".png");
			icons[i] = new ImageLoader(prefix[i] + 3 + ".png");
		}
	}
	
	public final void setPosition(int x, int y) {
		super.setPosition(x, y);
		// With screen width 240 and x 20, the bar is 220 wide. The filler takes whatever width is
		// left after the third piece and is aligned to the bottom-right.
		setSize( (this.selectedIndex < 0 ? Display.width : this.selectedIndex) -
			x, this.iconSprite.getHeight());
		this.iconSprite.setPosition(this.valueText.getX() +
				this.valueText.getWidth(), 0);
		this.footerText.setSize(this.size.x -
				(this.iconSprite.getX() + this.iconSprite.getWidth()),
				this.footerText.getChild().getHeight());
		this.footerText.setPosition(this.size.x - this.footerText.getWidth(),
				this.size.y - this.footerText.getHeight());
	}
	
	public final void setText(final String text) {
		this.textBox.setText(text);
	}
	
	public final void setValue(final int textId) {
		this.textBox.setTextId(textId);
	}
	
	public final void alignCenter(final boolean filling) {
		// x is half the horizontal space left beside the value area, moved 12 pixels further left
		// when filling; for example, screen 240 and value width 100 give 70, or 58 when filling.
		final int x = (Display.width - this.valueText.getWidth()) >> 1;
		setPosition(filling ? x - 12 : x, getY());
	}
}
