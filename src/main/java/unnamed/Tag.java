/*
 * Builds a horizontal tag from four shared images per style. A start cap comes first, then a value
 * area tiled to the label width with text drawn over it. An end cap follows, and a filler is tiled
 * from the end cap to the right edge. loadImages must run before construction, because
 * constructors index the static arrays by style, 0 to 2. setPosition performs the layout: it makes
 * the tag reach from x to maxWidth, or to the display width when maxWidth is negative, then places
 * the end cap and filler. A label width change therefore moves the end cap only on the next
 * setPosition call.
 */
package unnamed;

import screens.GameMIDlet;

public final class Tag extends ComponentList {

    private static ImageLoader[] tagStartImages = new ImageLoader[3];
    private static ImageLoader[] tagValueImages = new ImageLoader[3];
    private static ImageLoader[] tagEndImages = new ImageLoader[3];
    private static ImageLoader[] tagFillerImages = new ImageLoader[3];

    private final ImageLoader startPiece;

    private final Wrapper valueArea;

    private final ImageLoader endPiece;

    private final Wrapper filler;

    private final TextLabel text;

    private int maxWidth = -1;

    public Tag(int style, int labelWidth, byte font, int textId) {
        this(style, labelWidth, font);

        setTextId(textId);
    }

    public Tag(int style, int labelWidth, byte font) {
        super(5);

        startPiece = new ImageLoader(tagStartImages[style]);

        endPiece = new ImageLoader(tagEndImages[style]);

        valueArea = new Wrapper(new ImageLoader(tagValueImages[style]));
        valueArea.setPosition(startPiece.getWidth(), 0);
        valueArea.setSize(labelWidth, valueArea.getChild().getHeight());

        filler = new Wrapper(new ImageLoader(tagFillerImages[style]));

        text = new TextLabel(GameMIDlet.getFont(font), null);
        text.setPosition(valueArea.getPosition());
        text.setSize(valueArea.getSize());

        addItem(startPiece);
        addItem(endPiece);
        addItem(valueArea);
        addItem(filler);
        addItem(text);

        setSize(0, endPiece.getHeight());
    }

    public final void setMaxWidth(int width) {
        maxWidth = width;
    }

    public static final void loadImages() {
        String[] prefixes = new String[] {
            "/tags/b_",
            "/tags/o_",
            "/tags/r_"
        };

        for (byte b = 0; b < 3; b++) {
            tagStartImages[b] = new ImageLoader(prefixes[b] + 0 + ".png");
            tagValueImages[b] = new ImageLoader(prefixes[b] + 1 + ".png");
            tagEndImages[b] = new ImageLoader(prefixes[b] + 2 + ".png");
            tagFillerImages[b] = new ImageLoader(prefixes[b] + 3 + ".png");
        }
    }

    public final void setPosition(int x, int y) {
        super.setPosition(x, y);

        // Example: display width 240, x 20 and maxWidth -1 give a width of 220.
        setSize((maxWidth < 0 ? Display.width : maxWidth) - x, endPiece.getHeight());

        endPiece.setPosition(valueArea.getX() + valueArea.getWidth(), 0);

        // The filler spans from the end cap's right edge to the tag's right edge and sits against
        // the bottom.
        filler.setSize(size.x - (endPiece.getX() + endPiece.getWidth()), filler.getChild().getHeight());
        filler.setPosition(size.x - filler.getWidth(), size.y - filler.getHeight());
    }

    public final void setText(String line) {
        text.setText(line);
    }

    public final void setTextId(int id) {
        text.setTextId(id);
    }

    public final void setLabelWidth(int width) {
        valueArea.setSize(width, valueArea.getHeight());
    }

    public final void setCentered(boolean centered) {
        // Shift binds after subtraction: display 240 and label 100 give 70; when centered the tag
        // starts 12 pixels further left, at 58.
        int labelX = Display.width - valueArea.getWidth() >> 1;

        setPosition(centered ? labelX - 12 : labelX, getY());
    }

    public final BitmapFont getFont() {
        return text.getFont();
    }
}
