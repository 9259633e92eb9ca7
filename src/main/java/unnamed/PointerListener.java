package unnamed;

public interface PointerListener {

    void onPointerDown(Component source, int x, int y);

    void onPointerUp(Component source, int x, int y);
}
