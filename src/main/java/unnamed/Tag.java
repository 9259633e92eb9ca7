package unnamed;

import screens.GameMIDlet;

public final class Tag extends ComponentList {

    private static ImageLoader[] tagStartImages = new ImageLoader[3];
    private static ImageLoader[] tagMiddleImages = new ImageLoader[3];
    private static ImageLoader[] tagEndImages = new ImageLoader[3];
    private static ImageLoader[] tagAltImages = new ImageLoader[3];

    private final ImageLoader icon;

    private final Wrapper labelBox;

    private final ImageLoader tagImage;

    private final Wrapper arrow;

    private final TextLabel text;

    private int maxWidth = -1;

    public Tag(int theme, int labelWidth, byte style, int textSize) {
        this(theme, labelWidth, style);

        setTextSize(textSize);
    }

    public Tag(int theme, int labelWidth, byte style) {
        super(5);

        icon = new ImageLoader(tagStartImages[theme]);

        tagImage = new ImageLoader(tagEndImages[theme]);

        labelBox = new Wrapper(new ImageLoader(tagMiddleImages[theme]));
        labelBox.setPosition(icon.getWidth(), 0);
        labelBox.setSize(labelWidth, labelBox.getChild().getHeight());

        arrow = new Wrapper(new ImageLoader(tagAltImages[theme]));

        text = new TextLabel(GameMIDlet.getFont(style), null);
        text.setPosition(labelBox.getPosition());
        text.setSize(labelBox.getSize());

        addItem(icon);
        addItem(tagImage);
        addItem(labelBox);
        addItem(arrow);
        addItem(text);

        setSize(0, tagImage.getHeight());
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
            tagMiddleImages[b] = new ImageLoader(prefixes[b] + 1 + ".png");
            tagEndImages[b] = new ImageLoader(prefixes[b] + 2 + ".png");
            tagAltImages[b] = new ImageLoader(prefixes[b] + 3 + ".png");
        }
    }

    public final void setPosition(int x, int y) {
        super.setPosition(x, y);

        setSize((maxWidth < 0 ? Display.width : maxWidth) - x, tagImage.getHeight());

        tagImage.setPosition(labelBox.getX() + labelBox.getWidth(), 0);

        arrow.setSize(size.x - (tagImage.getX() + tagImage.getWidth()), arrow.getChild().getHeight());
        arrow.setPosition(size.x - arrow.getWidth(), size.y - arrow.getHeight());
    }

    public final void setText(String line) {
        text.setText(line);
    }

    public final void setTextSize(int size) {
        text.setTextId(size);
    }

    public final void setLabelX(int width) {
        labelBox.setSize(width, labelBox.getHeight());
    }

    public final void setCentered(boolean centered) {
        int labelX = Display.width - labelBox.getWidth() >> 1;

        setPosition(centered ? labelX - 12 : labelX, getY());
    }

    public final BitmapFont getText() {
        return text.getFont();
    }
}
