package unnamed;

import java.io.IOException;

import screens.GameMIDlet;

public final class LoadingScreen extends ComponentList {

    private final Widget track;
    private final Widget progressBar;
    private int step;

    public LoadingScreen() {
        super(3);

        track = GameMIDlet.createScrollTrack();
        addItem(track);

        progressBar = GameMIDlet.createScrollThumb();
        addItem(progressBar);

        size.set(track.getWidth(), progressBar.getHeight());
    }

    public final void setSize(int width, int height) {
        super.setSize(width, height);

        progressBar.setSize(progressBar.getWidth(), height);
        track.setSize(track.getWidth(), height);
    }

    /**
     * Sizes and places the bar in proportion to the total range. The bar is
     * at least 5 pixels high.
     *
     * @param remaining the extent covered by the bar
     * @param current the offset of the bar
     * @param total the full range
     */
    public final void setProgress(int remaining, int current, int total) {
        progressBar.setSize(progressBar.getWidth(), Math.max(5, remaining * getHeight() / total + 1));
        progressBar.setPosition(progressBar.getX(), current * getHeight() / total);
    }

    /**
     * Loads the game, one part a frame so that the bar moves between them, then opens the main
     * list.
     */
    public final void update(int delta) {
        switch (step++) {
            case 0:
                setSize(getWidth(), Display.height >> 1);
                setPosition((Display.width - getWidth()) >> 1, Display.height >> 2);
                break;
            case 1:
                try { LetterTile.loadImages(); }
                catch (IOException e) { throw new IllegalStateException(e.getMessage()); }
                break;
            case 2:
                WordPuzzleScreen.loadResources();
                break;
            default:
                GameMIDlet.changeScreen(5);
                return;
        }
        setProgress(step, 0, 3);
    }
}
