/*
 * Callback for position, size and scroll changes, each given as two ints.
 */
package unnamed;

public interface Listener {
    
    void moveTo(int x, int y);
    
    void resize(int width, int height);
    
    void scrollTo(int x, int y);

}
