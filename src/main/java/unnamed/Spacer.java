/*
 * A sizer that measures as zero width and the fixed height given at construction, ignoring the
 * maximum size passed in.
 */
package unnamed;

class Spacer extends Sizer {

    private final int height;
    private final MenuForm source;

    Spacer(MenuForm source, int row, int height) {
        super(row);
        this.source = source;
        this.height = height;
    }

    public final Point measure(Point maxSize) {
        return new Point(0, height);
    }
}
