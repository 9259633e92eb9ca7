/*
 * Builds a horizontal tag bar from four images of one style: a first piece, a tiled value area
 * overlaid by a text label, a third piece after the value area, and a tiled filler that runs to
 * the bar's right end. loadTags must run first, since the constructor copies the static images for
 * the chosen style. setPosition does the layout and stretches the bar from x to the screen width,
 * or to the right edge set by setRightEdge.
 */
package unnamed;

import screens.GameMIDlet;

public final class MenuItem extends ComponentList {
	private static ImageLoader[] startImages = new ImageLoader[3];
	private static ImageLoader[] valueImages = new ImageLoader[3];
	private static ImageLoader[] endImages = new ImageLoader[3];
	private static ImageLoader[] fillerImages = new ImageLoader[3];
	private final ImageLoader startPiece;
	private final Wrapper valueArea;
	private final ImageLoader endPiece;
	private final Wrapper filler;
	private final TextLabel textBox;
	private int rightEdge = -1;
	
	public MenuItem(final int style, final int valueWidth,
			final byte font, final int textId) {
		this(style, valueWidth, font);
		setValue(textId);
	}
	
	/**
	 * style, 0 to 2, indexes the static arrays, valueWidth sets the width of the value area in
	 * pixels, and font is the index of the text's font.
	 */
	public MenuItem(final int style, final int valueWidth, final byte font) {
		super(5);
		this.startPiece = new ImageLoader(startImages[style]);
		this.endPiece = new ImageLoader(endImages[style]);
		// The value area starts right after the first piece, and the text box covers that same
		// rectangle.
		this.valueArea = new Wrapper(new ImageLoader(valueImages[style]));
		this.valueArea.setPosition(startPiece.getWidth(), 0);
		this.valueArea.setSize(valueWidth, valueArea.getChild().getHeight());
		this.filler = new Wrapper(new ImageLoader(fillerImages[style]));
		this.textBox = new TextLabel(GameMIDlet.getFont(font), null);
		this.textBox.moveTo(this.valueArea.getPosition());
		this.textBox.setSize(this.valueArea.getSize());
		addItem(this.startPiece);
		addItem(this.endPiece);
		addItem(this.valueArea);
		addItem(this.filler);
		addItem(this.textBox);
		// The width stays 0 until setPosition computes it.
		setSize(0, this.endPiece.getHeight());
	}
	
	/**
	 * A non-negative value becomes the bar's right-edge x in setPosition, while -1 means the
	 * screen width.
	 */
	public final void setRightEdge(int x) {
		this.rightEdge = x;
	}
	
	public static final void loadTags() {
		// load tag images
		final String[] prefix = new String[] {
				"/tags/b_", "/tags/o_", "/tags/r_"
			};
		for(byte i = 0; i < 3; i++) {
			// For example, style 1 loads /tags/o_0.png through /tags/o_3.png.
			startImages[i] = new ImageLoader(prefix[i] + 0 + ".png");
			valueImages[i] = new ImageLoader(prefix[i] + 1 + ".png");
			endImages[i] = new ImageLoader(prefix[i] + 2 + ".png");
			fillerImages[i] = new ImageLoader(prefix[i] + 3 + ".png");
		}
	}
	
	public final void setPosition(int x, int y) {
		super.setPosition(x, y);
		// With screen width 240 and x 20, the bar is 220 wide. The filler takes whatever width is
		// left after the third piece and is aligned to the bottom-right.
		setSize( (this.rightEdge < 0 ? Display.width : this.rightEdge) -
			x, this.endPiece.getHeight());
		this.endPiece.setPosition(this.valueArea.getX() +
				this.valueArea.getWidth(), 0);
		this.filler.setSize(this.size.x -
				(this.endPiece.getX() + this.endPiece.getWidth()),
				this.filler.getChild().getHeight());
		this.filler.setPosition(this.size.x - this.filler.getWidth(),
				this.size.y - this.filler.getHeight());
	}
	
	public final void setText(final String text) {
		this.textBox.setText(text);
	}
	
	public final void setValue(final int textId) {
		this.textBox.setTextId(textId);
	}
	
	public final void alignCenter(final boolean focused) {
		// x is half the horizontal space left beside the value area, moved 12 pixels further left
		// when focused; for example, screen 240 and value width 100 give 70, or 58 when focused.
		final int x = (Display.width - this.valueArea.getWidth()) >> 1;
		setPosition(focused ? x - 12 : x, getY());
	}
}
