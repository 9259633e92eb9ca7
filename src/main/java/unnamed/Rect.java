/*
 * Mutable rectangle given by its top-left corner and size. intersection and clip overwrite this
 * rect with an overlap, and reset it to all zeros when there is none.
 */
package unnamed;

public final class Rect {

    public int x;
    public int y;
    public int width;
    public int height;
    
    
    public Rect() {
    }
    
    public Rect(int x, int y, int width, int height) {
        set(x, y, width, height);
    }


    public final void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final void set(Rect other) {
        set(other.x, other.y, other.width, other.height);
    }

    /**
     * Sets this rect to the intersection of two others.
     */
    public final void intersection(Rect first, Rect second) {
        // Every far edge is read into locals before any field is written, so this rect may itself
        // be first or second.
        final int x1 = first.x + first.width;
        final int y1 = first.y + first.height;
        final int x2 = second.x + second.width;
        final int y2 = second.y + second.height;
        
        // The strict comparisons mean rects that only touch still count as overlapping and give a
        // zero width or height: (0,0,10,10) and (10,0,5,5) yield x 10 and width min(10, 15) - 10 =
        // 0.
        if ((first.x > x2) ||
            ( x1 < second.x) ||
            (first.y > y2) ||
            ( y1 < second.y)) {
            
            set(0, 0, 0, 0);
            return;
        }
        
        // Example: (0,0,10,10) and (5,5,10,10) give x 5, y 5, width min(10, 15) - 5 = 5 and height
        // 5.
        x = Math.max(first.x, second.x);
        y = Math.max(first.y, second.y);

        width = (Math.min(x1, x2) - x);
        height = (Math.min(y1, y2) - y);
    }
    
    /**
     * Clips this rect by another one. If there is no intersection,
     * the rect is reset to (0, 0, 0, 0).
     */
    public final void clip(int ox, int oy, int owidth, int oheight) {
        final int x1 = x + width;
        final int y1 = y + height;
        final int x2 = ox + owidth;
        final int y2 = oy + oheight;
        
        // Same test and result as intersection, with this rect as the first operand.
        if ((x > x2) ||
            ( x1 < ox) ||
            (y > y2) ||
            ( y1 < oy)) {
            
            set(0, 0, 0, 0);
            return;
        }
        
        x = Math.max(x, ox);
        y = Math.max(y, oy);

        width = (Math.min(x1, x2) - x);
        height = (Math.min(y1, y2) - y);
    }

}
