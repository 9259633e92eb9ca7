/*
 * Fills its area with a solid color, a tiled child, both, or nothing, and forwards update calls to
 * the child when it is Updatable. setChild and setColor recompute mode. A non-negative color
 * without a child gives mode 4, a fill only. A color with a child gives mode 2, a fill and then
 * tiling. A child alone gives mode 3, tiling only. Neither gives mode 0, which paints nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Wrapper extends Widget implements Updatable {

    /**
     * Negative values, -1 by default, mean no fill.
     */
    protected int color = -1;
    protected Widget child;
    protected Updatable childUpdatable;
    protected byte mode;

    public Wrapper(Widget child) {
        setChild(child);
    }

    public Wrapper(int color) {
        setColor(color);
    }

    protected void paintContent(Graphics g) {
        switch (mode) {
            case 2:
            case 4:
                g.setColor(color);
                g.fillRect(clipOrigin.x, clipOrigin.y, size.x, size.y);
                // Mode 2 falls through into tiling, while mode 4 stops after the fill.
                if (mode == 4) {
                    break;
                }
                // A child is tiled over the colour.
            case 3:
                Point childSize = child.getSize();

                int startX = 0;

                // Tile the child over the whole area.
                for (int y = 0; y < size.y; y += childSize.y) {
                    // Tiles from the top-left in steps of the child's size, so the last row and
                    // column may overhang the edge. moveTo places the child's anchor, and
                    // child.paint then offsets it by clipOrigin.
                    for (int x = startX; x < size.x; x += childSize.x) {
                        child.moveTo(x, y);
                        child.paint(g);
                    }
                }

                break;
        }
    }

    public void setChild(Widget child) {
        this.child = child;

        if (child instanceof Updatable) {
            childUpdatable = (Updatable) child;
        } else {
            childUpdatable = null;
        }

        updateMode();
    }

    public Widget getChild() {
        return child;
    }

    public void setColor(int color) {
        this.color = color;
        updateMode();
    }

    protected final void updateMode() {
        if (color >= 0) {
            if (child == null) {
                mode = 4;
            } else {
                mode = 2;
            }
        } else {
            if (child == null) {
                mode = 0;
            } else {
                mode = 3;
            }
        }
    }

    public void update(int delta) {
        if (childUpdatable != null) {
            childUpdatable.update(delta);
        }
    }
}
