/*
 * Assembles a panel from shared frame images: a header on top, a content wrapper that tiles an
 * image down the middle, and a footer at the bottom. loadScrollFrames must run before any Popup is
 * built, because the constructors read the static array. setSize pins the footer to the bottom and
 * stretches the content between header and footer. For style 1 it also shows the badge, but only
 * when that gap is taller than the badge.
 */
package unnamed;

/**
 * A popup panel made of a header, a tiled content area and a footer. Style 1
 * uses an alternate content tile and adds a centered badge when there is room
 * for it.
 */
public final class Popup extends ComponentList {

    private final ImageLoader header = new ImageLoader(scrollFrames[2]);
    private final ImageLoader footer;

    private final Wrapper content;

    private final ImageLoader badge;

    public Popup(byte style) {
        super(5);

        addItem(header);

        footer = new ImageLoader(scrollFrames[4]);
        addItem(footer);

        if (style == 1) {
            content = new Wrapper(new ImageLoader(scrollFrames[1]));
            addItem(content);

            badge = new ImageLoader(scrollFrames[3]);
            addItem(badge);
        } else {
            content = new Wrapper(new ImageLoader(scrollFrames[0]));
            addItem(content);
            badge = null;
        }

        content.setPosition(0, header.getHeight());
        // Content starts with zero height; setSize later stretches it to fill the gap between
        // header and footer.
        content.setSize(content.getChild().getWidth(), 0);

        size.x = header.getWidth();
    }

    private static ImageLoader[] scrollFrames;

    public static final void loadScrollFrames() {
        scrollFrames = new ImageLoader[5];

        for (byte b = 0; b < 5; b++) {
            scrollFrames[b] = new ImageLoader("/scroll/" + b + ".png");
        }
    }

    public final void setSize(int width, int height) {
        super.setSize(width, height);

        footer.setPosition(0, size.y - footer.getHeight());

        content.setSize(content.getWidth(), footer.getY() - header.getHeight());

        if (badge != null) {
            if (size.y - header.getHeight() - footer.getHeight() > badge.getHeight()) {
                // Subtraction binds before the shift: height 100 and badge height 20 give y 40,
                // centering the badge vertically.
                badge.setPosition(0, size.y - badge.getHeight() >> 1);
                badge.setVisible(true);
            } else {
                badge.setVisible(false);
            }
        }
    }
}
