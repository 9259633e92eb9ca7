/*
 * Declares callbacks for a pointer press and release at coordinates on a source widget.
 */
package unnamed;

public interface PointerListener {

    void onPointerDown(Widget source, int x, int y);

    void onPointerUp(Widget source, int x, int y);
}
