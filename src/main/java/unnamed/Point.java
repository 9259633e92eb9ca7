/*
 * Mutable pair of int coordinates. translate and minus change this point in place, while plus,
 * difference, scale and divide leave it unchanged and return a new Point.
 */
package unnamed;

public class Point {
    
    public int x;
    public int y;


    public Point() {
    }
    
    public Point(int x, int y) {
        set(x, y);
    }
    
    public Point(Point other) {
        set(other);
    }


    public void set(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void set(Point other) {
        set(other.x, other.y);
    }


    public void translate(Point other) {
        translate(other.x, other.y);
    }

    public void translate(int x, int y) {
        this.x += x;
        this.y += y;
    }

    public final Point plus(Point other) {
        return plus(other.x, other.y);
    }

    public Point plus(int x, int y) {
        return new Point(this.x + x, this.y + y);
    }

    public final void minus(Point other) {
        minus(other.x, other.y);
    }

    public void minus(int x, int y) {
        this.x -= x;
        this.y -= y;
    }

    public final Point difference(Point other) {
        return difference(other.x, other.y);
    }

    public Point difference(int x, int y) {
        return new Point(this.x - x, this.y - y);
    }

    public Point scale(int scale) {
        return new Point(this.x * scale, this.y * scale);
    }

    /**
     * Integer division truncates toward zero, so (-7, 5) divided by 2 gives (-3, 2); a divisor of
     * 0 throws ArithmeticException.
     */
    public Point divide(int divisor) {
        return new Point(this.x / divisor, this.y / divisor);
    }


    public final boolean isAt(Point other) {
        return isAt(other.x, other.y);
    }

    /**
     * True only when both coordinates match exactly.
     */
    public boolean isAt(int x, int y) {
        return ((this.x == x) && (this.y == y));
    }
    
}
