/*
 * Base for drawable elements holding position, size, visibility, an anchor and an optional clip
 * rectangle. paint saves the Graphics clip on a shared static stack and narrows it with clipArea.
 * It then offsets the shared clipOrigin by this widget's position, clips to the widget's bounds
 * and calls paintContent, then undoes both steps in reverse. Nested paint calls thus build up
 * absolute offsets and clip intersections. The anchor is an offset inside the widget: moveTo
 * places that point, and getScreenX and getScreenY report it. Because stack and origin are static,
 * nesting depth is bounded by the array's 32 slots.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The abstract base class for renderable instances.
 */
public abstract class Widget {

    protected final Point position = new Point();
    protected boolean visible = true;
    protected final Point size = new Point();

    protected Point anchor = new Point();

    protected int alignment;
    protected int alignCode;

    protected Rect clipArea;

    /**
     * Each pushClip uses two slots: the incoming Graphics clip at the current depth, and the
     * narrowed clip one slot above.
     */
    protected static final Rect[] clipStack = new Rect[32];

    static {
        for (int b = 0; b < 32; b++) {
            clipStack[b] = new Rect();
        }
    }

    protected static byte clipDepth;

    public static final Point clipOrigin = new Point();

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setPosition(int x, int y) {
        position.set(x, y);
    }

    public final void setPosition(Point position) {
        setPosition(position.x, position.y);
    }

    public final Point getPosition() {
        return position;
    }

    public final int getX() {
        return position.x;
    }

    public final int getY() {
        return position.y;
    }

    /**
     * Draws the widget and any children. The clip rectangle will be set to
     * intersect each level of the widget hierarchy. This will ensure that child
     * components do not draw outside the bounds of their parents.
     *
     * @param g the graphics context to use
     */
    public void paint(Graphics g) {
        if (visible) {
            pushClip(g);

            clipOrigin.translate(position);

            Rect clip = clipStack[clipDepth];

            clip.clip(clipOrigin.x, clipOrigin.y, size.x, size.y);

            // An empty result skips paintContent but still unwinds the origin and the clip stack,
            // keeping both balanced for the parent.
            if (clip.width > 0 && clip.height > 0) {
                g.setClip(clip.x, clip.y, clip.width, clip.height);
                paintContent(g);
            }

            clipOrigin.minus(position);

            popClip(g);
        }
    }

    public void translate(int x, int y) {
        setPosition(position.x + x, position.y + y);
    }

    public final Point getSize() {
        return size;
    }

    public final int getWidth() {
        return size.x;
    }

    public final int getHeight() {
        return size.y;
    }

    public final void setSize(Point size) {
        setSize(size.x, size.y);
    }

    public void setSize(int width, int height) {
        size.set(width, height);
    }

    /**
     * Sets the clip region for painting the widget. If a widget has a clip
     * region set, then it will be intersected with each ancestor's clip region
     * during painting.
     *
     * @param clip the region to clip, or <code>null</code> if the widget has no
     * clip region
     */
    public final void setClip(Rect clip) {
        clipArea = clip;
    }

    /**
     * Paints the widget's content once the clip region has been set.
     *
     * @param g the graphics context to use
     */
    protected abstract void paintContent(Graphics g);

    public final void pushClip(Graphics g) {
        // Saves the clip currently set on g so popClip can restore it exactly after the children
        // draw.
        clipStack[clipDepth++].set(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());

        // Without its own clipArea the widget inherits the saved clip unchanged.
        if (clipArea == null) {
            clipStack[clipDepth].set(clipStack[clipDepth - 1]);
        } else {
            clipStack[clipDepth].intersection(clipStack[clipDepth - 1], clipArea);
        }
    }

    public final void popClip(Graphics g) {
        Rect clip = clipStack[--clipDepth];

        g.setClip(clip.x, clip.y, clip.width, clip.height);
    }

    public void setAnchor(int x, int y) {
        anchor.set(x, y);
    }

    public final void setAnchor(Point point) {
        setAnchor(point.x, point.y);
    }

    public final void setAnchorFlags(int flags) {
        Point anchor = new Point();

        // Only a single vertical flag is honoured; TOP, no flag, or a combination of flags matches
        // no case and leaves y at 0.
        switch (flags & (Graphics.TOP | Graphics.BOTTOM | Graphics.VCENTER)) {
            case Graphics.BOTTOM:
                anchor.y = size.y;
                break;
            case Graphics.VCENTER:
                anchor.y = size.y >> 1;
                break;
        }

        switch (flags & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) {
            case Graphics.RIGHT:
                anchor.x = size.x;
                break;
            case Graphics.HCENTER:
                anchor.x = size.x >> 1;
                break;
        }

        setAnchor(anchor);
    }

    public final void moveTo(Point newPosition) {
        moveTo(newPosition.x, newPosition.y);
    }

    /**
     * Places the anchor point at (x, y): anchor (10, 5) and moveTo(50, 50) put the top-left corner
     * at (40, 45).
     */
    public void moveTo(int x, int y) {
        position.set(x - anchor.x, y - anchor.y);
    }

    public int getScreenX() {
        return position.x + anchor.x;
    }

    public int getScreenY() {
        return position.y + anchor.y;
    }

    /**
     * Tests the top-left position and size, ignoring the anchor; right and bottom edges are
     * exclusive.
     */
    public boolean contains(int x, int y) {
        return x >= position.x && y >= position.y
                && x < position.x + size.x && y < position.y + size.y;
    }

    /**
     * Each set bit in the argument's low two bits toggles the stored bit and mirrors the anchor.
     * Bit 1 mirrors it horizontally: anchor x 10 in width 40 becomes 30. Bit 0 mirrors it
     * vertically. Bits 2 to 4 of the stored alignment are kept, and the result is always false.
     */
    public boolean setAlignment(int alignment) {
        int current = (this.alignment & 3) ^ (alignment & 3);

        if ((current & 2) != (this.alignment & 2)) {
            setAnchor(size.x - anchor.x, anchor.y);
        }

        if ((current & 1) != (this.alignment & 1)) {
            setAnchor(anchor.x, size.y - anchor.y);
        }

        this.alignment = this.alignment & 0x1C | current;

        updateAlignCode();

        return false;
    }

    protected final void updateAlignCode() {
        alignCode = alignCodeOf(alignment);
    }

    /**
     * Pairs such as 0 and 11, or 4 and 19, share a code; unlisted values give 0.
     */
    protected static final int alignCodeOf(int alignment) {
        switch (alignment) {
            case 0:
            case 11:
                return 0;
            case 1:
            case 10:
                return 1;
            case 2:
            case 9:
                return 2;
            case 3:
            case 8:
                return 3;
            case 4:
            case 19:
                return 5;
            case 5:
            case 18:
                return 7;
            case 6:
            case 17:
                return 4;
            case 7:
            case 16:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * Returns the narrowed clip of the widget being painted, or null when no paint call is in
     * progress.
     */
    public static final Rect currentClip() {
        if (clipDepth > 0) {
            return clipStack[clipDepth];
        }

        return null;
    }
}
