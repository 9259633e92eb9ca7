/*
 * Declares callbacks for being shown, being hidden and being resized to a new width and height.
 */
package unnamed;

public interface Lifecycle {

    void onShow();

    void onHide();

    void onResize(int width, int height);
}
